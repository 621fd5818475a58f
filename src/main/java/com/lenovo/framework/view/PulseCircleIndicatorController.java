/*
 * Draws a pulsing indicator: four translucent rings grow outward from a solid core circle and
 * fade, each restarting every 1200 ms. createAnimation starts four endless linear animators. Their
 * update listeners write each ring's scale and alpha into the shared arrays and ask for a redraw.
 * draw reads those arrays on every frame. All four animators are cancelled when the target view
 * detaches.
 */
package com.lenovo.framework.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jakewharton.rxbinding.view.RxView;
import com.jcodecraeer.xrecyclerview.progressindicator.indicator.BaseIndicatorController;
import com.lenovo.framework.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PulseCircleIndicatorController extends BaseIndicatorController {

    /**
     * Per-ring radius multiplier, indexed 0 to 3; only the update listener of the matching
     * animator changes it after this initial value.
     */
    float[] scales = new float[]{1, 1, 1, 1};
    float[] alphas = new float[]{155, 155, 155, 155};
    PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofFloat(View.ALPHA.getName(), 155, 0);
    PropertyValuesHolder expandHolder = PropertyValuesHolder.ofFloat(View.ALPHA.getName(), 1f, 2.4f);


    @Override
    public List<Animator> createAnimation() {
        final List<Animator> animators = new ArrayList<>();

        // Start delays 400 ms apart against a 1200 ms cycle space the rings a third of a cycle
        // apart, and because every ring repeats with the same period the spacing persists.
        long[] delays = new long[]{0, 400, 800, 1200};
        for (int i = 0; i < 4; i++) {
            final int index = i;
            final ValueAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(fadeHolder, expandHolder);
            scaleAnim.setInterpolator(new LinearInterpolator());
            scaleAnim.setDuration(1200);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Over each cycle the scale runs from 1 to 2.4 and the alpha from 155 to 0; at
                    // fraction 0.5 a ring has scale 1.7 and alpha 77.5, which is drawn as 77.
                    scales[index] = 1 + 1.4f * animation.getAnimatedFraction();
                    alphas[index] = 155 * (1 - animation.getAnimatedFraction());
                    postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }

        // cancel the animations once the target view is detached
        RxView.detaches(getTarget()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                cancelAnimations(aVoid);
            }

            public void cancelAnimations(Void aVoid) {
                for (Animator animator : animators) {
                    animator.cancel();
                }
            }
        });

        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The caller's paint color, alpha included, is saved here and restored at the end, so the
        // shared paint leaves this method unchanged.
        int color = paint.getColor();
        paint.setColor(getTarget().getContext().getResources().getColor(R.color.indicator_primary));
        for (int i = 0; i < 4; i++) {
            paint.setAlpha((int) alphas[i]);
            // The radius is half the width times the ring's scale, so no ring lies inside the core
            // circle, and at scale 2.4 a ring reaches 1.2 times the view width from the center.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, scales[i] * getWidth() / 2, paint);
        }
        paint.setAlpha(255);
        paint.setColor(color);
        canvas.scale(1, 1, getWidth() / 2, getHeight() / 2);
        // The core is drawn last, at the caller's original color and over the rings.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
    }
}
