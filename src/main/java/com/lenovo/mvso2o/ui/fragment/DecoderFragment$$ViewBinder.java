/*
 * Binds the scanner view and the result text view of a DecoderFragment by id, and nulls both
 * fields on unbind; bind must run before the fragment sets the scanner's result handler.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class DecoderFragment$$ViewBinder<T extends DecoderFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.decoderview, "field 'mScannerView'");
    target.mScannerView = finder.castView(view, R.id.decoderview, "field 'mScannerView'");
    view = finder.findRequiredView(source, R.id.exampleTextView, "field 'myTextView'");
    target.myTextView = finder.castView(view, R.id.exampleTextView, "field 'myTextView'");
  }

  @Override
  public void unbind(T target) {
    target.mScannerView = null;
    target.myTextView = null;
  }
}
