/*
 * A GridLayoutManager whose measured height comes from its first item rather than its content. The
 * item at position 0 is measured, and the height is that item's height times twice rowCount, with
 * the width taken from the width spec.
 */
package com.lenovo.mvso2o.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.framework.util.DebugLog;

public class RecycleLayoutManager extends GridLayoutManager {
    /**
     * Set only by the first constructor; the others leave it 0, which measures as zero height.
     */
    public int rowCount;

    public RecycleLayoutManager(Context context, int spanCount, int rowCount) {
        super(context, spanCount);
        this.rowCount = rowCount;
    }

    public RecycleLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public RecycleLayoutManager(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        try {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, widthSpec, heightSpec);
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                // Example: a 48 px item and rowCount 3 give 48 * 6 = 288 px.
                int measuredHeight = view.getMeasuredHeight() * (rowCount * 2);
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        } catch (Exception e) {
            DebugLog.d("ERROR",e.toString());

            // Any failure to get or measure the first item, such as an empty adapter, collapses
            // the view to 0 by 0.
            setMeasuredDimension(0, 0);
        }
    }
}
