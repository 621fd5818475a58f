package com.lenovo.mvso2o.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures items using only the first child's size. Horizontal: width is itemCount × first width,
 * height is the first height. Vertical is the same with the axes swapped. Example: 3 items of
 * 100×80 in horizontal mode give 300×80.
 */
public class ChildLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = ChildLinearLayoutManager.class.getSimpleName();
    /**
     * Reused output buffer: [0] is width, [1] is height, both including margins. It keeps the last
     * written values when a measure pass writes nothing.
     */
    private int[] childSizes = new int[2];

    public ChildLinearLayoutManager(Context context) {
        super(context);
    }

    public ChildLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 需要外部传入一个childSizeBuffer以达到重用，减少频繁分配内存的目的
     *
     * @param recycler         The recycler to use for fetching potentially cached views for a
     *                         position
     * @param position         Unused; the child at position 0 is always measured
     * @param widthSpec        The measure spec to be used to measure the child
     * @param heightSpec       The measure spec to be used to measure the child
     * @param childSizeBuffer  The int array used to return the child's width and height.
     */
    private void measureFirstChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] childSizeBuffer) {
        // Any exception is swallowed, so childSizeBuffer keeps whatever it held before.
        try {
            View child = null;
            if (getItemCount() > 0) {
                // Always position 0, whatever position was passed. With no items nothing is
                // measured and the buffer is left unchanged.
                child = recycler.getViewForPosition(0);
            }
            if (child != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
                        p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                        p.height);
                child.measure(childWidthSpec, childHeightSpec);

                childSizeBuffer[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                childSizeBuffer[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Returns the child to the recycler so the real layout pass can reuse it.
                recycler.recycleView(child);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int width, height;

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        width = 0;
        height = 0;
        /*
         * Sums the child sizes along the orientation; the cross size comes from the first pass
         */
        for (int i = 0; i < getItemCount(); i++) {
            // The spec size is the loop index, but with UNSPECIFIED the size part carries no
            // limit.
            measureFirstChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    childSizes);

            if (getOrientation() == HORIZONTAL) {
                width = width + childSizes[0];
                if (i == 0) {
                    height = childSizes[1];
                }
            } else {
                height = height + childSizes[1];
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }
        // EXACTLY falls through into the empty cases after setting width. AT_MOST and UNSPECIFIED
        // keep the summed size without clamping it to widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:

                width = widthSize;

            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:

        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:

                height = heightSize;

            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        // With no items and no EXACTLY spec this is 0×0.
        setMeasuredDimension(width, height);
    }
}
