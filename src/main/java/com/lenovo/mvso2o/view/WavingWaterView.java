/*
 * Draws expanding, fading concentric rings centered in the view, animated by redrawing every 10
 * ms. Each ring is an alpha and a radius stored as strings in two parallel lists, parsed and
 * updated on each frame. While running, a new ring starts when the newest reaches a fifth of
 * maxRadius, and the oldest is dropped once ten exist. start resets to one ring and may schedule
 * stop through run().
 */
package com.lenovo.mvso2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.framework.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class WavingWaterView extends View implements Runnable {
    private Paint paint;
    private float maxRadius = 300;
    /**
     * Per-frame change in both radius and alpha, taken from StatusBarUtil.dp2px(1.5f).
     */
    private final float frameStep = StatusBarUtil.dp2px(1.5f);

    private boolean running = false;


    /**
     * Index-aligned with radii; every add and remove touches both lists.
     */
    private List<String> alphas = new ArrayList<>();
    private List<String> radii = new ArrayList<>();

    public WavingWaterView(Context context) {
        super(context);
        reset();
    }

    public WavingWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public WavingWaterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reset();
    }

    private void reset() {
        paint = new Paint();
        // The alpha byte is zero here; onDraw sets each ring's alpha before drawing it.
        paint.setColor(0x59CCF5);
        alphas.clear();
        radii.clear();
        alphas.add("255");
        radii.add("0");
    }

    public void stop() {
        running = false;
        // Drops a delayed stop that start may have scheduled.
        removeCallbacks(this);
        setVisibility(View.INVISIBLE);
    }

    public void start(long delay) {
        running = true;
        reset();
        // stop() hid the view; the waves show again.
        setVisibility(View.VISIBLE);
        postInvalidate();
        removeCallbacks(this);
        // A delay of zero or less schedules no stop, so the waves run until stop() is called.
        if (delay > 0) {
            postDelayed(this, delay);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < alphas.size(); i++) {
            float alpha = Float.parseFloat(alphas.get(i));
            float radius = Float.parseFloat(radii.get(i));
            paint.setAlpha((int) alpha);
            // Rings start 100 px out, so radius 0 draws a circle of radius 100.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, 100 + radius, paint);
            // Each frame a growing ring loses frameStep of alpha (floored so it never goes negative)
            // and gains frameStep of radius until it reaches maxRadius.
            if (running && radius < maxRadius) {
                if (alpha < frameStep) {
                    alpha = frameStep;
                }
                alphas.set(i, (alpha - frameStep) + "");
                radii.set(i, (radius + frameStep) + "");
            }
        }
        // With maxRadius 300, the trigger is a newest radius of exactly 60.
        if (running && Float.parseFloat(radii.get(radii.size() - 1)) == maxRadius / 5) {
            alphas.add("255");
            radii.add("0");
        }
        if (running && radii.size() == 10) {
            radii.remove(0);
            alphas.remove(0);
        }
        // Each draw schedules the next one for this view and its parent, which drives the
        // animation.
        postInvalidateDelayed(10);
        ((ViewGroup) getParent()).postInvalidateDelayed(10);
    }

    @Override
    public void run() {
        stop();
    }
}
