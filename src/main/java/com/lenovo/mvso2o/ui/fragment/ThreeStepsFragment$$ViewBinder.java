/*
 * Binds six TextViews of ThreeStepsFragment and nulls them all on unbind. The field names and ids
 * cross over: fields step1 to step3 take ids title1 to title3, the step markers. Fields title1 to
 * title3 take the verify, change and success title ids. Any of the six ids missing from the layout
 * makes bind fail.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class ThreeStepsFragment$$ViewBinder<T extends ThreeStepsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title1, "field 'step1'");
    target.step1 = finder.castView(view, R.id.title1, "field 'step1'");
    view = finder.findRequiredView(source, R.id.title2, "field 'step2'");
    target.step2 = finder.castView(view, R.id.title2, "field 'step2'");
    view = finder.findRequiredView(source, R.id.title3, "field 'step3'");
    target.step3 = finder.castView(view, R.id.title3, "field 'step3'");
    view = finder.findRequiredView(source, R.id.verify_title, "field 'title1'");
    target.title1 = finder.castView(view, R.id.verify_title, "field 'title1'");
    view = finder.findRequiredView(source, R.id.change_title, "field 'title2'");
    target.title2 = finder.castView(view, R.id.change_title, "field 'title2'");
    view = finder.findRequiredView(source, R.id.success_title, "field 'title3'");
    target.title3 = finder.castView(view, R.id.success_title, "field 'title3'");
  }

  /**
   * All six fields are cleared so the fragment holds no views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.step1 = null;
    target.step2 = null;
    target.step3 = null;
    target.title1 = null;
    target.title2 = null;
    target.title3 = null;
  }
}
