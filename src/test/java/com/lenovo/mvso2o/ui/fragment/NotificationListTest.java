/*
 * Exercises NotificationFragment hosted in ActionBarFragmentActivity against the app's
 * Notification table. Rows are inserted directly through the DAO, the screen is started with or
 * without a ticket_id extra, and the assertions read the fragment adapter's count, the bound row
 * views and the table's unread count. The first test covers filtering by account and ticket,
 * newest-first pages of ten, marking rows read, and reloading on a push. The second covers
 * per-type labels, which text a row shows, the day labels on the time, and taps on plain and rich
 * rows, ending in the WebActivity a rich row opens.
 */
package com.lenovo.mvso2o.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.view.FXRecyclerView;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.entity.g.Notification;
import com.lenovo.mvso2o.entity.g.NotificationDao;
import com.lenovo.mvso2o.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The message list as MainActivity opens it: NotificationFragment in ActionBarFragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest extends TestSupport {
    /**
     * One hour in milliseconds, used to space the inserted rows so that a smaller index means a
     * newer row.
     */
    private static final long HOUR = 3600 * 1000L;

    private static NotificationDao dao() {
        return MVSApplication.getDaoSession().getNotificationDao();
    }

    /**
     * The id is passed as null so the DAO assigns it, and the returned row id is set back so the
     * entity matches the stored row. The slots without parameters are filled with null, 0 and
     * false.
     */
    private static Notification add(String account, int type, String ticket, String title, String desc, String content, String url, Date date) {
        Notification n = new Notification(null, type, ticket, title, desc, content, url, null, 0, account, date, false);
        n.setId(dao().insert(n));
        return n;
    }

    /**
     * Each call starts a new activity. The title check shows that the fragment_title extra sets
     * the action bar text on every open.
     */
    private FXRecyclerView open(String ticketId) {
        Intent intent = fragmentHost(NotificationFragment.class).putExtra("fragment_title", R.string.messages);
        if (ticketId != null) intent.putExtra("ticket_id", ticketId);
        ActionBarFragmentActivity activity = start(ActionBarFragmentActivity.class, intent).get();
        assertEquals("消息", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        return (FXRecyclerView) activity.findViewById(R.id.recycler);
    }

    /** The bound row for the list's n-th item (0-based; the refresh header comes first). */
    private static View row(RecyclerView list, int n) {
        // The adapter position is n + 1 because the header sits at 0. Scrolling first makes sure
        // that position has a bound holder, and the 100 ms idle lets layout run before the lookup.
        list.scrollToPosition(n + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(n + 1).itemView;
    }

    /**
     * Reads the count from the fragment's own adapter, found through fragment_container. That
     * count matches the number of messages shown, so the header that row() skips is not in it.
     */
    private static int items(FXRecyclerView list) {
        return ((NotificationFragment) ((ActionBarFragmentActivity) list.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).adapter.getItemCount();
    }

    /**
     * Counts unread rows straight from the table, independent of what the screen shows.
     */
    private static long unread(String account) {
        return dao().queryBuilder().where(NotificationDao.Properties.Account.eq(account), NotificationDao.Properties.Readed.eq(false)).count();
    }

    @Test
    public void listPagesNewestFirstSkipsBillsMarksReadAndReloadsOnPush() throws Exception {
        signIn("zhangsan", "123456");
        long now = System.currentTimeMillis();
        // i runs 23 down to 1 and each row is dated i hours ago, so the row with i = 1 is the
        // newest. Rows with i of 1 and 2 share ticket T1, and the others get tickets T3 to T23,
        // all of type 10.
        for (int i = 23; i >= 1; i--) {
            add("zhangsan", 10, i <= 2 ? "T1" : "T" + i, "标题", "消息" + i, null, null, new Date(now - i * HOUR));
        }
        // This type-12 row is the newest of all and also belongs to T1, yet the T1 list holds 2
        // rows and the full list ends at 23, so rows of this type are never listed.
        add("zhangsan", 12, "T1", "工单数量", "3", null, null, new Date(now));
        // A row for another account at the same ticket must not appear, and it must stay unread.
        add("lisi", 10, "T1", "标题", "别人的消息", null, null, new Date(now));

        FXRecyclerView ticket = open("T1");
        assertEquals(2, items(ticket));
        assertEquals("消息1", text(row(ticket, 0), R.id.notification_describe_info));
        // 24 unread rows for the account minus the 2 just listed leaves 22, so opening a list
        // marks the rows it shows as read.
        assertEquals(22, unread("zhangsan"));

        FXRecyclerView list = open(null);
        assertEquals(10, items(list));
        assertEquals("消息1", text(row(list, 0), R.id.notification_describe_info));
        assertEquals("消息10", text(row(list, 9), R.id.notification_describe_info));
        // 1 unread is left, the type-12 row. All 23 listed-type rows are now read even though only
        // 10 are bound, so the whole account's list is marked, not just the page. The other
        // account is untouched.
        assertEquals(1, unread("zhangsan"));
        assertEquals(1, unread("lisi"));

        // Returns to the top first, so each smooth scroll below starts from the head of the list.
        row(list, 0);
        // Each scroll to the last position loads one more page: 10 becomes 20, then 20 becomes 23
        // with the three that are left.
        for (int expected : new int[]{20, 23}) {
            // The last position of the RecyclerView's adapter, which includes the header, not the
            // last message index.
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            // Two seconds lets both the smooth scroll and the page load finish before the count is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(expected, items(list));
        }
        assertEquals("消息23", text(row(list, 22), R.id.notification_describe_info));

        // A push of a listed type reloads from the first page: the count drops back to 10 and the
        // new message comes first.
        push("{\"type\":10,\"ticketid\":\"T0\",\"desc\":\"刚到的消息\"}");
        assertEquals(10, items(list));
        assertEquals("刚到的消息", text(row(list, 0), R.id.notification_describe_info));
    }

    @Test
    public void rowsShowTypeTextImageAndDayLabelsAndRichRowOpensItsLink() throws Exception {
        signIn("zhangsan", "123456");
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Date yesterday = c.getTime();
        c.add(Calendar.DATE, -1);
        // The rows are dated today, yesterday, two days ago and 42 days ago, one for each branch
        // of the day label.
        Date twoDaysAgo = c.getTime();
        c.add(Calendar.DATE, -40);
        Date old = c.getTime();
        // In newest-first order these four rows become list positions 0 to 3.
        add("zhangsan", 2, "A", "抢单标题", "抢单描述", "抢单内容", null, now);
        add("zhangsan", 11, "B", "活动标题", "春季活动", "http://127.0.0.1/page", "http://127.0.0.1/img.png", yesterday);
        add("zhangsan", 4, "C", "SLA标题", "SLA描述", " ", null, twoDaysAgo);
        add("zhangsan", 8, "D", "欢迎使用", null, null, null, old);

        FXRecyclerView list = open(null);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat full = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");

        View a = row(list, 0);
        assertEquals("新抢单", text(a, R.id.notification_type_info));
        // For this type the row shows the content, not the desc.
        assertEquals("抢单内容", text(a, R.id.notification_describe_info));
        // The label is the day word, four spaces, then the time.
        assertEquals("今天    " + time.format(now), text(a, R.id.notification_time));
        // The image view is hidden when there is no image URL, and shown for row b, which has one.
        assertEquals(View.GONE, a.findViewById(R.id.notification_advertisement).getVisibility());

        View b = row(list, 1);
        assertEquals("系统消息", text(b, R.id.notification_type_info));
        // For a rich message the content holds the link, so the desc is shown instead.
        assertEquals("春季活动", text(b, R.id.notification_describe_info));
        assertEquals("昨天    " + time.format(yesterday), text(b, R.id.notification_time));
        assertEquals(View.VISIBLE, b.findViewById(R.id.notification_advertisement).getVisibility());

        View cRow = row(list, 2);
        assertEquals("SLA提醒", text(cRow, R.id.notification_type_info));
        // Content made only of a blank is treated as empty, so the desc is shown.
        assertEquals("SLA描述", text(cRow, R.id.notification_describe_info));
        Calendar thisWeek = Calendar.getInstance();
        Calendar thatDay = Calendar.getInstance();
        thatDay.setTime(twoDaysAgo);
        // Two days ago may fall in the previous week, so the expectation follows the same rule as
        // the code: the weekday name within the same week of the year, the full date otherwise.
        String expected = thisWeek.get(Calendar.WEEK_OF_YEAR) == thatDay.get(Calendar.WEEK_OF_YEAR)
                ? new SimpleDateFormat("EEEE").format(twoDaysAgo) + "    " + time.format(twoDaysAgo) : full.format(twoDaysAgo);
        assertEquals(expected, text(cRow, R.id.notification_time));

        View d = row(list, 3);
        assertEquals("欢迎", text(d, R.id.notification_type_info));
        // With no desc or content, the title is shown.
        assertEquals("欢迎使用", text(d, R.id.notification_describe_info));
        assertEquals(full.format(old), text(d, R.id.notification_time));

        // a tap on a row reaches the list's listener for a rich message only
        final List<Notification> tapped = new ArrayList<>();
        ((NotificationFragment) ((ActionBarFragmentActivity) list.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).adapter.setOnNotificationClickListener(tapped::add);
        // Row a is tapped first so that only row b's tap can reach the listener; the size of 1
        // proves a plain row's tap is dropped.
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals(1, tapped.size());
        assertEquals("活动标题", tapped.get(0).getTitle());

        // Clears earlier starts so that getNextStartedActivity below reflects only these taps.
        shadowOf(app()).clearNextStartedActivities();
        row(list, 0).findViewById(R.id.notification_describe_info).performClick();
        // Tapping the text of a plain row starts nothing. On the rich row it starts WebActivity
        // with the content as its initial URL.
        assertNull(shadowOf(app()).getNextStartedActivity());
        row(list, 1).findViewById(R.id.notification_describe_info).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", web.getStringExtra("x5webview_initial_url"));

        // Builds the page from the exact intent the tap produced, checking that the extra is what
        // drives the load.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/page", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }
}
