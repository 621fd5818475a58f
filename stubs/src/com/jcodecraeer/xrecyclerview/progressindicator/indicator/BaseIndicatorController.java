// Stand-in for the XRecyclerView library's indicator base class
// (com.jcodecraeer:xrecyclerview, progressindicator.indicator.BaseIndicatorController), which is
// not served. Only the members the app's indicator and its host view use.
package com.jcodecraeer.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws an indicator into a target view and animates it. The target view calls draw from its
 * onDraw and initAnimation when it should start animating.
 */
public abstract class BaseIndicatorController {

    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    /**
     * Creates (and starts) the animations; called once per initAnimation.
     */
    public abstract List<Animator> createAnimation();

    public abstract void draw(Canvas canvas, Paint paint);

    public void initAnimation() {
        // The animators are dropped here, while the library keeps them so its later status calls
        // can end or cancel them.
        createAnimation();
    }
}
