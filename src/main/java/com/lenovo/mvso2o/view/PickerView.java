/*
 * A vertical wheel picker that draws a list of strings around a fixed selectedIndex, shrinking and
 * fading items with distance from the middle. Dragging rotates the list itself, moving items
 * between its ends, so the selected slot stays put while its content changes; offsetY holds the
 * leftover drag within half a row. On release a Timer task posts ticks to the UI-thread handler,
 * which eases offsetY back to zero and then reports the centered string to the listener.
 */
package com.lenovo.mvso2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    private OnSelectListener listener;

    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;

    /**
     * The alpha byte is zero here, but the draw methods set alpha on each item before drawing it.
     */
    private int textColor = 0x333333;

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Index of the centered item in the rotated list; setData sets it to size/2 and setSelected
     * keeps it there.
     */
    private int selectedIndex;
    private List<String> items;

    private float lastY;
    /**
     * Drag offset in pixels, kept within half a row spacing (2.8 * minTextSize) by onTouchMove.
     */
    private float offsetY = 0;
    private ScrollTask scrollTask;
    private Timer timer;

    private boolean ready = false;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Parabolic falloff clamped at 0. With maxDistance 100, x = 50 gives 0.75 and any |x| of 100
     * or more gives 0; squaring makes the sign of x irrelevant.
     */
    private float computeScale(float maxDistance, float x) {
        float s = (float) (1 - Math.pow(x / maxDistance, 2));
        return s < 0 ? 0 : s;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    private void drawCenterItem(Canvas canvas) {
        float scale = computeScale(viewHeight / 4.0F, offsetY);
        // Interpolates size and alpha between their min and max by scale, so the item exactly at
        // center gets the largest, most opaque text.
        paint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        paint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));
        float posX = (float) (viewWidth / 2.0);
        float posY = (float) (viewHeight / 2.0 + offsetY);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Shifts the baseline by half the font's top plus bottom so the text is centered
        // vertically on posY rather than sitting on it.
        posY -= fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0;
        canvas.drawText(items.get(selectedIndex), posX, posY, paint);

        int i = 1;
        while (selectedIndex - i >= 0) {
            drawItem(canvas, i, -1);
            i++;
        }

        i = 1;
        while (selectedIndex + i < items.size()) {
            drawItem(canvas, i, 1);
            i++;
        }
    }

    private void drawItem(Canvas canvas, int order, int direction) {
        float factor = 2.8f;
        // Rows are 2.8 * minTextSize apart. Direction flips the offset, so dragging down moves
        // items below farther away and items above closer. Example: height 400 gives minTextSize
        // 50 and rows 140 apart. At offset 0 a neighbor at 140 exceeds viewHeight/4 = 100, so it
        // is drawn at minimum size and alpha 120.
        float distance = factor * minTextSize * order + direction * offsetY;
        float scale = computeScale(viewHeight / 4.0F, distance);
        paint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        paint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));

        float posX = (float) (viewWidth / 2.0);
        float posY = (float) (distance * direction + viewHeight / 2.0);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        posY -= fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0;

        canvas.drawText(items.get(selectedIndex + order * direction), posX, posY, paint);
    }

    private void onTouchDown(MotionEvent event) {
        // Touching during a settle animation stops it, so the wheel follows the finger from its
        // current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastY = event.getY();
    }

    /**
     * Moves the first item to the end, shifting every item one index down, which brings the item
     * below center into the center.
     */
    private void rotateForward() {
        String item = items.get(0);
        items.remove(0);
        items.add(item);
    }

    private void onTouchMove(MotionEvent event) {
        offsetY += event.getY() - lastY;

        float max = 2.8f * minTextSize / 2;
        // Past half a row the list rotates and offsetY jumps by one row. Example with rows 140
        // apart: offset 75 becomes -65, and the item that was above is now centered.
        if (offsetY > max) {
            rotateBackward();
            offsetY -= 2.8f * minTextSize;
        } else if (offsetY < -max) {
            rotateForward();
            offsetY += 2.8f * minTextSize;
        }

        lastY = event.getY();

        invalidate();
    }

    private void rotateBackward() {
        String item = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, item);
    }

    private void onTouchUp(MotionEvent event) {
        // A tap with no drag leaves nothing to settle and sends no selection.
        if (Math.abs(offsetY) < 0.0001) {
            offsetY = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // Ticks every 10 ms from the Timer thread; the handler does the work on its own thread.
        timer.schedule(scrollTask, 0, 10);
    }

    private void init() {
        timer = new Timer();

        items = new ArrayList<>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setData gives items.
        if (ready && !items.isEmpty()) {
            drawCenterItem(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // Text sizes follow the view height: 400 px tall gives 100 max and 50 min.
        maxTextSize = viewHeight / 4.0F;
        minTextSize = maxTextSize / 2;

        ready = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A picker attached again after a detach gets a new timer.
        if (timer == null) timer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the timer's thread when the picker leaves its window, as when its screen closes.
        timer.cancel();
        timer = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty picker has nothing to scroll.
        if (items.isEmpty()) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return true;
    }

    public void setData(List<String> items) {
        // The caller's list is stored, not copied, so later rotations reorder that same list.
        this.items = items;
        selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rotates the list until the item at index sits at size/2. Example: with 5 items, index 4
     * gives length -2, so two forward rotations move it to 2.
     */
    public void setSelected(int index) {
        selectedIndex = index;

        int length = items.size() / 2 - selectedIndex;
        if (length < 0) {
            for (int i = 0; i < -length; i++) {
                rotateForward();
                selectedIndex--;
            }
        } else if (length > 0) {
            for (int i = 0; i < length; i++) {
                rotateBackward();
                selectedIndex++;
            }
        }

        invalidate();
    }

    public void setSelected(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Created with no explicit Looper, so it handles messages on the thread that built the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves offsetY 2 px toward zero; below 2 it snaps to zero, ends the task
            // and reports. Starting from 15 this takes 8 ticks, about 80 ms.
            if (Math.abs(offsetY) < 2) {
                offsetY = 0;
                // Checking scrollTask first means a tick already queued after the cancel does not
                // report a second time.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                offsetY = offsetY - offsetY / Math.abs(offsetY) * 2;
            }
            invalidate();
        }
    };

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
