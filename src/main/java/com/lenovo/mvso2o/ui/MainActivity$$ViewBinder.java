/*
 * Attaches click handlers to the messages, history and data-sync entries. Each handler passes the
 * clicked view to the matching MainActivity method through a debouncing listener that drops a
 * repeat tap arriving before the first one is handled.
 */
package com.lenovo.mvso2o.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

/**
 * The three entries get click listeners only, with no fields.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id stops binding with an error whose text names the method.
    view = finder.findRequiredView(source, R.id.main_messages, "method 'openMessages'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMessages(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_history, "method 'openHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openHistory(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_data_sync, "method 'openDataSync'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openDataSync(p0);
      }
    });
  }

  /**
   * Nothing to clear because no references were stored; the listeners stay on their views.
   */
  @Override public void unbind(T target) {
  }
}
