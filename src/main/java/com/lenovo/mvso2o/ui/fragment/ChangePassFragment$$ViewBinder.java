/*
 * Connects ChangePassFragment's two password fields and its next button to the fragment. bind
 * looks up each required view in the layout, stores it in the target's field and attaches
 * listeners: text changes go to onChangePass or onChangePassAgain, and debounced clicks go to
 * Next. unbind clears the three fields.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class ChangePassFragment$$ViewBinder<T extends ChangePassFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so a missing view raises an
    // error that says which binding failed; the same view then serves as the field and as the
    // listener's source.
    view = finder.findRequiredView(source, R.id.newpass, "field 'newPassEdi' and method 'onChangePass'");
    target.newPassEdi = finder.castView(view, R.id.newpass, "field 'newPassEdi'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onChangePass(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.newpassagin, "field 'newPassAginEdi' and method 'onChangePassAgain'");
    target.newPassAginEdi = finder.castView(view, R.id.newpassagin, "field 'newPassAginEdi'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onChangePassAgain(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'button' and method 'Next'");
    target.button = finder.castView(view, R.id.next, "field 'button'");
    // DebouncingOnClickListener ignores further clicks until the first has been handled on the
    // main thread, so a quick double tap calls Next only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Next();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared, so the fragment no longer holds its old views; the listeners
    // stay on the views.
    target.newPassEdi = null;
    target.newPassAginEdi = null;
    target.button = null;
  }
}
