/*
 * Runs UploadService against MockServer. Each test signs in, listens on both bus streams, switches
 * to a mobile network, and forgets earlier events and started services. It then inserts Attachment
 * rows backed by real files and waits for their status column to change. Results are checked on
 * the database rows, on the server's file records, and on the two streams.
 */
package com.lenovo.mvso2o.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.config.AppConstants;
import com.lenovo.mvso2o.entity.g.Attachment;
import com.lenovo.mvso2o.entity.g.AttachmentDao;
import com.lenovo.mvso2o.rest.MediaAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.lenovo.mvso2o.service.UploadService.UploadEvent;
import com.lenovo.mvso2o.service.UploadService.UploadMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ServerState;

/** UploadService: rows uploaded now and by the mode, statuses, retries, the count and the events on both streams. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest extends TestSupport {
    private List<Object> events;
    private List<Object> progress;
    private ServiceController<UploadService> service;
    private AttachmentDao dao;

    @Before
    public void signInAndListen() throws Exception {
        signIn("zhangsan", "123456");
        dao = MVSApplication.getDaoSession().getAttachmentDao();
        events = listen(FApplication.getBus().toObservable());
        progress = listen(FApplication.getBus().toProgressObservable());
        // Mobile, not Wi-Fi, so rows waiting for Wi-Fi stay put until a test switches networks.
        network(ConnectivityManager.TYPE_MOBILE);
        events.clear();
        // So runStartedService takes the start this test makes, not an earlier one.
        shadowOf(app()).clearStartedServices();
    }

    @Test
    public void nowOnceGoesAtOnceOthersWaitForWifiThenTheTicketIsLinked() throws Exception {
        // The Wi-Fi-only preference is keyed by the setting name plus the account login.
        PreferenceUtil.putBoolean("upload_wifi_only" + "zhangsan", true);
        // 20000 bytes is large enough for several progress events; the 3000-byte NORMAL row waits
        // for Wi-Fi.
        final Attachment now = row("A1", "T001001", UploadMode.NOW_ONCE, 20000);
        final Attachment later = row("B1", "T001001", UploadMode.NORMAL, 3000);
        startService();
        awaitStatus(now, UploadMode.SUCCESS);

        assertEquals(UploadMode.NORMAL.getCode(), dao.load(later.getId()).getStatus());
        assertArrayEquals(Files.readAllBytes(new File(now.getPath()).toPath()), file("A1").data);
        assertNull(file("B1"));
        // One left: the NORMAL row still waiting for Wi-Fi.
        assertEquals(1, UploadService.getUnsyncedCount());
        assertEquals(UploadEvent.EventType.SUCCESS, UploadService.getLastEvent().type);
        assertEquals("A1", UploadService.getLastEvent().lazyId);
        // progress only on the progress stream, rising to 100; the result only on the main stream
        assertTrue(progress.size() > 1);
        for (Object o : progress) assertEquals(UploadEvent.EventType.UPLOADING, ((UploadEvent) o).type);
        assertEquals(100, ((UploadEvent) progress.get(progress.size() - 1)).progress);
        List<UploadEvent> main = uploadEvents();
        assertEquals(1, main.size());
        assertEquals(UploadEvent.EventType.SUCCESS, main.get(0).type);

        // Wi-Fi comes: the connectivity change reaches the bus and the waiting row goes up
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(events.contains("network_online"));
        awaitStatus(later, UploadMode.SUCCESS);
        // The ticket link reaches the server records after the uploads finish, so it is polled for
        // separately.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "T001001".equals(file("A1").ticketid) && "T001001".equals(file("B1").ticketid);
            }
        });
        assertEquals(0, UploadService.getUnsyncedCount());
        // the linked file comes back from the server, the folders of its address sent as they are
        retrofit2.Call<okhttp3.ResponseBody> get = ServiceFactory.createService(MediaAPI.class).getFile("attUpload/B1");
        assertTrue(get.request().url().encodedPath().endsWith("/attUpload/B1"));
        byte[] back = get.execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(new File(later.getPath()).toPath()), back);

    }

    @Test
    public void refusedUploadIsRetriedThenFailedAndGoesUpOnTheNextPass() throws Exception {
        // A record with id C1 owned by another account occupies the id, so the server refuses this
        // account's C1 upload.
        ServerState.FileRecord foreign = new ServerState.FileRecord();
        foreign.id = "C1";
        foreign.owner = "lisi";
        server.getState().files.add(foreign);
        final Attachment gone = row("D1", "T001002", UploadMode.NORMAL, 0);
        final Attachment refused = row("C1", "T001002", UploadMode.NORMAL, 100);
        // D1's file is deleted before the service runs, so that row is removed and reported with a
        // DEL event.
        new File(gone.getPath()).delete();
        startService();
        awaitStatus(refused, UploadMode.FAILED);

        assertNull(dao.load(gone.getId()));
        int attempts = 0;
        // Each attempt ends in a progress event at 100, so their count is the number of attempts.
        for (Object o : progress) if (((UploadEvent) o).progress == 100) attempts++;
        assertEquals((int) AppConstants.maxRetries, attempts);
        List<UploadEvent> main = uploadEvents();
        assertEquals(2, main.size());
        assertEquals(UploadEvent.EventType.DEL, main.get(0).type);
        assertEquals("D1", main.get(0).lazyId);
        assertEquals(UploadEvent.EventType.FAILURE, main.get(1).type);
        assertEquals(UploadEvent.Status.FAILURE, UploadService.getLastEvent().status);
        assertEquals(1, UploadService.getUnsyncedCount());
        // The refused upload never marked the other account's record uploaded.
        assertFalse(foreign.uploaded);

        // the server accepts it now: the next start uploads the failed row
        server.getState().files.remove(foreign);
        // The static start records a fresh started-service intent; it is delivered to the same
        // controller with start id 2 rather than to a new service.
        UploadService.start(app());
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
        awaitStatus(refused, UploadMode.SUCCESS);
        assertEquals(0, UploadService.getUnsyncedCount());
    }

    private void startService() {
        UploadService.start(app());
        service = runStartedService(UploadService.class);
    }

    /**
     * Fills size bytes with a pattern seeded by the id's hash, each value cut to a byte, so files
     * differ and byte comparisons catch mix-ups; size 0 writes an empty file.
     */
    private Attachment row(String lazyId, String ticketid, UploadMode mode, int size) throws Exception {
        File f = new File(MVSApplication.getAppDir() + "/file/" + lazyId + ".jpg");
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 31 + lazyId.hashCode());
        Files.write(f.toPath(), data);
        Attachment att = new Attachment(null, lazyId, "image", f.getPath(), ticketid, "客户" + ticketid, "zhangsan", mode.getCode());
        // insert assigns the row id that awaitStatus later loads by.
        dao.insert(att);
        return att;
    }

    private void awaitStatus(final Attachment att, final UploadMode mode) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the row fresh on each poll; a deleted row makes load return null and this
                // call throw.
                return dao.load(att.getId()).getStatus() == mode.getCode();
            }
        });
    }

    private ServerState.FileRecord file(String id) {
        // Iterates a copy because server threads may change the list; only records marked uploaded
        // count, otherwise null.
        for (ServerState.FileRecord f : new ArrayList<>(server.getState().files)) {
            if (f.id.equals(id) && f.uploaded) return f;
        }
        return null;
    }

    private List<UploadEvent> uploadEvents() {
        List<UploadEvent> list = new ArrayList<>();
        // Copies the synchronized event list before filtering, so a late emission cannot interfere
        // with the loop.
        for (Object o : new ArrayList<>(events)) if (o instanceof UploadEvent) list.add((UploadEvent) o);
        return list;
    }
}
