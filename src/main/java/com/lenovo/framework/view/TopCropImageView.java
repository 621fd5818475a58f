/*
 * Image view that hides a strip of clipHeight pixels at its top. onLayout and setFrame move its
 * top edge up by clipHeight, and draw clips that strip away, so the visible content starts at the
 * laid-out top. With clipHeight 20 and a laid-out top of 100, the frame starts at 80 and the clip
 * hides its first 20 pixels.
 */
package com.lenovo.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.framework.util.DebugLog;

/**
 * Topcrop ImageView
 *
 *
 */
public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        // The view is built on the application context, not on the caller's context.
        super(context.getApplicationContext(), attrs, defStyle);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public TopCropImageView(Context context) {
        super(context.getApplicationContext());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context.getApplicationContext(), attrs, defStyleAttr, defStyleRes);
    }

    int clipHeight = 0;

    @Override
    public void draw(Canvas canvas) {
        try {
            if (getWidth() > 0) {
                canvas.clipRect(0, clipHeight, getWidth(), getHeight());
            }

            super.draw(canvas);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top - clipHeight, right, bottom);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t - clipHeight, r, b);
    }

    /**
     * 设置垂直方向切除高度
     *
     * @param clipHeight 切除高度
     */
    public void setClipHeight(int clipHeight) {
        // No new layout is requested here, so the shift applies from the next layout pass.
        this.clipHeight = clipHeight;
        setScaleType(ScaleType.MATRIX);
    }
}
