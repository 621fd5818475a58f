/*
 * Binds the dialog's menu list and routes clicks on the arrows area to onCancelMenu.
 * DebouncingOnClickListener drops rapid repeated clicks, so a double tap dismisses only once.
 * Unbind clears only the list field.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class TicketContentMoreDialogFragment$$ViewBinder<T extends TicketContentMoreDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_menus, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.order_menus, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rl_order_content_arrows, "method 'onCancelMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onCancelMenu(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
