/*
 * Connects the password step's input field and next button to the fragment. Every change to the
 * field's text goes to onChangeNuber, and a debounced tap on the button calls nextClick. unbind
 * sets both fields back to null.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class PassVerifyFragment$$ViewBinder<T extends com.lenovo.mvso2o.ui.fragment.PassVerifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number_edit, "field 'numberEdit' and method 'onChangeNuber'");
    target.numberEdit = finder.castView(view, R.id.number_edit, "field 'numberEdit'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void afterTextChanged(Editable p0) {
        }
        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }
        // Forwarded on each edit, so the fragment can turn the button on or off as the field gains
        // or loses text.
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onChangeNuber(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.next, "field 'button' and method 'nextClick'");
    target.button = finder.castView(view, R.id.next, "field 'button'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // Debounced, so a quick double tap runs the password check and posts its result once.
        @Override public void doClick(View p0) {
          target.nextClick();
        }
      });
  }

  /**
   * Only the references are dropped; the text watcher and click listener stay on the views.
   */
  @Override public void unbind(T target) {
    target.numberEdit = null;
    target.button = null;
  }
}
