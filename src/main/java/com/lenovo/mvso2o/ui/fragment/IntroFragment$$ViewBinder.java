/*
 * Connects IntroFragment to its layout by finding the required intro_start view and sending its
 * clicks to onStartClick.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

/**
 * The start button gets a click listener only, with no field.
 */
public class IntroFragment$$ViewBinder<T extends IntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.intro_start, "method 'onStartClick'");
    // A debouncing listener drops a second click that arrives right after the first, so a double
    // tap does not start the home screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartClick(p0);
      }
    });
  }

  /**
   * Nothing is cleared here because bind stores no fields on the target.
   */
  @Override public void unbind(T target) {
  }
}
