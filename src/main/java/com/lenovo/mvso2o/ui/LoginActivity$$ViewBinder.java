/*
 * Wires LoginActivity's views: bind finds the name field, password field and login button by id,
 * stores them in the activity's fields and makes the button call onLoginClick through a debouncing
 * listener. unbind clears the three fields.
 */
package com.lenovo.mvso2o.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class LoginActivity$$ViewBinder<T extends com.lenovo.mvso2o.ui.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id stops binding with an error; the text names the field that failed.
    view = finder.findRequiredView(source, R.id.login_name, "field 'loginNameEdit'");
    target.loginNameEdit = finder.castView(view, R.id.login_name, "field 'loginNameEdit'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.login_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginButton' and method 'onLoginClick'");
    target.loginButton = finder.castView(view, R.id.btn_login, "field 'loginButton'");
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLoginClick();
        }
      });
  }

  /**
   * Only the references are cleared; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.loginNameEdit = null;
    target.passwordEdit = null;
    target.loginButton = null;
  }
}
