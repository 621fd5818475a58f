/*
 * Connects the two view fields of SearchFragment to views found under the source object. It clears
 * both fields again on unbind. bind needs the layout inflated, because findRequiredView fails when
 * either id is absent.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_loader, "field 'loaderView'");
    target.loaderView = finder.castView(view, R.id.content_loader, "field 'loaderView'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  /**
   * After this, the fragment's callbacks see null views, which is why SearchFragment checks
   * loaderView for null before using it.
   */
  @Override public void unbind(T target) {
    target.loaderView = null;
    target.recyclerView = null;
  }
}
