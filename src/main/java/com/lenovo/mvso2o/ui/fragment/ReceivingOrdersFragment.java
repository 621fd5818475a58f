/*
 * Hosts a ticket list as a child fragment and passes network state changes down to it.
 * onCreateView creates the child from "0,1" and this fragment's own arguments, and each onResume
 * puts that child into R.id.fragment_container. The detached flag turns false in onAttach and true
 * again in onDestroy, which also posts the string "refresh_tickets_number_only" on the application
 * bus.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.framework.view.ContentLoaderView;
import com.lenovo.mvso2o.R;

public class ReceivingOrdersFragment extends BaseFragment implements ContentLoaderView.NetworkStateListener {

    private TicketListFragment ticketListFragment;

    /**
     * True before onAttach and again after onDestroy; onDetach does not touch it, so a fragment
     * that is detached but not yet destroyed still reports false.
     */
    private boolean detached = true;

    public ReceivingOrdersFragment() {
        detached = true;
    }

    /**
     * The "window_anim" style resource stored here travels on to the child list through
     * getArguments() in onCreateView.
     */
    public synchronized static ReceivingOrdersFragment newInstance() {
        ReceivingOrdersFragment fragment = new ReceivingOrdersFragment();
        Bundle args = new Bundle();
        args.putInt("window_anim", R.style.AnimScaleFade);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public boolean isFragmentDetached() {
        return detached;
    }

    @Override
    public void onNetworkStateChanged(boolean networkAvailable) {
        // Needs onCreateView to have run first, because ticketListFragment is only assigned there
        // and is null before that.
        ticketListFragment.onNetworkStateChanged(networkAvailable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_receiving_orders;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detached = true;
        FApplication.getBus().post("refresh_tickets_number_only");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ticketListFragment = TicketListFragment.newInstance("0,1", getArguments());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses replace rather than add, so each resume swaps the container's content for the same
        // child instead of stacking another copy.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, ticketListFragment).commit();
    }
}
