/*
 * A ViewDragHelper lets the last child be dragged sideways while the children below stay put.
 * Touches reach the helper only when edgeSize is positive, and the down x is stored so
 * tryCaptureView can accept only drags that start near the left edge. Each position change is
 * saved in slideLeft, put back after layout, reported to the listener and used for the shadow in
 * drawChild. On release the helper settles the child at 0 or at the full width, and computeScroll
 * advances that settle frame by frame.
 */
package com.lenovo.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Swipe-back container. Its top (last) child can be dragged to the right when the drag starts
 * within edgeSize pixels of the left edge; the children below it stay in place. A shadow is drawn
 * along the dragged child's left edge. The listener gets the offset as a fraction of the width:
 * 0 at rest, 1 when the child has left the screen.
 */
public class SlidingLayout extends FrameLayout {

    public interface SlidingListener {
        void onSlide(View slidingLayout, float slideOffset);
    }

    private final ViewDragHelper dragHelper;
    private Drawable shadow;
    private SlidingListener slidingListener;
    /** 可开始拖动的左边缘宽度（px），0 表示不能侧滑。 */
    private int edgeSize;
    private float initialDownX;
    /** 拖动中的子视图当前左移量，重新布局后保持原位。 */
    private int slideLeft;

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 1.0 keeps the platform's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setShadowResource(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSlidingListener(SlidingListener listener) {
        slidingListener = listener;
    }

    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    private View getSlidingChild() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no edge the layout never intercepts, so children get every touch.
        if (edgeSize <= 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down x is stored in both touch methods, so tryCaptureView reads this gesture's
            // value whichever method sees the down first.
            initialDownX = ev.getX();
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (edgeSize <= 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialDownX = ev.getX();
        }
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming even when no child handled the down.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased and asks for another frame while it runs.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the child back at its laid-out place, so the saved offset is added
        // again; without this, a relayout mid-drag would snap the child to 0.
        if (getChildCount() > 0 && slideLeft != 0) {
            getSlidingChild().offsetLeftAndRight(slideLeft);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (shadow != null && child == getSlidingChild() && child.getLeft() > 0) {
            // The shadow is its intrinsic width wide, sits just left of the child across its full
            // height, and is drawn only once the child has moved right.
            shadow.setBounds(child.getLeft() - shadow.getIntrinsicWidth(), child.getTop(),
                    child.getLeft(), child.getBottom());
            shadow.draw(canvas);
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // For example, edgeSize 30 accepts a down at x 20 but not one at x 40.
            return child == getSlidingChild() && initialDownX <= edgeSize;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper take horizontal drags that start over clickable
            // children.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the child between 0 and the full width, so it never moves left of its resting
            // place.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideLeft = left;
            invalidate();
            if (slidingListener != null) {
                // For example, left 540 on a 1080 px wide layout reports 0.5.
                slidingListener.onSlide(SlidingLayout.this, (float) left / getWidth());
            }
        }

        /**
         * 松手时向右甩动或已过半宽则滑出（偏移到 1），否则回到原位。
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward velocity slides the child out; with no velocity, left 400 on width
            // 1080 goes back to 0.
            int finalLeft = xvel > 0 || releasedChild.getLeft() > getWidth() / 2 ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }
    }
}
