/*
 * Binds MenuAdapter.ViewHolder's views through ButterKnife: bind finds the required menu_title and
 * menu_icon views in source and assigns them as textView and imageView. unbind sets both back to
 * null.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class MenuAdapter$ViewHolder$$ViewBinder<T extends MenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.menu_title, "field 'textView'");
        target.textView = finder.castView(view, R.id.menu_title, "field 'textView'");
        view = finder.findRequiredView(source, R.id.menu_icon, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.menu_icon, "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        target.textView = null;
        target.imageView = null;
    }
}
