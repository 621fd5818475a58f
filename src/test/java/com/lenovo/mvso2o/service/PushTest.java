/*
 * Drives GetuiIntentService with started intents carrying JSON payloads, then checks where each
 * push lands. That means rows in NotificationDao, system notifications whose id is the ticket id's
 * hashCode, and events on the application bus. The overridden home() subscribes to the bus after
 * signing in but before MainActivity starts, so sign-in events are never recorded while the home
 * screen's are. Later tests follow pushes into whatever screen is in front.
 */
package com.lenovo.mvso2o.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.entity.g.Notification;
import com.lenovo.mvso2o.entity.g.NotificationDao;
import com.lenovo.mvso2o.ui.LoginActivity;
import com.lenovo.mvso2o.ui.MainActivity;
import com.lenovo.mvso2o.ui.WebActivity;
import com.lenovo.mvso2o.ui.fragment.NotificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Pushes delivered to GetuiIntentService as the push SDK stand-in delivers them (started intents). */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestSupport {
    /**
     * Filled by the bus listener home() installs; null in a test that has not called home().
     */
    private List<Object> events;

    /**
     * Builds the payload by plain concatenation with no escaping, so arguments must not contain
     * quotes; msg(3, "T3", "x", "", 0) gives
     * {"type":3,"ticketid":"T3","title":"标题3","desc":"x","content":"","showtype":0}.
     */
    private static String msg(int type, String ticket, String desc, String content, int showtype) {
        return "{\"type\":" + type + ",\"ticketid\":\"" + ticket + "\",\"title\":\"标题" + type + "\",\"desc\":\"" + desc
                + "\",\"content\":\"" + content + "\",\"showtype\":" + showtype + "}";
    }

    private static NotificationDao dao() {
        return MVSApplication.getDaoSession().getNotificationDao();
    }

    private static ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Override
    protected ActivityController<MainActivity> home() throws Exception {
        Intent home = signIn("zhangsan", "123456");
        events = listen(FApplication.getBus().toObservable());
        return start(MainActivity.class, home);
    }

    @Test
    public void routedPushesAreStoredCountedAndNotifiedWithTheirExtra() throws Exception {
        home();
        // A start carrying only a client id and no payload; the service stores the id in
        // preferences under getui_cid.
        Robolectric.buildService(GetuiIntentService.class, new Intent(app(), GetuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, "cid-42")).create().startCommand(0, 1);
        assertEquals("cid-42", PreferenceUtil.getString("getui_cid", ""));

        // Baseline taken first because PushManager is a shared instance that may already hold
        // feedbacks; each routed push below adds one.
        int feedbacks = PushManager.getInstance().getFeedbacks().size();
        // Indexed by push type; slots 0 and 1 are never read since the loop starts at 2, so type 4
        // expects open_filter and type 8 open_notification.
        String[] extras = {null, null, "open_grab", "open_receving", "open_filter", "open_notification",
                "open_notification", "open_filter", "open_notification"};
        for (int type = 2; type <= 8; type++) {
            // Cleared each round so events.get(0) is the first event of this push.
            events.clear();
            push(msg(type, "T" + type, "内容" + type, "", 0));
            // Looked up by the ticket id's hashCode, e.g. "T2".hashCode() in the first round.
            android.app.Notification n = notices().getNotification(("T" + type).hashCode());
            assertNotNull("type " + type, n);
            assertEquals("内容" + type, n.extras.getString(android.app.Notification.EXTRA_TEXT));
            Intent target = shadowOf(n.contentIntent).getSavedIntent();
            assertTrue("type " + type, target.getBooleanExtra(extras[type], false));
            assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
            // FLAG_UPDATE_CURRENT makes a later notification for the same target replace the
            // extras of the earlier pending intent.
            assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_UPDATE_CURRENT) != 0);
            assertEquals("new_notification", events.get(0));
            if (type == 2) assertTrue(events.contains("new_grab"));
            if (type == 3) assertTrue(events.contains("new_receive"));
            if (type == 5 || type == 6) {
                // For types 5 and 6 the second event is the stored Notification entity itself,
                // carrying the push type.
                assertEquals(Integer.valueOf(type), ((Notification) events.get(1)).getType());
                assertTrue(events.contains("key_refresh_list"));
                assertEquals(type == 6, events.contains("key_refresh_receive_list"));
            }
        }
        // Ordered by id so index 0 is the first push, type 2 with ticket T2; the seven rows are
        // types 2 through 8.
        List<Notification> stored = dao().queryBuilder().orderAsc(NotificationDao.Properties.Id).list();
        assertEquals(7, stored.size());
        assertEquals("zhangsan", stored.get(0).getAccount());
        assertFalse(stored.get(0).getReaded());
        assertEquals("T2", stored.get(0).getTicketid());
        assertEquals(feedbacks + 7, PushManager.getInstance().getFeedbacks().size());

        // no text: counted but not stored; no ticket id: a generated one
        events.clear();
        push("{\"type\":10,\"title\":\" \"}");
        assertEquals(7, dao().count());
        assertTrue(events.contains("new_notification"));

        // a new version push starts the update check, which notifies about the server's newer version (id 0)
        push("{\"type\":9,\"title\":\"新版本\"}");
        // The update check talks to MockServer off the main thread, so the test polls until the
        // notification with id 0 appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices().getNotification(0) != null;
            }
        });
        assertEquals("1. 修复若干问题\n2. 优化工单列表",
                notices().getNotification(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void logoutPushSignsOutAndLaterPushesAreDropped() throws Exception {
        home();
        // Earlier started activities are cleared so the next one read is the one the sign-out push
        // opens.
        shadowOf(app()).clearNextStartedActivities();
        push("{\"type\":1,\"title\":\"下线\"}");
        assertFalse(AppConfig.UserSession.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, dao().count());

        // A push that would normally be stored and notified, sent after sign-out, leaves no row
        // and no notification.
        push(msg(2, "T9", "新单", "", 0));
        assertEquals(0, dao().count());
        assertNull(notices().getNotification("T9".hashCode()));
    }

    @Test
    public void newOrderInFrontWithAnotherScreenOnTopAsksAndViewOpensOrders() throws Exception {
        ActivityController<MainActivity> mainCtl = home();
        MainActivity main = mainCtl.get();
        // The message list is opened the way the app opens fragment screens, with its title
        // resource as an extra, so it sits above MainActivity.
        Intent list = fragmentHost(NotificationFragment.class).putExtra("fragment_title", R.string.messages);
        ActionBarFragmentActivity top = start(ActionBarFragmentActivity.class, list).get();

        push(msg(3, "T3", "有新的派单", "", 0));
        // A new-order push while another screen is in front shows a dialog and still posts the
        // notification.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(notices().getNotification("T3".hashCode()));
        events.clear();
        // The negative button is the one that views the order. It finishes the screen on top,
        // keeps MainActivity, starts it with open_receving, marks the row read and posts the
        // read-count event.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(top.isFinishing());
        assertFalse(main.isFinishing());
        Intent open = shadowOf(top).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("open_receving", false));
        assertTrue(dao().queryBuilder().where(NotificationDao.Properties.Ticketid.eq("T3")).unique().getReaded());
        assertTrue(events.contains("new_notification_read_number"));
        // Delivers the started intent to the existing MainActivity, which then asks the receive
        // list to refresh.
        mainCtl.newIntent(open);
        assertTrue(events.contains("key_refresh_receive_list"));
    }

    @Test
    public void bannerShowsFiveSecondsAndOpensTheMessageList() throws Exception {
        MainActivity main = home().get();
        View banner = main.findViewById(R.id.ad_view);
        // Type 10 with showtype 1 shows the banner; idling five seconds of main-looper time hides
        // it again.
        push(msg(10, "S1", "系统维护通知", "", 1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("系统维护通知", text(banner, R.id.ad_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, banner.getVisibility());

        // This push carries a link in content, but tapping the banner opens the message list, not
        // the link.
        push(msg(10, "S2", "再次通知", "http://127.0.0.1/ignored", 1));
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionBarFragmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NotificationFragment.class.getName(), open.getStringExtra("fragment_class_name"));
        assertEquals(R.string.messages, open.getIntExtra("fragment_title", 0));

        // with the message list in front, the banner shows there and a tap opens the message list
        ActionBarFragmentActivity list = start(ActionBarFragmentActivity.class, open).get();
        push(msg(10, "S3", "列表中的通知", "", 1));
        View listBanner = list.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, listBanner.getVisibility());
        assertEquals("列表中的通知", text(listBanner, R.id.ad_title));
        listBanner.performClick();
        assertEquals(NotificationFragment.class.getName(),
                shadowOf(list).getNextStartedActivity().getStringExtra("fragment_class_name"));
    }

    @Test
    public void richPushShowsTheFullScreenDialogOnceThenABannerWithItsLink() throws Exception {
        MainActivity main = home().get();
        // canShowAd is a static flag on MainActivity; it must be true before the first rich push,
        // and the push turns it false.
        assertTrue(MainActivity.canShowAd);
        push(msg(11, "R1", "春季活动", "http://127.0.0.1/ad1", 1));
        assertFalse(MainActivity.canShowAd);
        // The full-screen ad is a DialogFragment added under the tag ad.
        DialogFragment ad = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ad");
        Dialog dialog = ad.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        assertEquals("春季活动", text(dialog.getWindow().getDecorView(), R.id.ad_title));
        // Tapping the inner ad area dismisses the dialog and opens WebActivity with the push's
        // content link.
        click(dialog.findViewById(R.id.ad_inner));
        assertFalse(dialog.isShowing());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/ad1", web.getStringExtra("x5webview_initial_url"));

        // A second rich push finds canShowAd false and falls back to the banner, whose tap opens
        // this push's link.
        push(msg(11, "R2", "第二条", "http://127.0.0.1/ad2", 1));
        View banner = main.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals("http://127.0.0.1/ad2", shadowOf(main).getNextStartedActivity().getStringExtra("x5webview_initial_url"));
    }
}
