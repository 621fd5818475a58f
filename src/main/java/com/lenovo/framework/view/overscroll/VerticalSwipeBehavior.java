/*
 * Vertical variant of the swipe behavior. It detects moves, snapshots and positions the target
 * along the Y axis through translationY, while SwipeBehavior runs the idle, drag and settle
 * phases. Constructing one registers it as the view's touch listener, replacing any earlier
 * listener, and turns off platform overscroll effects.
 */
package com.lenovo.framework.view.overscroll;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSwipeBehavior extends SwipeBehavior {
    public VerticalSwipeBehavior(com.lenovo.framework.view.overscroll.adapter.TargetAdapter target) {
        // The defaults are 3 for the same-direction factor, 1 for the opposite factor and -2 for
        // the settle range.
        this(target, 3, 1, -2);
    }

    public VerticalSwipeBehavior(com.lenovo.framework.view.overscroll.adapter.TargetAdapter target, float sameDirectionFactor, float oppositeDirectionFactor, float settleRange) {
        super(target, settleRange, sameDirectionFactor, oppositeDirectionFactor);
        target.getView().setOnTouchListener(this);
        target.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected MoveInfo createMoveInfo() {
        return new VerticalMoveInfo();
    }

    protected static class VerticalMoveInfo extends MoveInfo {
        @Override
        public boolean computeMove(View view, MotionEvent event) {
            boolean result = false;
            // Unlike the horizontal check, any move with at least one historical sample counts,
            // mostly sideways moves included; delta compares the newest y with the oldest batched
            // sample.
            if (event.getHistorySize() != 0) {
                this.position = view.getTranslationY();
                this.delta = event.getY(0) - event.getHistoricalY(0, 0);
                this.forward = this.delta > 0;
                result = true;
            }
            return result;
        }
    }

    protected static class VerticalSnapshot extends ViewSnapshot {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public VerticalSnapshot() {
            this.property = View.TRANSLATION_Y;
        }

        @Override
        protected void captureView(View view) {
            this.translation = view.getTranslationY();
            // Height is the size that the fling duration is measured against.
            this.size = view.getHeight();
        }
    }

    @Override
    protected void setPosition(View view, float value) {
        view.setTranslationY(value);
    }

    @Override
    protected void setPositionFromEvent(View view, float position, MotionEvent event) {
        view.setTranslationY(position);
        // Moves the event so that pointer 0 reports a y equal to position.
        event.offsetLocation(0, position - event.getY(0));
    }

    @Override
    protected ViewSnapshot createSnapshot() {
        return new VerticalSnapshot();
    }
}
