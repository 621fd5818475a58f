/*
 * Connects ChangeSuccessFragment's finish button and title text to the fragment. Debounced clicks
 * on the button go to finishClick, and unbind clears both fields so the fragment no longer holds
 * its old views.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class ChangeSuccessFragment$$ViewBinder<T extends ChangeSuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.over, "field 'overBtn' and method 'finishClick'");
    target.overBtn = finder.castView(view, R.id.over, "field 'overBtn'");
    // The debouncing means a double tap on the finish button calls finishClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishClick();
      }
    });
    view = finder.findRequiredView(source, R.id.success_title, "field 'successTitle'");
    target.successTitle = finder.castView(view, R.id.success_title, "field 'successTitle'");
  }

  @Override
  public void unbind(T target) {
    target.overBtn = null;
    target.successTitle = null;
  }
}
