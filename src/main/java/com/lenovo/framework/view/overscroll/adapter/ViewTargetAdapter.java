/*
 * Wraps any view as a drag target whose end checks return true in both directions.
 */
package com.lenovo.framework.view.overscroll.adapter;

import android.view.View;

/**
 * A view that does not scroll is always at both ends.
 */
public class ViewTargetAdapter implements TargetAdapter {
    private final View view;

    public ViewTargetAdapter(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isAtStart() {
        return true;
    }

    @Override
    public boolean isAtEnd() {
        return true;
    }
}
