/*
 * Horizontal variant of the swipe behavior. It supplies move detection, a snapshot and positioning
 * along the X axis through translationX, while SwipeBehavior runs the idle, drag and settle
 * phases. Constructing one attaches it to the target view as its touch listener.
 */
package com.lenovo.framework.view.overscroll;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalSwipeBehavior extends SwipeBehavior {
    public HorizontalSwipeBehavior(com.lenovo.framework.view.overscroll.adapter.TargetAdapter target) {
        // The defaults are 3 for the same-direction factor, 1 for the opposite factor and -2 for
        // the settle range; the next constructor takes the settle range last but passes it to
        // super second.
        this(target, 3, 1, -2);
    }

    public HorizontalSwipeBehavior(com.lenovo.framework.view.overscroll.adapter.TargetAdapter target, float sameDirectionFactor, float oppositeDirectionFactor, float settleRange) {
        super(target, settleRange, sameDirectionFactor, oppositeDirectionFactor);
        // Setting the listener replaces any touch listener already on the view, and turning off
        // platform overscroll leaves the translation as the only overscroll feedback.
        target.getView().setOnTouchListener(this);
        target.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected MoveInfo createMoveInfo() {
        return new HorizontalMoveInfo();
    }

    protected static class HorizontalMoveInfo extends MoveInfo {
        @Override
        public boolean computeMove(View view, MotionEvent event) {
            boolean result = false;
            // At least one batched historical sample is needed, and a mostly vertical move is not
            // ours. Otherwise the move is ignored.
            if (event.getHistorySize() != 0 && Math.abs(event.getX(0) - event.getHistoricalX(0, 0))
                    >= Math.abs(event.getY(0) - event.getHistoricalY(0, 0))) {
                this.position = view.getTranslationX();
                this.delta = event.getX(0) - event.getHistoricalX(0, 0);
                this.forward = this.delta > 0;
                result = true;
            }
            return result;
        }
    }

    protected static class HorizontalSnapshot extends ViewSnapshot {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public HorizontalSnapshot() {
            this.property = View.TRANSLATION_X;
        }

        @Override
        protected void captureView(View view) {
            this.translation = view.getTranslationX();
            this.size = view.getWidth();
        }
    }

    @Override
    protected void setPosition(View view, float value) {
        view.setTranslationX(value);
    }

    @Override
    protected void setPositionFromEvent(View view, float position, MotionEvent event) {
        view.setTranslationX(position);
        // Shifts the event so that pointer 0 reports an x equal to position; for example, an x of
        // 250 with position 40 is moved by -210.
        event.offsetLocation(position - event.getX(0), 0);
    }

    @Override
    protected ViewSnapshot createSnapshot() {
        return new HorizontalSnapshot();
    }
}
