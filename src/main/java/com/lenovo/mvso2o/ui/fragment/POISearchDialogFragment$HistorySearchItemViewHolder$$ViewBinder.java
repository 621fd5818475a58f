/*
 * Binds the history row holder's only view: bind finds the required textView id in source and
 * stores it in the holder's field, and unbind sets that field back to null.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class POISearchDialogFragment$HistorySearchItemViewHolder$$ViewBinder<T extends com.lenovo.mvso2o.ui.fragment.POISearchDialogFragment.HistorySearchItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
