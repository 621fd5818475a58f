/*
 * Binds the single button field of an OrderProjectAdapter row holder to the row's order_status_btn
 * view, which must exist and cast to Button. unbind sets the field back to null.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class OrderProjectAdapter$ViewHolder$$ViewBinder<T extends com.lenovo.mvso2o.ui.adapter.OrderProjectAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder paramFinder, final T paramT, Object paramObject)
  {
    paramT.orderStatusBtn = ((Button)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.order_status_btn, "field 'orderStatusBtn'"), R.id.order_status_btn, "field 'orderStatusBtn'"));
  }

  @Override
  public void unbind(T paramT)
  {
    paramT.orderStatusBtn = null;
  }
}
