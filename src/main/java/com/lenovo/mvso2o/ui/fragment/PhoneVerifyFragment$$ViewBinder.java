/*
 * Wires the views of a PhoneVerifyFragment for ButterKnife. bind looks up five required views,
 * stores each one in the matching fragment field, and attaches listeners that forward edits of the
 * two text fields and clicks on the three buttons to the fragment's handler methods. unbind clears
 * those five fields again, and the fragment's countdown handler relies on that to drop late ticks.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class PhoneVerifyFragment$$ViewBinder<T extends PhoneVerifyFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming this description string when the id is
    // absent from the layout, so every one of these ids must exist in the bound view.
    view = finder.findRequiredView(source, R.id.phone_edit, "field 'phoneEdir' and method 'onChangePhone'");
    target.phoneEdir = finder.castView(view, R.id.phone_edit, "field 'phoneEdir'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged is forwarded, because the fragment recomputes its button states from
      // field lengths there; the before and after callbacks stay empty.
      @Override 
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onChangePhone(p0, p1, p2, p3);
      }

      @Override 
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override 
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.number_edit, "field 'numberEdit' and method 'onChangeNumber'");
    target.numberEdit = finder.castView(view, R.id.number_edit, "field 'numberEdit'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override 
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onChangeNumber(p0, p1, p2, p3);
      }

      @Override 
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override 
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.get_number, "field 'getNumber' and method 'sendNumber'");
    target.getNumber = finder.castView(view, R.id.get_number, "field 'getNumber'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap calls sendNumber once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendNumber();
      }
    });
    view = finder.findRequiredView(source, R.id.remove_text, "field 'removeImage' and method 'removePhoneText'");
    target.removeImage = finder.castView(view, R.id.remove_text, "field 'removeImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.removePhoneText();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'button' and method 'nextClick'");
    target.button = finder.castView(view, R.id.next, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the text watchers and click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.phoneEdir = null;
    target.numberEdit = null;
    target.getNumber = null;
    target.removeImage = null;
    target.button = null;
  }
}
