/*
 * Reports the ends of a RecyclerView by asking whether it can still scroll backward (-1) or
 * forward (1) along the axis its layout manager uses.
 */
package com.lenovo.framework.view.overscroll.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Ends of a RecyclerView along the direction its layout manager scrolls.
 */
public class RecyclerViewTargetAdapter implements TargetAdapter {
    private final RecyclerView recyclerView;

    public RecyclerViewTargetAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public boolean isAtStart() {
        return isHorizontal() ? !recyclerView.canScrollHorizontally(-1) : !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean isAtEnd() {
        return isHorizontal() ? !recyclerView.canScrollHorizontally(1) : !recyclerView.canScrollVertically(1);
    }

    private boolean isHorizontal() {
        // Needs a layout manager to be set; a manager that scrolls horizontally selects the
        // horizontal checks, and any other selects the vertical ones.
        return recyclerView.getLayoutManager().canScrollHorizontally();
    }
}
