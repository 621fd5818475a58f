/*
 * Runs an overscroll drag as a three-phase touch state machine. Idle watches moves until the
 * target is at its start or end and the finger pushes past it. Drag then translates the view by
 * the damped finger movement, and settle animates it back to where the drag began before returning
 * to idle. onTouch routes move, up and cancel events to the current phase, and phases switch
 * through setPhase. Subclasses fix the axis by supplying move detection, a snapshot and position
 * setters.
 */
package com.lenovo.framework.view.overscroll;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class SwipeBehavior implements View.OnTouchListener {
    /**
     * Current phase; it starts as idler, and onEnter is not called for that first phase.
     */
    protected TouchPhase phase;
    protected final GestureState state = new GestureState();
    protected final com.lenovo.framework.view.overscroll.adapter.TargetAdapter target;
    /**
     * Damped drag speed in pixels per millisecond from the latest drag move, read when the settle
     * animation is built.
     */
    protected float velocity;
    protected final SettleBehavior settler;
    protected final DragBehavior dragger;
    protected final IdleBehavior idler;

    public SwipeBehavior(com.lenovo.framework.view.overscroll.adapter.TargetAdapter target, float settleRange, float sameDirectionFactor, float oppositeDirectionFactor) {
        this.target = target;
        this.settler = new SettleBehavior(settleRange);
        this.dragger = new DragBehavior(sameDirectionFactor, oppositeDirectionFactor);
        this.idler = new IdleBehavior();
        this.phase = this.idler;
    }

    protected void setPhase(TouchPhase phase) {
        this.phase = phase;
        // onEnter runs on every switch, so the settle animation starts each time a gesture enters
        // settle.
        phase.onEnter();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return this.phase.onMove(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return this.phase.onRelease(event);
        }
        // While idle the phases answer false, so the view still handles the event and scrolls
        // normally; dragging and settling consume it.
        return false;
    }

    protected interface TouchPhase {
        void onEnter();
        boolean onMove(MotionEvent event);
        boolean onRelease(MotionEvent event);
    }

    /**
     * Captured once when a drag starts: the dragging pointer's id, the view's translation at that
     * moment, and whether the push was forward, meaning a positive delta.
     */
    protected static class GestureState {
        protected int pointerId;
        protected float startPosition;
        protected boolean forward;
    }

    /**
     * Filled by computeMove for one move event: the view's current translation, the finger
     * movement since the oldest batched sample, and whether that movement was positive.
     */
    protected abstract static class MoveInfo {
        public boolean forward;
        public float delta;
        public float position;
        protected abstract boolean computeMove(View view, MotionEvent event);
    }

    protected class IdleBehavior implements TouchPhase {
        /**
         * Each phase holds its own MoveInfo. The factory runs while SwipeBehavior is still being
         * constructed, before subclass fields are set, so createMoveInfo and createSnapshot must
         * not rely on subclass state.
         */
        final MoveInfo moveInfo = createMoveInfo();

        @Override
        public void onEnter() {

        }

        @Override
        public boolean onMove(MotionEvent event) {
            boolean result = false;
            View view = target.getView();
            if (moveInfo.computeMove(view, event)) {
                // A drag starts only when pushing beyond an edge, forward at the start or backward
                // at the end; the same event then goes to the dragger, so this first move already
                // translates the view.
                if ((target.isAtStart() && moveInfo.forward)
                        || (target.isAtEnd() && !moveInfo.forward)) {
                    state.pointerId = event.getPointerId(0);
                    state.startPosition = moveInfo.position;
                    state.forward = moveInfo.forward;
                    setPhase(dragger);
                    result = dragger.onMove(event);
                }
            }
            return result;
        }

        @Override
        public boolean onRelease(MotionEvent event) {
            return false;
        }
    }

    protected class DragBehavior implements TouchPhase {
        final MoveInfo moveInfo = createMoveInfo();
        protected final float sameDirectionFactor;
        protected final float oppositeDirectionFactor;

        public DragBehavior(float sameDirectionFactor, float oppositeDirectionFactor) {
            this.sameDirectionFactor = sameDirectionFactor;
            this.oppositeDirectionFactor = oppositeDirectionFactor;
        }

        @Override
        public void onEnter() {

        }

        @Override
        public boolean onMove(MotionEvent event) {
            // If the first pointer is no longer the one that started the drag, the drag ends and
            // the view settles back.
            if (state.pointerId != event.getPointerId(0)) {
                setPhase(settler);
            } else {
                View view = target.getView();
                if (moveInfo.computeMove(view, event)) {
                    // With the default factors, a 30 px move away from the start moves the view 10
                    // px, while a 30 px move back toward the start moves it the full 30 px.
                    float dampedDelta = moveInfo.delta
                            / (moveInfo.forward == state.forward
                            ? sameDirectionFactor
                            : oppositeDirectionFactor);
                    float startPosition = state.startPosition;
                    float position = moveInfo.position + dampedDelta;
                    // Reversing past the start position snaps the view exactly to it, rewrites the
                    // event to match and goes idle, so later moves reach the view's own scrolling
                    // again.
                    if ((state.forward && !moveInfo.forward && position <= startPosition)
                            || (!state.forward && moveInfo.forward && position >= startPosition)) {
                        setPositionFromEvent(view, startPosition, event);
                        setPhase(idler);
                    } else {
                        if (view.getParent() != null) {
                        }
                        // A historical sample exists because computeMove succeeded; dt is 0 when
                        // the samples share a timestamp, and the previous velocity is then kept.
                        long dt = event.getEventTime() - event.getHistoricalEventTime(0);
                        if (dt > 0) {
                            velocity = dampedDelta / dt;
                        }
                        setPosition(view, position);
                    }
                }
            }
            // Every move in this phase is consumed, so the view does not scroll while it is
            // translated.
            return true;
        }

        @Override
        public boolean onRelease(MotionEvent event) {
            setPhase(settler);
            return true;
        }
    }

    protected class SettleBehavior implements Animator.AnimatorListener, TouchPhase {
        protected final Interpolator interpolator = new DecelerateInterpolator();
        protected final float range;
        protected final float doubleRange;
        protected final ViewSnapshot snapshot;

        public SettleBehavior(float range) {
            this.range = range;
            this.doubleRange = 2 * range;
            this.snapshot = createSnapshot();
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private ObjectAnimator createFlingAnimator(float position) {
            View view = target.getView();
            // Duration grows with the translation relative to the view's size, at 800 ms per full
            // size and never under 200 ms; position 300 on a view 600 px wide gives 400 ms.
            float sizeFraction = Math.abs(position) / this.snapshot.size;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                    this.snapshot.property,
                    state.startPosition);
            animator.setDuration(Math.max((int)(sizeFraction * 800), 200));
            animator.setInterpolator(this.interpolator);
            return animator;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        protected Animator createSettleAnimator() {
            View view = target.getView();
            this.snapshot.captureView(view);
            final Animator animator;
            // If the last velocity still points away from the start, the view first coasts on.
            // With range -2 and velocity 4 px/ms the coast lasts 4 / 2 = 2 ms and moves 16 / 4 = 4
            // px, and the fling back plays after it. Otherwise the view flies straight back.
            if (velocity != 0
                    && ((velocity < 0 && !state.forward)
                    || (velocity > 0 && state.forward))) {
                float duration = -velocity / this.range;
                if (duration < 0) {
                    duration = 0;
                }
                float targetPos = this.snapshot.translation + (-velocity * velocity / this.doubleRange);
                ObjectAnimator a1 = ObjectAnimator.ofFloat(view, this.snapshot.property, targetPos);
                a1.setDuration((int) duration);
                a1.setInterpolator(this.interpolator);
                ObjectAnimator a2 = createFlingAnimator(targetPos);
                AnimatorSet set = new AnimatorSet();
                set.playSequentially(a1, a2);
                animator = set;
            } else {
                animator = createFlingAnimator(this.snapshot.translation);
            }
            return animator;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // An AnimatorSet reports its end only after both parts finish, so idle resumes once
            // the view is back at its start position.
            setPhase(idler);
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onEnter() {
            Animator animator = createSettleAnimator();
            animator.addListener(this);
            animator.start();
        }

        @Override
        public boolean onMove(MotionEvent event) {
            // Touches during the settle animation are consumed and ignored.
            return true;
        }

        @Override
        public boolean onRelease(MotionEvent event) {
            return true;
        }
    }

    /**
     * Axis-specific view state: the property to animate, its translation when captured, and the
     * view's extent along that axis.
     */
    protected abstract static class ViewSnapshot {
        public Property<View, Float> property;
        public float translation;
        public float size;

        protected abstract void captureView(View view);
    }

    protected abstract ViewSnapshot createSnapshot();
    protected abstract MoveInfo createMoveInfo();
    /**
     * setPosition only moves the view; setPositionFromEvent also moves the event so that its
     * coordinate matches the new position.
     */
    protected abstract void setPosition(View view, float value);
    protected abstract void setPositionFromEvent(View view, float position, MotionEvent event);
}
