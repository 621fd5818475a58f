/*
 * Robolectric tests of swipe-back on a secondary page. open() starts the page, touch() feeds
 * one-finger events to slide_layout 50 ms apart at mid-height, and frames() idles the main looper
 * while drawing the window so the settle animation advances. pageLeft reads how far the content
 * has slid right. Calling home() before open() gives the page a screen below it, and the tests
 * show the drag works only then.
 */
package com.lenovo.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.framework.view.SlidingLayout;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.ui.fragment.NotificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Swipe-back: a secondary page sits in slide_layout over a snapshot of the screen below it. */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest extends TestSupport {
    private ActionBarFragmentActivity page;
    private SlidingLayout slide;
    /**
     * Event clock; each touch advances it, so velocities come from these gaps rather than from
     * real time.
     */
    private long time;

    private void open() {
        page = start(ActionBarFragmentActivity.class, fragmentHost(NotificationFragment.class)).get();
        slide = (SlidingLayout) page.findViewById(R.id.slide_layout);
        time = SystemClock.uptimeMillis();
    }

    /** A one-finger touch at (x, middle of the page), 50 ms after the previous one. */
    private void touch(int action, float x) {
        time += 50;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, slide.getHeight() / 2f, 0);
        slide.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws frames for a second, as the system does while the page settles. */
    private void frames() {
        // Drawing every 16 ms for 60 frames runs the views' computeScroll, which is what moves a
        // settling page; idling alone would not draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            page.getWindow().getDecorView().draw(canvas);
        }
    }

    private int pageLeft() {
        return page.findViewById(R.id.content_view).getLeft();
    }

    @Test
    public void edgeDragSlidesThePageOverTheSnapshotAndReleasePastHalfFinishesIt() throws Exception {
        // home() first, so a screen lies below the page; a snapshot of it becomes iv_preview's
        // background.
        home();
        open();
        View preview = page.findViewById(R.id.iv_preview);
        assertTrue(preview.getBackground() instanceof BitmapDrawable);
        // the home screen keeps its status bar in the snapshot's place: the preview starts above the top
        assertEquals(-page.getResources().getDimensionPixelSize(
                page.getResources().getIdentifier("status_bar_height", "dimen", "android")), preview.getTop());
        int width = slide.getWidth();

        // A down at x 10 starts at the left edge, and the page follows from the second move on, so
        // moving from 40 to 40 + width/2 puts its left at width/2; there the parallax formula
        // below gives -width/6 for the snapshot, within 1 px.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_MOVE, 40 + width / 2);
        assertEquals(width / 2, pageLeft());
        // parallax: the snapshot moves from a third of the width to the left towards 0
        assertEquals(-width / 3f * (1 - (float) pageLeft() / width), preview.getTranslationX(), 1);
        // A last small move and a lift past half the width: the page slides fully out to width and
        // the activity finishes.
        touch(MotionEvent.ACTION_MOVE, 50 + width / 2);
        touch(MotionEvent.ACTION_UP, 50 + width / 2);
        frames();
        assertEquals(width, pageLeft());
        assertTrue(page.isFinishing());
    }

    @Test
    public void dragsOutsideTheEdgeOrOnTheOnlyScreenAreIgnoredAndAShortDragSettlesBack() throws Exception {
        // Without home() first the page is the only screen, so even an edge drag leaves it at 0.
        open();
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_MOVE, 200);
        assertEquals(0, pageLeft());
        touch(MotionEvent.ACTION_UP, 200);

        home();
        open();
        // A down at x 100 is outside the edge zone, so the drag is ignored.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 130);
        touch(MotionEvent.ACTION_MOVE, 300);
        assertEquals(0, pageLeft());
        // back to a drag that settles home when released before half the width
        touch(MotionEvent.ACTION_UP, 300);
        // This edge drag from 40 to 100 moves the page by 60 px.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_MOVE, 100);
        assertEquals(60, pageLeft());
        time += 300; // the finger rests before it lifts: no fling
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_UP, 100);
        // Released below half the width with no speed, the page settles back to 0 and stays open.
        frames();
        assertEquals(0, pageLeft());
        assertFalse(page.isFinishing());
        // a secondary page's left icon is the back arrow, and it closes the page
        ImageView back = (ImageView) page.findViewById(R.id.actionbar_left);
        assertEquals(R.drawable.back_arow, shadowOf(back.getDrawable()).getCreatedFromResId());
        click(page.findViewById(R.id.actionbar_left_layout));
        assertTrue(page.isFinishing());
    }
}
