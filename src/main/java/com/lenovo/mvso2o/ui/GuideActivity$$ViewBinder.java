/*
 * Binds GuideActivity's views and click handlers to its inflated layout. bind looks up each
 * required view by id, casts it into the matching field on the target, and attaches debounced
 * click listeners that forward to onGuideDetail and backClick. unbind later clears the same
 * fields.
 */
package com.lenovo.mvso2o.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.lenovo.mvso2o.R;

/**
 * Generic over T so the binder also serves subclasses of GuideActivity, which inherit the bound
 * fields and handlers.
 */
public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single local view; every id here is required, so a layout missing any
   * of them makes ButterKnife throw, and the quoted description names the field or method in that
   * error.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mMapview'");
    target.mMapview = finder.castView(view, R.id.mapView, "field 'mMapview'");
    view = finder.findRequiredView(source, R.id.image_guideFollow, "field 'image_guideFollow'");
    target.image_guideFollow = finder.castView(view, R.id.image_guideFollow, "field 'image_guideFollow'");
    // One lookup serves both the guideTab field and the onGuideDetail click handler, which is why
    // the description names both.
    view = finder.findRequiredView(source, R.id.relative_guideTab, "field 'guideTab' and method 'onGuideDetail'");
    target.guideTab = finder.castView(view, R.id.relative_guideTab, "field 'guideTab'");
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a fast double tap toggles the detail panel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_guideInfo_scheme, "field 'tv_guideScheme'");
    target.tv_guideScheme = finder.castView(view, R.id.tv_guideInfo_scheme, "field 'tv_guideScheme'");
    view = finder.findRequiredView(source, R.id.tv_guideInfo_fee, "field 'tv_guideFee'");
    target.tv_guideFee = finder.castView(view, R.id.tv_guideInfo_fee, "field 'tv_guideFee'");
    view = finder.findRequiredView(source, R.id.tv_guideInfo_trafficlight, "field 'tv_guideLight'");
    target.tv_guideLight = finder.castView(view, R.id.tv_guideInfo_trafficlight, "field 'tv_guideLight'");
    view = finder.findRequiredView(source, R.id.image_guideInfo, "field 'guideInfo'");
    target.guideInfo = finder.castView(view, R.id.image_guideInfo, "field 'guideInfo'");
    view = finder.findRequiredView(source, R.id.radioGroup_guideWays, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup_guideWays, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.radiobtn_busGuide, "field 'busbtn'");
    target.busbtn = finder.castView(view, R.id.radiobtn_busGuide, "field 'busbtn'");
    view = finder.findRequiredView(source, R.id.radiobtn_taxiGuide, "field 'taxibtn'");
    target.taxibtn = finder.castView(view, R.id.radiobtn_taxiGuide, "field 'taxibtn'");
    view = finder.findRequiredView(source, R.id.radiobtn_walkGuide, "field 'walkbtn'");
    target.walkbtn = finder.castView(view, R.id.radiobtn_walkGuide, "field 'walkbtn'");
    view = finder.findRequiredView(source, R.id.lin_guideInfo_detail, "field 'linear_guideDetail'");
    target.linear_guideDetail = finder.castView(view, R.id.lin_guideInfo_detail, "field 'linear_guideDetail'");
    view = finder.findRequiredView(source, R.id.text_guideStartpoint, "field 'tv_startPoint'");
    target.tv_startPoint = finder.castView(view, R.id.text_guideStartpoint, "field 'tv_startPoint'");
    view = finder.findRequiredView(source, R.id.text_processDetail, "field 'tv_process'");
    target.tv_process = finder.castView(view, R.id.text_processDetail, "field 'tv_process'");
    view = finder.findRequiredView(source, R.id.text_guideEndpoint, "field 'tv_endPoint'");
    target.tv_endPoint = finder.castView(view, R.id.text_guideEndpoint, "field 'tv_endPoint'");
    // This view is bound only for its click handler and is never stored in a field, so unbind has
    // nothing to reset for it.
    view = finder.findRequiredView(source, R.id.actionbar_left_layout, "method 'backClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick(v);
      }
    });
  }

  /**
   * Nulls the 15 fields assigned in bind, so the activity stops referencing its views; the click
   * listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mMapview = null;
    target.image_guideFollow = null;
    target.guideTab = null;
    target.tv_guideScheme = null;
    target.tv_guideFee = null;
    target.tv_guideLight = null;
    target.guideInfo = null;
    target.radioGroup = null;
    target.busbtn = null;
    target.taxibtn = null;
    target.walkbtn = null;
    target.linear_guideDetail = null;
    target.tv_startPoint = null;
    target.tv_process = null;
    target.tv_endPoint = null;
  }
}
