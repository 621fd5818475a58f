/*
 * Robolectric tests of the mocked action bar, driven through Bar, a subclass whose hooks return
 * values held in static fields and which records every callback in calls. bar() sets those
 * statics, clears calls and starts a fresh Bar, so each test chooses the title, the side titles
 * and the right icon before the activity is created. The tests then find views by id, click them,
 * and compare visibility, icons, text colours and the order of callbacks.
 */
package com.lenovo.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The mocked action bar as BaseActionBarMockingActivity wires it from a subclass's hooks. */
@RunWith(RobolectricTestRunner.class)
public class MockedActionBarTest extends TestSupport {
    /**
     * These are static because Robolectric creates Bar itself; bar() fills them before setup so
     * the hooks can read them. They outlive a test, which is why iconsAndSearchMode sets rightIcon
     * explicitly.
     */
    static int titleRes;
    static String titleText, left, right;
    static int rightIcon;
    /** What the bar called back, in order. */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each hook returns the static value set by bar(), and each callback appends a fixed word to
     * calls, so a test can assert the whole sequence as one string.
     */
    public static class Bar extends BaseActionBarMockingActivity implements BaseActionBarMockingActivity.SearchListener {
        @Override protected int getLayoutId() { return R.layout.action_bar_fragment_activity; }
        @Override protected int getTitleResId() { return titleRes; }
        @Override protected String getTitleText() { return titleText; }
        @Override public String getLeftTitle() { return left; }
        @Override public String getRightTitle() { return right; }
        @Override protected int getRightIconResId() { return rightIcon; }
        @Override public String getSearchHint() { return "搜索客户"; }
        @Override protected void onRightIconClick() { calls.add("right icon"); }
        @Override protected void onBackClick() { calls.add("back"); }
        @Override protected void onLeftSwitched() { calls.add("left title"); }
        @Override protected void onRightSwitched() { calls.add("right title"); }
        @Override public void onSearchTextChanged(String text) { calls.add("text " + text); }
        @Override public void onSearchSubmit() { calls.add("submit"); }
        @Override public void onSearchOpened() { calls.add("opened"); }
        @Override public void onSearchClosed() { calls.add("closed"); }
    }

    private Bar bar(int res, String text, String l, String r) {
        titleRes = res;
        titleText = text;
        left = l;
        right = r;
        calls.clear();
        // setup() takes the activity through create, start and resume, so the bar has been built
        // from the hooks by the time it returns.
        return Robolectric.buildActivity(Bar.class).setup().get();
    }

    private static String title(Bar bar) {
        TextView title = (TextView) bar.findViewById(R.id.actionbar_title);
        View pair = bar.findViewById(R.id.inner_title_layout);
        // Exactly one of the single title and the left-right pair must be showing; both or neither
        // yields "unchanged", which no expected value matches.
        if (title.getVisibility() == View.VISIBLE && pair.getVisibility() == View.GONE) return title.getText().toString();
        if (title.getVisibility() == View.GONE && pair.getVisibility() == View.VISIBLE)
            return text(pair, R.id.title_left) + "|" + text(pair, R.id.title_right);
        return "unchanged";
    }

    private static int icon(ImageView view) {
        // The shadow records which drawable resource the image came from, so icons are compared as
        // resource ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void titleResourceWinsOverTextWhichWinsOverTheLeftRightPair() {
        // Read as a ladder: a resource id beats the text, text beats the pair, and a pair missing
        // its right side falls back to an empty single title.
        assertEquals("消息", title(bar(R.string.messages, "文字", "接单", "我的")));
        assertEquals("文字", title(bar(0, "文字", "接单", "我的")));
        assertEquals("接单|我的", title(bar(0, null, "接单", "我的")));
        assertEquals("", title(bar(0, null, "接单", null)));
    }

    @Test
    public void titleSwitchMovesTheUnderlineAndTellsTheSide() {
        Bar bar = bar(0, null, "接单", "我的");
        View leftLine = bar.findViewById(R.id.actionbar_title_left_line);
        View rightLine = bar.findViewById(R.id.actionbar_title_right_line);
        int blue = bar.getResources().getColor(R.color.app_default_blue);
        click(bar.findViewById(R.id.title_right));
        // Idles 500 ms so the underline animation runs to its end before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, leftLine.getVisibility());
        assertEquals(View.VISIBLE, rightLine.getVisibility());
        // The left line has no translation left over from the animation.
        assertEquals(0f, leftLine.getTranslationX(), 0);
        assertEquals(blue, ((TextView) bar.findViewById(R.id.title_right)).getCurrentTextColor());
        click(bar.findViewById(R.id.title_left));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, leftLine.getVisibility());
        assertEquals(View.INVISIBLE, rightLine.getVisibility());
        assertEquals(blue, ((TextView) bar.findViewById(R.id.title_left)).getCurrentTextColor());
        // Only the two switches called back, in the order of the clicks.
        assertEquals("[right title, left title]", calls.toString());
    }

    @Test
    public void iconsAndSearchMode() throws Exception {
        // rightIcon is static and keeps its value from earlier tests, so it is reset here.
        rightIcon = 0;
        Bar bar = bar(R.string.messages, null, null, null);
        // With no right icon its area is INVISIBLE rather than GONE, so it still takes up its
        // space.
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.actionbar_right_layout).getVisibility());
        rightIcon = R.drawable.filter_icon;
        bar = bar(R.string.messages, null, null, null);
        ImageView leftIcon = (ImageView) bar.findViewById(R.id.actionbar_left);
        assertEquals(R.drawable.actionbar_menu, icon(leftIcon));
        assertEquals(R.drawable.filter_icon, icon((ImageView) bar.findViewById(R.id.actionbar_right)));
        click(bar.findViewById(R.id.actionbar_right_layout));
        click(bar.findViewById(R.id.actionbar_left_layout));
        // In normal mode the left area reports back and the right area reports its icon.
        assertEquals("[right icon, back]", calls.toString());

        calls.clear();
        // The listener is set before search mode is entered so that "opened" is recorded.
        bar.setSearchListener(bar);
        bar.setSearchMode(true);
        final EditText box = (EditText) bar.findViewById(R.id.actionbar_search_text);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_box_layout).getVisibility());
        assertEquals("搜索客户", box.getHint().toString());
        assertEquals(R.drawable.back_arow, icon(leftIcon));
        // Two quick edits; waitFor polls until the final text arrives, and the last assert shows
        // that "上" on its own never reached the listener.
        box.setText("上");
        box.setText("上海");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.contains("text 上海");
            }
        });
        // Enter in the box submits the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // In search mode the left area closes the search instead of reporting back, and the menu
        // icon returns.
        click(bar.findViewById(R.id.actionbar_left_layout));
        assertEquals("[opened, text 上海, submit, closed]", calls.toString());
        assertEquals(View.GONE, bar.findViewById(R.id.search_box_layout).getVisibility());
        assertEquals(R.drawable.actionbar_menu, icon(leftIcon));
    }
}
