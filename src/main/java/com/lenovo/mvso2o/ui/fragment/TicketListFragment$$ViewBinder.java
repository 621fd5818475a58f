/*
 * Connects TicketListFragment to its layout: bind finds the required loader and recycler views and
 * stores them in the fragment's fields, and unbind sets both back to null.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

/**
 * findRequiredView fails when a view id is missing from the layout.
 */
public class TicketListFragment$$ViewBinder<T extends TicketListFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content_loader, "field 'loaderView'");
        target.loaderView = finder.castView(view, R.id.content_loader, "field 'loaderView'");
        // The loader view is looked up first, then the recycler.
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields stops the fragment from holding views whose view tree has been torn
        // down.
        target.loaderView = null;
        target.recyclerView = null;
    }
}
