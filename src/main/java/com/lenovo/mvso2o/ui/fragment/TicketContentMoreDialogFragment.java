/*
 * Shows order menu entries from the "menu" argument as a four-column grid in a dialog with a
 * transparent background. Picking an entry puts its action id under "actionId" in a bundle and
 * passes it with 19 to actionDispatcher before dismissing. The dialog also closes on a tap on the
 * arrows area, on a tap outside the window, or on a press that isTouchOutside reports as outside
 * the menu.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.lenovo.framework.base.BaseDialogFragment;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.OrderMenu;
import com.lenovo.mvso2o.ui.adapter.MenuAdapter;

import java.util.ArrayList;

/**
 * <b>描述:更多操作工单的对话框</b><br>
 */
public class TicketContentMoreDialogFragment extends BaseDialogFragment implements
    MenuAdapter.OnMenuClickListener {
  @Bind(R.id.order_menus) RecyclerView recyclerView;

  @OnClick(R.id.rl_order_content_arrows) public void onCancelMenu(View view) {
    this.dismiss();
  }



  @Override public int getLayoutId() {
    return R.layout.order_content_more_dialogfragment;
  }

  @Override protected void initData(Bundle savedInstanceState) {
  }

  @Override protected void initViews(Bundle savedInstanceState) {

  }

  /**
   * The result is dispatched before dismiss, so the receiver gets it while the dialog is still
   * attached.
   */
  @Override public void onMenuClick(OrderMenu menu) {
    Bundle bundle = new Bundle();
    bundle.putInt("actionId", menu.getActionId());
    actionDispatcher.onResult(bundle, 19);
    this.dismiss();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A transparent background means only the layout itself is drawn over the activity.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // A tap outside the dialog window closes the menu whatever the theme says.
    getDialog().setCanceledOnTouchOutside(true);
    // recyclerView is used only after this call, which must leave it bound.
    final View view = super.onCreateView(inflater, container, savedInstanceState);
    // Four columns per row: for example, six entries fill one full row and two cells of a second
    // row.
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // The list is given to the adapter as stored in the arguments. A missing "menu" key yields
    // null.
    ArrayList<OrderMenu> menus = getArguments().getParcelableArrayList("menu");

    MenuAdapter adapter = new MenuAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    adapter.setMenus(menus);
    adapter.setListener(this);
    view.findViewById(R.id.outline).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View clicked) {
        // A tap on the outline view refreshes the grid and then disables that view, so it responds
        // only once.
        adapter.notifyDataSetChanged();
        TicketContentMoreDialogFragment.this.recyclerView.refreshDrawableState();
        clicked.clearFocus();
        clicked.clearAnimation();
        clicked.setEnabled(false);
      }

    });

    // Dismiss the dialog when a touch lands outside the menu area.
    view.setOnTouchListener(new View.OnTouchListener() {

      @Override public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is examined, and only its vertical coordinate decides whether the press
        // is outside.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            int y = (int) event.getY();
            if (isTouchOutside(y, v)) {
              dismiss();
            }
            break;
          }
        }

        // The touch is never consumed, so child views still receive their own events.
        return false;
      }
    });
    return view;
  }

}
