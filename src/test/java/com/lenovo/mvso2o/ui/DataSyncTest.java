/*
 * Covers the data-sync screen reached from the home screen. open() stores four pending
 * attachments, taps the entry and builds the fragment host from the started intent. The screen
 * lists one row per ticket, each with a nested strip of one cell per attachment, reached through
 * the text, strip and cell helpers. Tests select cells, switch the upload mode and change the
 * network, then check row statuses in AttachmentDao and the UploadService intents the screen
 * starts and stops.
 */
package com.lenovo.mvso2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.entity.FAttachment;
import com.lenovo.mvso2o.entity.g.Attachment;
import com.lenovo.mvso2o.entity.g.AttachmentDao;
import com.lenovo.mvso2o.service.UploadService;
import com.lenovo.mvso2o.service.UploadService.UploadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** 数据同步: pending attachments by ticket, selection + 立即同步, the 总是/仅WIFI switch, the count and the offline button. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest extends TestSupport {
    private AttachmentDao dao;
    /**
     * Root view of the data-sync fragment inside the fragment host; set by open().
     */
    private View screen;
    /**
     * Controller of the UploadService the screen started, once a test has run it.
     */
    private ServiceController<UploadService> service;

    /** Signs in as zhangsan, stores his pending rows, and opens 数据同步 from the main screen. */
    private void open() throws Exception {
        Intent main = signIn("zhangsan", "123456");
        // Mobile network, so Wi-Fi-only rows are not sent unless chosen for immediate sync.
        network(ConnectivityManager.TYPE_MOBILE);
        dao = MVSApplication.getDaoSession().getAttachmentDao();
        row("X1", "T001001", "北京华联商厦", "zhangsan");
        row("Y1", "T001002", "中关村科技大厦", "zhangsan");
        row("X2", "T001001", "北京华联商厦", "zhangsan");
        // The other account's row must not appear, leaving two tickets: T001001 with X1 and X2,
        // and T001002 with Y1.
        row("Z1", "T001004", "别人的客户", "lisi");
        MainActivity activity = start(MainActivity.class, main).get();
        activity.findViewById(R.id.main_data_sync).performClick();
        // The fragment host is built from the intent the entry tap started, as the system would.
        ActionBarFragmentActivity host = start(ActionBarFragmentActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        screen = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Forgets services started so far, so each check sees only what the screen starts.
        shadowOf(app()).clearStartedServices();
    }

    @Test
    public void listsRowsByTicketAndSyncNowUploadsOnlyTheSelection() throws Exception {
        PreferenceUtil.putBoolean("upload_wifi_only" + "zhangsan", true);
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_iv).getVisibility());
        RecyclerView tickets = (RecyclerView) screen.findViewById(R.id.recycler_data_sync);
        assertEquals(2, tickets.getAdapter().getItemCount());
        // Position 0 holds T001002 although a T001001 row was stored first.
        assertEquals("T001002", text(tickets, 0, R.id.ticket_id));
        assertEquals("中关村科技大厦", text(tickets, 0, R.id.client_name));
        assertEquals("T001001", text(tickets, 1, R.id.ticket_id));
        assertEquals(2, strip(tickets, 1).getAdapter().getItemCount());

        click(screen.findViewById(R.id.btn_immedite_sync));
        assertEquals("请选择需要同步的附件", ShadowToast.getTextOfLatestToast());
        // With nothing selected, sync shows a toast and neither starts nor stops the service.
        assertNull(shadowOf(app()).getNextStartedService());
        assertNull("the running service stays", shadowOf(app()).getNextStoppedService());

        // Cell 0 of row 0 is Y1; a second tap clears the selection the first one set.
        View y1 = cell(tickets, 0, 0);
        y1.performClick();
        assertEquals(View.VISIBLE, y1.findViewById(R.id.selected).getVisibility());
        y1.performClick();
        assertEquals(View.GONE, y1.findViewById(R.id.selected).getVisibility());
        final View x1 = cell(tickets, 1, 0);
        x1.performClick();
        click(screen.findViewById(R.id.btn_immedite_sync));
        // The service start may come after the tap returns, so the test polls for the intent.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedService() != null;
            }
        });
        // Before the service runs, only the selected X1 is marked NOW_ONCE in the database.
        assertEquals(UploadMode.NOW_ONCE.getCode(), status("X1"));
        // an uploading event shows the cell's progress bar, and it stays
        Constructor<UploadService.UploadEvent> event = UploadService.UploadEvent.class.getDeclaredConstructor(
                FAttachment.class, UploadService.UploadEvent.EventType.class, int.class);
        event.setAccessible(true);
        FApplication.getBus().postProgress(event.newInstance(FAttachment.from(dao.queryBuilder()
                .where(AttachmentDao.Properties.LazyId.eq("X1")).unique()), UploadService.UploadEvent.EventType.UPLOADING, 40));
        // Runs main-looper work due within 500 ms, so posted and delayed updates of the cell run
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ProgressBar bar = (ProgressBar) cell(tickets, 1, 0).findViewById(R.id.upload_progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        assertEquals(UploadMode.NORMAL.getCode(), status("X2"));
        assertEquals(UploadMode.NORMAL.getCode(), status("Y1"));

        // the restarted service sends the chosen file at once; the others wait for Wi-Fi
        service = runStartedService(UploadService.class);
        // Two left: Y1 and X2 wait for Wi-Fi; the other account's Z1 is not counted.
        awaitText(screen, R.id.left_files_number, "未同步附件数(2)");
        assertEquals(UploadMode.SUCCESS.getCode(), status("X1"));
        assertEquals(UploadMode.NORMAL.getCode(), status("Y1"));
        // x1 is the cell reference taken before the upload; its bar was driven to 100.
        assertEquals(100, ((ProgressBar) x1.findViewById(R.id.upload_progressBar)).getProgress());
        View done = cell(tickets, 1, 0);
        assertEquals(View.VISIBLE, done.findViewById(R.id.upload_status).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.upload_progressBar).getVisibility());
        // After success the cell shows its status view and drops both the bar and the selection
        // mark.
        assertEquals(View.GONE, done.findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void modeSwitchIsStoredPerAccountRestartsTheServiceAndOfflineDisablesSync() throws Exception {
        open();
        // With no stored preference, the screen starts in the always mode.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.always_iv).getVisibility());
        click(screen.findViewById(R.id.always));
        // Tapping the mode already chosen neither saves nor restarts anything.
        assertNull(shadowOf(app()).getNextStartedService());

        click(screen.findViewById(R.id.wifi));
        // The choice is saved under the signed-in account's key only.
        assertTrue(PreferenceUtil.getBoolean("upload_wifi_only" + "zhangsan", false));
        assertFalse(PreferenceUtil.getBoolean("upload_wifi_only" + "lisi", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_iv).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.always_iv).getVisibility());
        // Changing mode stops UploadService and starts it again; the new start is then run.
        assertEquals(UploadService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        service = runStartedService(UploadService.class);
        click(screen.findViewById(R.id.wifi));
        assertNull(shadowOf(app()).getNextStartedService());

        click(screen.findViewById(R.id.always));
        assertFalse(PreferenceUtil.getBoolean("upload_wifi_only" + "zhangsan", true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.always_iv).getVisibility());
        service.destroy();
        service = runStartedService(UploadService.class);
        // Zero: in always mode the signed-in account's three rows leave the count over mobile,
        // while Z1 stays NORMAL.
        awaitText(screen, R.id.left_files_number, "未同步附件数(0)");
        assertEquals(UploadMode.NORMAL.getCode(), dao.queryBuilder().where(AttachmentDao.Properties.LazyId.eq("Z1")).unique().getStatus());

        View sync = screen.findViewById(R.id.btn_immedite_sync);
        // Offline, the sync button is disabled; any connected network enables it again.
        network(-1);
        assertFalse(sync.isEnabled());
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(sync.isEnabled());
    }

    private void row(String lazyId, String ticketid, String client, String account) throws Exception {
        File f = new File(MVSApplication.getAppDir() + "/file/" + lazyId + ".jpg");
        // 2048 zero bytes; file content is never compared here.
        Files.write(f.toPath(), new byte[2048]);
        dao.insert(new Attachment(null, lazyId, "image", f.getPath(), ticketid, client, account, UploadMode.NORMAL.getCode()));
    }

    private int status(String lazyId) {
        return dao.queryBuilder().where(AttachmentDao.Properties.LazyId.eq(lazyId)).unique().getStatus();
    }

    private static String text(RecyclerView tickets, int row, int id) {
        // findViewHolderForAdapterPosition is null for a row not laid out, which makes these
        // helpers throw.
        return text(tickets.findViewHolderForAdapterPosition(row).itemView, id);
    }

    private static RecyclerView strip(RecyclerView tickets, int row) {
        return (RecyclerView) tickets.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.child_recycler);
    }

    private static View cell(RecyclerView tickets, int row, int index) {
        // Cell at index in the attachment strip of ticket row row.
        return strip(tickets, row).findViewHolderForAdapterPosition(index).itemView;
    }
}
