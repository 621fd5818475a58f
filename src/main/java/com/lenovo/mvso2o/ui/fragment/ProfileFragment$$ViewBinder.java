/*
 * Wires the views of a ProfileFragment for ButterKnife. bind stores the avatar, name and phone
 * views in the fragment's fields and makes the three rows forward debounced clicks to the matching
 * handlers, passing the clicked view. unbind clears the three fields.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_userName'");
    target.tv_userName = finder.castView(view, R.id.tv_user_name, "field 'tv_userName'");
    view = finder.findRequiredView(source, R.id.tv_user_phone, "field 'ivUserPhone'");
    target.ivUserPhone = finder.castView(view, R.id.tv_user_phone, "field 'ivUserPhone'");
    // These three views are looked up only to attach click listeners, so they have no field, and
    // bind fails if any of them is missing from the layout.
    view = finder.findRequiredView(source, R.id.rl_modify_password, "method 'onModifyPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onModifyPassword(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_modify_phone, "method 'onModifyPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onModifyPhone(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_out, "method 'onLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogout(p0);
      }
    });
  }

  /**
   * The click listeners remain on their views; only the stored references are dropped.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.tv_userName = null;
    target.ivUserPhone = null;
  }
}
