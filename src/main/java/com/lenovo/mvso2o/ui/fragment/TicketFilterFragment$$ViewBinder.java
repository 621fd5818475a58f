/*
 * Wires a TicketFilterFragment to its inflated layout. bind looks up each view by id, stores the
 * eight widgets in the target's fields, and attaches click listeners that forward to the target's
 * handler methods. unbind later clears those fields. bind has to run before any handler or widget
 * field on the target is used.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

/**
 * The type bound lets one binder serve TicketFilterFragment and any subclass, since it only
 * touches fields and handlers declared there.
 */
public class TicketFilterFragment$$ViewBinder<T extends TicketFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the description string when the id is
    // absent from source. A layout missing any of these ids therefore stops binding at that view.
    view = finder.findRequiredView(source, R.id.linearProjects, "field 'linear_main'");
    target.linear_main = finder.<LinearLayout>castView(view, R.id.linearProjects, "field 'linear_main'");
    view = finder.findRequiredView(source, R.id.rb_order_grade_high, "field 'highLevel' and method 'onCheckHigh'");
    target.highLevel = finder.<CheckBox>castView(view, R.id.rb_order_grade_high, "field 'highLevel'");
    // DebouncingOnClickListener drops a click that follows another debounced click before the next
    // frame, so a double tap calls the handler once. For a CheckBox, the widget has already
    // toggled its own state when doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckHigh();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_order_grade_middle, "field 'normalLevel' and method 'onCheckNormal'");
    target.normalLevel = finder.<CheckBox>castView(view, R.id.rb_order_grade_middle, "field 'normalLevel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckNormal();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_order_grade_low, "field 'lowLevel' and method 'onCheckLow'");
    target.lowLevel = finder.<CheckBox>castView(view, R.id.rb_order_grade_low, "field 'lowLevel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckLow();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_order_status_done, "field 'statusDone' and method 'onClickDone'");
    target.statusDone = finder.<CheckBox>castView(view, R.id.rb_order_status_done, "field 'statusDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_order_status_close, "field 'statusClose' and method 'onClickClose'");
    target.statusClose = finder.<CheckBox>castView(view, R.id.rb_order_status_close, "field 'statusClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_order_time_start, "field 'startCb' and method 'onClickStart'");
    target.startCb = finder.<CheckBox>castView(view, R.id.rb_order_time_start, "field 'startCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStart();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_order_end_time, "field 'endCb' and method 'onClickEnd'");
    target.endCb = finder.<CheckBox>castView(view, R.id.rb_order_end_time, "field 'endCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEnd();
      }
    });
    // The two buttons get handlers only, with no field on the target, and their handlers receive
    // the clicked view.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onResetClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onFilterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the widget fields are cleared. The listeners stay on the views and still reference
    // target until the views themselves are released.
    target.linear_main = null;
    target.highLevel = null;
    target.normalLevel = null;
    target.lowLevel = null;
    target.statusDone = null;
    target.statusClose = null;
    target.startCb = null;
    target.endCb = null;
  }
}
