/*
 * Fills a TicketDataHolder for ButterKnife: bind finds the child_recycler, ticket_id and
 * client_name views in source, each required and cast to its field's type. unbind nulls all three,
 * so the holder keeps no view references afterwards.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class DataSyncAdapter$TicketDataHolder$$ViewBinder<T extends DataSyncAdapter.TicketDataHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.child_recycler, "field 'child_recycler'");
        target.child_recycler = finder.castView(view, R.id.child_recycler, "field 'child_recycler'");
        view = finder.findRequiredView(source, R.id.ticket_id, "field 'ticketId'");
        target.ticketId = finder.castView(view, R.id.ticket_id, "field 'ticketId'");
        view = finder.findRequiredView(source, R.id.client_name, "field 'client_name'");
        target.client_name = finder.castView(view, R.id.client_name, "field 'client_name'");
    }

    @Override
    public void unbind(T target) {
        target.child_recycler = null;
        target.ticketId = null;
        target.client_name = null;
    }
}
