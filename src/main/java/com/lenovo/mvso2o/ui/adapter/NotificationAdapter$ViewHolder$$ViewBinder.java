/*
 * Binds the seven view fields of a NotificationAdapter row holder to views in an inflated row, and
 * clears them again. bind looks up each view by resource id through the Finder. The lookup
 * requires the view to exist and casts it to the field's type. The quoted field name is passed
 * along for the Finder's error message. unbind nulls the same fields so the holder stops
 * referencing the row's views.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class NotificationAdapter$ViewHolder$$ViewBinder<T extends com.lenovo.mvso2o.ui.adapter.NotificationAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * When reached from the holder's ButterKnife.bind(this, view) call, paramObject is the row view
   * that is searched. Every lookup is required, so a layout without any one of these ids makes
   * binding fail instead of leaving a field null.
   */
  @Override
  public void bind(ButterKnife.Finder paramFinder, final T paramT, Object paramObject)
  {
    paramT.typeImage = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.notification_type_image, "field 'typeImage'"), R.id.notification_type_image, "field 'typeImage'"));
    paramT.typeInfo = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.notification_type_info, "field 'typeInfo'"), R.id.notification_type_info, "field 'typeInfo'"));
    paramT.desc = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.notification_describe_info, "field 'desc'"), R.id.notification_describe_info, "field 'desc'"));
    paramT.image = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.notification_advertisement, "field 'image'"), R.id.notification_advertisement, "field 'image'"));
    paramT.more = ((RelativeLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.requirements_layout, "field 'more'"), R.id.requirements_layout, "field 'more'"));
    paramT.time = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.notification_time, "field 'time'"), R.id.notification_time, "field 'time'"));
    paramT.frame = ((FrameLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.frame_container, "field 'frame'"), R.id.frame_container, "field 'frame'"));
  }

  /**
   * Nulls exactly the fields bind set. Touching the holder's views after this and before another
   * bind would hit null.
   */
  @Override
  public void unbind(T paramT)
  {
    paramT.typeImage = null;
    paramT.typeInfo = null;
    paramT.desc = null;
    paramT.image = null;
    paramT.more = null;
    paramT.time = null;
    paramT.frame = null;
  }
}
