/*
 * Robolectric tests of the overscroll bounce that SwipeHelper adds to plain views, RecyclerViews
 * and ListViews. Each move() is a single ACTION_MOVE whose historical and current samples differ
 * by from to to, so the helper sees one step of known size; release() lifts the finger, and
 * settle() idles the main looper for a second while the bounce returns. The expected translations
 * show that a drag away from rest moves a third of the finger's distance and a drag back moves one
 * to one.
 */
package com.lenovo.framework.view.overscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lenovo.mvso2o.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Overscroll: SwipeHelper attaches a bounce that drags a view past its ends and settles it back. */
@RunWith(RobolectricTestRunner.class)
public class SwipeHelperTest extends TestSupport {
    /**
     * Event clock; each move adds 10 ms between its two samples.
     */
    private long time = 1000;

    /** A move whose last sample is at (x, to) and the one before at (x, from) (vertical) or the reverse axis. */
    private void move(View view, boolean vertical, float from, float to) {
        // This first sample, at from, becomes history once addBatch appends the later one at to.
        MotionEvent event = MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, vertical ? 50 : from, vertical ? from : 50, 0);
        time += 10;
        event.addBatch(time, vertical ? 50 : to, vertical ? to : 50, 1, 1, 0);
        view.dispatchTouchEvent(event);
    }

    private void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragIsDampedBackPastTheAnchorSnapsAndReleaseSettlesHome() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        view.layout(0, 0, 300, 600);
        // A second argument of 0 gives a vertical bounce, and 1 further down gives a horizontal
        // one; attaching also turns off the view's own overscroll effect.
        SwipeHelper.attachToView(view, 0);
        assertEquals(View.OVER_SCROLL_NEVER, view.getOverScrollMode());

        move(view, true, 100, 130);            // 30 px down moves it 10 px
        assertEquals(10, view.getTranslationY(), 0.01);
        // 15 px more adds 5, so the damping stays at one third throughout the drag.
        move(view, true, 130, 145);
        assertEquals(15, view.getTranslationY(), 0.01);
        move(view, true, 145, 100);            // back up past the anchor: snaps to it, idle again
        assertEquals(0, view.getTranslationY(), 0.01);
        move(view, true, 100, 70);             // idle at an unscrollable view's end: drags up
        assertEquals(-10, view.getTranslationY(), 0.01);
        move(view, true, 70, 75);              // against the drag direction: undamped
        assertEquals(-5, view.getTranslationY(), 0.01);

        release(view);
        move(view, true, 100, 400);            // moves while settling are ignored
        settle();
        assertEquals(0, view.getTranslationY(), 0.01);
        move(view, true, 100, 130);            // and after settling a new drag starts
        assertEquals(10, view.getTranslationY(), 0.01);

        // Re-attaching with 1 switches to horizontal: 60 px to the right moves the view 20 px.
        SwipeHelper.attachToView(view, 1);
        move(view, false, 100, 160);
        assertEquals(20, view.getTranslationX(), 0.01);
    }

    @Test
    public void listsBounceOnlyAtTheirEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // rows() comes from TestSupport; scrollToPosition below shows that this list reaches a
        // separate last row.
        list.setAdapter(rows(20, -1, 100));
        ListView listView = new ListView(activity);
        String[] rows = new String[20];
        for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        root.addView(list, new FrameLayout.LayoutParams(300, 500));
        root.addView(listView, new FrameLayout.LayoutParams(300, 500));
        // Runs the pending layout so both lists know their visible rows before the helpers are
        // attached.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeHelper.attachToRecyclerView(list, 0);
        // attachToListView takes no orientation argument.
        SwipeHelper.attachToListView(listView);

        // Both lists follow one rule: they bounce only when they cannot scroll any further in the
        // direction of the pull.
        for (View v : new View[]{list, listView}) {
            move(v, true, 100, 70);           // at the top, pulling up scrolls: no bounce
            assertEquals(0, v.getTranslationY(), 0.01);
            move(v, true, 100, 130);          // pulling down at the top bounces
            assertEquals(10, v.getTranslationY(), 0.01);
            // Each bounce is released and settled so the next list starts at rest.
            release(v);
            settle();
        }
        // Moving both lists to their last row makes the bottom end the one that bounces.
        list.scrollToPosition(19);
        listView.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : new View[]{list, listView}) {
            move(v, true, 100, 130);          // at the bottom, pulling down scrolls back
            assertEquals(0, v.getTranslationY(), 0.01);
            move(v, true, 100, 70);
            assertEquals(-10, v.getTranslationY(), 0.01);
        }
        try {
            // An orientation of 2 is rejected with IllegalArgumentException.
            SwipeHelper.attachToRecyclerView(list, 2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
