package com.lenovo.mvso2o.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.framework.view.PulseCircleIndicatorController;
import com.lenovo.framework.view.TopCropImageView;
import com.lenovo.framework.view.WebFrameLayout;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.ui.adapter.ChildLinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's own views and layout managers, used as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest extends TestSupport {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static String centre(PickerView picker) {
        Canvas canvas = new Canvas();
        picker.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
    }

    @Test
    public void pickerRotatesItsListAndReportsTheSelectionOnceSettled() throws Exception {
        PickerView picker = new PickerView(activity);
        picker.measure(exactly(200), exactly(400));
        picker.draw(new Canvas());                     // before setData: nothing to draw or drag
        touch(picker, MotionEvent.ACTION_DOWN, 200);
        touch(picker, MotionEvent.ACTION_MOVE, 100);
        touch(picker, MotionEvent.ACTION_UP, 100);
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
        picker.setData(items);
        picker.measure(exactly(200), exactly(400));    // text 100/50 px, items 140 px apart
        assertEquals("c", centre(picker));
        picker.setSelected(4);
        assertEquals("e", centre(picker));
        assertEquals(Arrays.asList("c", "d", "e", "a", "b"), items);
        picker.setSelected("a");
        assertEquals("a", centre(picker));
        picker.setSelected("z");
        assertEquals("a", centre(picker));

        final List<String> selected = new ArrayList<>();
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selected.add(text);
            }
        });
        touch(picker, MotionEvent.ACTION_DOWN, 200);
        touch(picker, MotionEvent.ACTION_UP, 200);     // a tap selects nothing
        touch(picker, MotionEvent.ACTION_DOWN, 200);
        touch(picker, MotionEvent.ACTION_MOVE, 160);   // less than half a step: stays
        assertEquals("a", centre(picker));
        touch(picker, MotionEvent.ACTION_MOVE, 120);   // past half a step up: the next item
        assertEquals("b", centre(picker));
        touch(picker, MotionEvent.ACTION_UP, 120);
        assertTrue(selected.isEmpty());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !selected.isEmpty();
            }
        });
        Thread.sleep(100);
        idle();
        assertEquals(Arrays.asList("b"), selected);
    }

    private static List<Float> rings(WavingWaterView view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas c = shadowOf(canvas);
        List<Float> radii = new ArrayList<>();
        for (int i = 0; i < c.getCirclePaintHistoryCount(); i++) radii.add(c.getDrawnCircle(i).radius);
        return radii;
    }

    @Test
    public void wavingWaterRingsGrowAndMultiplyUntilStopped() {
        FrameLayout parent = new FrameLayout(activity);
        WavingWaterView waves = new WavingWaterView(activity);
        parent.addView(waves);
        activity.setContentView(parent);
        waves.start(1000);
        List<Float> first = rings(waves);
        assertEquals(1, first.size());
        assertEquals(100, first.get(0), 0);
        List<Float> later = first;
        for (int i = 0; i < 100 && later.size() < 2; i++) later = rings(waves);
        assertEquals(2, later.size());
        assertTrue(later.get(0) > later.get(1));
        assertEquals(160, later.get(0), 10);            // a new ring starts when the newest reaches 60

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.INVISIBLE, waves.getVisibility());
        assertEquals(rings(waves), rings(waves));      // stopped: the rings no longer grow
        waves.start(0);
        assertEquals(View.VISIBLE, waves.getVisibility());
    }

    @Test
    public void drawingOffsetsOfTheTextAndCropViews() {
        SuperTextView text = new SuperTextView(activity);
        text.setText("派单");
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(24, 24);
        text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        text.setCompoundDrawablePadding(8);
        text.measure(exactly(300), exactly(48));
        text.layout(0, 0, 300, 48);
        final List<Float> moves = new ArrayList<>();
        text.draw(new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                moves.add(dx);
                super.translate(dx, dy);
            }
        });
        // the icon and text are moved right by a third of the room they leave
        assertEquals((300 - text.getPaint().measureText("派单") - 24 - 8) / 3, moves.get(0), 0.01);

        TopCropImageView crop = new TopCropImageView(activity);
        crop.setClipHeight(40);
        assertEquals(ImageView.ScaleType.MATRIX, crop.getScaleType());
        crop.layout(0, 100, 200, 300);
        assertEquals(60, crop.getTop());
        assertEquals(240, crop.getHeight());
        final List<Integer> clips = new ArrayList<>();
        crop.draw(new Canvas() {
            @Override
            public boolean clipRect(int left, int top, int right, int bottom) {
                clips.add(top);
                return super.clipRect(left, top, right, bottom);
            }
        });
        assertEquals(Arrays.asList(40), clips);
    }

    @Test
    public void webFrameReportsTheKeyboardFromItsHeight() {
        WebFrameLayout frame = new WebFrameLayout(activity);
        final List<String> events = new ArrayList<>();
        frame.setOnSoftKeyboardListener(new WebFrameLayout.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                events.add("shown " + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int screenHeight) {
                events.add("hidden " + screenHeight);
            }
        });
        frame.measure(exactly(480), exactly(800));
        frame.measure(exactly(480), exactly(500));
        frame.measure(exactly(480), exactly(500));    // the keyboard stays: no report
        assertEquals(Arrays.asList("shown 500"), events);
        frame.measure(exactly(480), exactly(800));
        assertEquals(Arrays.asList("shown 500", "hidden 500"), events);
    }

    private static RecyclerView list(Activity activity, int count, int width, int height) {
        RecyclerView list = new NestedRecyclerView(activity);
        list.setAdapter(rows(count, width, height));
        return list;
    }

    @Test
    public void layoutManagersMeasureFromTheFirstItem() {
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        RecyclerView list = list(activity, 3, 100, 80);
        list.setLayoutManager(new ChildLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.measure(any, any);
        assertEquals(300, list.getMeasuredWidth());
        assertEquals(80, list.getMeasuredHeight());
        list.setLayoutManager(new ChildLinearLayoutManager(activity));
        list.measure(exactly(500), any);
        assertEquals(500, list.getMeasuredWidth());
        assertEquals(240, list.getMeasuredHeight());

        list = list(activity, 10, 100, 48);
        list.setLayoutManager(new RecycleLayoutManager(activity, 4, 3));
        list.measure(exactly(400), exactly(1000));
        list.layout(0, 0, 400, 1000);
        list.getAdapter().notifyDataSetChanged();      // measured again once it holds its items
        list.measure(exactly(400), exactly(1000));
        assertEquals(400, list.getMeasuredWidth());
        assertEquals(48 * 3 * 2, list.getMeasuredHeight());
        list = list(activity, 0, 100, 48);
        list.setLayoutManager(new RecycleLayoutManager(activity, 4, 3));
        list.measure(exactly(400), exactly(1000));
        assertEquals(0, list.getMeasuredHeight());
    }

    @Test
    public void nestedListClaimsADragOnlyAfterTenTimesTheSlop() {
        RecyclerView list = list(activity, 20, 100, 80);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 80));
        activity.setContentView(root);
        idle();
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        for (int round = 0; round < 2; round++) {
            list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 40, 0));
            list.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250 - 5 * slop, 40, 0));
            assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
            list.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 250 - 11 * slop, 40, 0));
            assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, list.getScrollState());
            list.onInterceptTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 250 - 11 * slop, 40, 0));
            list.stopScroll();
        }
    }

    @Test
    public void pulseRingsGrowOnTheTargetAndStopWhenItDetaches() {
        ShadowChoreographer.setPaused(true);           // frames follow the clock, 16 ms apart
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        idle();
        PulseCircleIndicatorController pulse = new PulseCircleIndicatorController();
        pulse.setTarget(target);
        List<Animator> animators = pulse.createAnimation();
        assertEquals(4, animators.size());
        for (int time = 0; time < 600; time += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Canvas canvas = new Canvas();
        pulse.draw(canvas, new Paint());
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(5, drawn.getCirclePaintHistoryCount());
        assertEquals(85, drawn.getDrawnCircle(0).radius, 3);   // half way: 1.7 times the half width
        assertEquals(50, drawn.getDrawnCircle(3).radius, 0);   // the last ring has not started
        assertEquals(50, drawn.getDrawnCircle(4).radius, 0);   // the centre disc
        for (Animator a : animators) assertTrue(a.isStarted());

        root.removeView(target);
        for (Animator a : animators) assertFalse(a.isStarted());
    }
}
