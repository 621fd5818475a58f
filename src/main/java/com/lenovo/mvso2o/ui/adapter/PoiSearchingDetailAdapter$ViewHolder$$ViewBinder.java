/*
 * Connects the title, distance and address text fields of a PoiSearchingDetailAdapter row holder
 * to views found by id in the row. Each lookup is required and cast to TextView, with the field
 * name passed for the error message. unbind clears all three fields so the holder drops its
 * references to the views.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class PoiSearchingDetailAdapter$ViewHolder$$ViewBinder<T extends com.lenovo.mvso2o.ui.adapter.PoiSearchingDetailAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder paramFinder, T paramT, Object paramObject)
  {
    paramT.detailTitle = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_poi_detail_title, "field 'detailTitle'"), R.id.tv_poi_detail_title, "field 'detailTitle'"));
    paramT.distance = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_poi_detail_dis, "field 'distance'"), R.id.tv_poi_detail_dis, "field 'distance'"));
    paramT.address = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_detail_address, "field 'address'"), R.id.tv_detail_address, "field 'address'"));
  }

  @Override
  public void unbind(T paramT)
  {
    paramT.detailTitle = null;
    paramT.distance = null;
    paramT.address = null;
  }
}
