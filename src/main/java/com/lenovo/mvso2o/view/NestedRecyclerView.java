/*
 * A RecyclerView that, on its first intercepted touch event, multiplies its private mTouchSlop
 * tenfold through reflection. It therefore claims a drag only after a much longer finger move, and
 * nested scrolling children keep the shorter gestures.
 */
package com.lenovo.mvso2o.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lenovo.framework.util.ReflectUtils;

/**
 * Description:解决嵌套
 */

public class NestedRecyclerView extends RecyclerView {
    private float touchX = -1;
    private float touchY = -1;
    boolean slopAdjusted = false;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The flag limits the multiply to one time; without it the slop would grow tenfold on
        // every event. Example: a slop of 8 px becomes 80 px.
        if (!slopAdjusted) {
            // enlarge the touch slop tenfold once
            ReflectUtils.setFieldValue(this, "mTouchSlop", (int) ((int) ReflectUtils.getFieldValue(this, "mTouchSlop") * 10f));
            slopAdjusted = true;
        }
        return super.onInterceptTouchEvent(e);
    }
}
