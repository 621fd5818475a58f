/*
 * Looks up the required drawer_layout view, casts it to DrawerLayout and stores it in the target's
 * drawer field; unbind sets that field back to null so the view is no longer held.
 */
package com.lenovo.mvso2o.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
    target.drawer = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'drawer'");
  }

  @Override public void unbind(T target) {
    target.drawer = null;
  }
}
