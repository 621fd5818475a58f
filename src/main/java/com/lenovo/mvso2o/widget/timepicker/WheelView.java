/*
 * Draws the adapter's texts as rows one itemHeight apart, with the current item centred, and turns
 * drags and flings into row steps. Touch moves, Scroller flings and the short justify scroll all
 * feed pixel deltas into scrollRows, which keeps scrollOffset within half a row and steps
 * currentItem as the offset passes that point. Every step goes through changeCurrentItem, so
 * listeners hear of changes from all paths. computeScroll drives the Scroller each frame and calls
 * justify when it finishes, so movement always ends with scrollOffset back at 0. setViewAdapter
 * should come before setCurrentItem, because the index is clamped to the adapter's count.
 */
package com.lenovo.mvso2o.widget.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列适配器的文字，中间一行为当前项。拖动或甩动改变当前项，停下时对齐到最近的一项，
 * 每次改变都通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    /**
     * 可见行数，当前项在正中
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Milliseconds taken to snap back to the centred row after a drag or fling.
     */
    private static final int JUSTIFY_DURATION = 200;

    private ArrayWheelAdapter<?> adapter;
    /**
     * Index into the adapter, kept within 0 to count - 1 whenever there are items.
     */
    private int currentItem = 0;
    /**
     * Pixels the rows are moved down from their resting place while dragging: positive shows
     * earlier items, and it stays within half a row of the current item.
     */
    private int scrollOffset = 0;
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerColor = Color.BLACK;
    private int nearColor = Color.DKGRAY;
    private int farColor = Color.GRAY;

    /**
     * Called in the order they were added, on every change of currentItem from drags, flings and
     * setCurrentItem.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Scroller scroller;
    /**
     * Last Scroller y seen by computeScroll; it is reset to 0 before each startScroll or fling
     * because both start at y 0, so only the difference reaches scrollRows.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    /**
     * Finger y of the previous event; each move scrolls by the difference from it.
     */
    private float lastTouchY;
    /**
     * Both come from ViewConfiguration, scaled for the screen; a release below the minimum snaps
     * instead of flinging, and velocity is capped at the maximum.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // Rows are twice the text size tall: text of 36 px gives 72 px rows.
        itemHeight = (int) (textPaint.getTextSize() * 2);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * @param center 当前项的颜色
     * @param near   紧邻当前项的颜色
     * @param far    其余项的颜色
     */
    public void setTextColors(int center, int near, int far) {
        centerColor = center;
        nearColor = near;
        farColor = far;
        invalidate();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A running fling belongs to the old items, so it is stopped and the rows are put back at
        // rest.
        scroller.forceFinished(true);
        scrollOffset = 0;
        if (currentItem >= getItemsCount()) {
            // This clamp sets currentItem directly, so listeners are not told.
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        // The measured width depends on the widest text, so layout is redone.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items is moved to the nearest end. Listeners hear of a change.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        scrollOffset = 0;
        // With items the index is clamped into range; with none it becomes 0.
        changeCurrentItem(Math.max(0, Math.min(index, getItemsCount() - 1)));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only real changes.
        if (index == currentItem || index < 0) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /**
     * Moves the rows by dy pixels (down when positive), stepping the current item each time the
     * offset passes half a row. The offset stops at 0 at either end.
     */
    private void scrollRows(int dy) {
        // Example with 60 px rows: an offset of 40 passes half (30), so item goes back one and the
        // offset becomes -20, the same rows seen from the new centre. Loops rather than ifs handle
        // a fast move across several rows at once.
        scrollOffset += dy;
        int count = getItemsCount();
        int item = currentItem;
        while (scrollOffset > itemHeight / 2 && item > 0) {
            item--;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2 && item < count - 1) {
            item++;
            scrollOffset += itemHeight;
        }
        // Nothing lies above the first item or below the last, so any leftover offset in that
        // direction is dropped; this stops the rows being dragged past either end.
        if ((item == 0 && scrollOffset > 0) || (item >= count - 1 && scrollOffset < 0)) {
            scrollOffset = 0;
        }
        changeCurrentItem(item);
        invalidate();
    }

    /**
     * 对齐到当前项
     */
    private void justify() {
        // Scrolls by -scrollOffset over JUSTIFY_DURATION; computeScroll hands the deltas to
        // scrollRows, so an offset of -20 is moved back by +20 to 0.
        if (scrollOffset != 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during each draw while the Scroller is active and turns its absolute y into a delta
        // for scrollRows.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollY);
            lastScrollY = y;
            int count = getItemsCount();
            if (scrollOffset == 0 && (currentItem == 0 || currentItem == count - 1)) {
                // 已到头或尾，停止甩动
                scroller.forceFinished(true);
            }
            // A finished fling usually leaves the rows between two items, so justify snaps them;
            // once justify's own scroll ends the offset is 0 and justify does nothing, which ends
            // the cycle.
            if (scroller.isFinished()) {
                justify();
            } else {
                // Asks for another frame so that computeScroll runs again.
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty or disabled wheel leaves the gesture to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a positive dy, which shows earlier items.
                scrollRows((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the scaled maximum; the tracker is recycled right
                // away and a new one is obtained on the next gesture.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only a real lift can fling; a cancel, or a slow release, snaps to the nearest
                // item.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    // The bounds lie far beyond any real scroll, so the fling is limited by
                    // scrollRows and computeScroll's end check, not by the Scroller.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = adapter.getItemText(i);
            width = Math.max(width, (int) textPaint.measureText(text, 0, text.length()));
        }
        // itemHeight is added as side room beyond the widest text; resolveSize then lets an exact
        // parent size win or caps the width at an at-most size.
        width += itemHeight + getPaddingLeft() + getPaddingRight();
        // Five rows: with 72 px rows that is 360 px plus padding.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // ascent is negative, so this is the offset from the baseline to the text's middle;
        // subtracting it centres the glyphs on each row's centre line.
        float textCenter = (textPaint.descent() + textPaint.ascent()) / 2;
        // half is 3 with five visible rows, so seven rows are drawn; the row beyond each edge
        // shows while rows slide by during a drag.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            CharSequence text = adapter == null ? null : adapter.getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            // Distance of this row's centre from the view's centre, including the drag offset;
            // with 72 px rows, below 36 px takes the centre colour and below 108 px the near one.
            float distance = Math.abs(i * itemHeight + scrollOffset);
            textPaint.setColor(distance < itemHeight / 2f ? centerColor : distance < itemHeight * 1.5f ? nearColor : farColor);
            canvas.drawText(text, 0, text.length(), centerX, centerY + i * itemHeight + scrollOffset - textCenter, textPaint);
        }
        // 当前项上下的分隔线
        linePaint.setColor(centerColor);
        // The two lines sit half a row above and below the centre and frame the current row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
