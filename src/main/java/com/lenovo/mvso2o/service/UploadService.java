/*
 * Runs every upload on one background thread, so database passes and ad-hoc file batches never
 * overlap and run in the order they were submitted. A plain start command, a sticky restart and
 * each network-online bus event each queue a fresh pass. Each pass rereads the database, so
 * repeated passes skip files already marked SUCCESS. Progress and results reach the UI only
 * through the application bus and the static lastEvent. onDestroy sets stopped, cancels the call
 * in flight and interrupts the worker. The loops check stopped between steps, so no status is
 * written after a stop.
 */
package com.lenovo.mvso2o.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lenovo.framework.FApplication;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.NetworkUtil;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.config.AppConstants;
import com.lenovo.mvso2o.entity.Attachs;
import com.lenovo.mvso2o.entity.FAttachment;
import com.lenovo.mvso2o.entity.g.Attachment;
import com.lenovo.mvso2o.entity.g.AttachmentDao;
import com.lenovo.mvso2o.rest.MediaAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Response;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 附件上传服务。
 * <p>
 * 启动（{@link #start}）后在一个后台线程上依次上传当前账号（"account_last_logined_name"）的
 * Attachment 记录：NOW_ONCE（用户选择立即同步）的总是上传；NORMAL 和 FAILED 的按
 * "upload_wifi_only"+账号 的设置上传（false 总是，true 仅 Wi-Fi）。每个文件最多尝试
 * {@link AppConstants#maxRetries} 次，结果 SUCCESS / FAILED 写回记录；文件已不存在的记录被删除（DEL）。
 * 一个工单的附件全部上传成功后，用 createAttachmentRecord 把它们关联到该工单。
 * 网络恢复（总线上的 "network_online"）时再上传一遍。{@link #startUpload} 上传不在数据库中的文件（头像）。
 * <p>
 * 每个 {@link UploadEvent} 都发到总线：UPLOADING（进度）走 postProgress，其余走 post。
 */
public class UploadService extends Service {
    /**
     * Intent extra key. Its presence makes onStartCommand take the ad-hoc batch path instead of a
     * database pass.
     */
    private static final String EXTRA_ATTACHMENTS = "attachments";

    /**
     * Static and volatile so getLastEvent can read it from any thread, even after the service
     * instance is gone. Every post overwrites it, progress events included.
     */
    private static volatile UploadEvent lastEvent;

    /**
     * Single-thread executor created in onCreate. A network-online event that arrives mid-pass
     * waits until the current pass ends.
     */
    private ExecutorService worker;
    private Subscription networkSubscription;
    /**
     * Written only in onDestroy on the main thread and polled by the worker loops, hence volatile.
     */
    private volatile boolean stopped;
    /**
     * Held so onDestroy can cancel a blocking execute from another thread; upload clears it in its
     * finally block.
     */
    private volatile Call<Result> currentCall;
    private MediaAPI mediaAPI;

    /** 上传方式，code 存在 Attachment.status 中 */
    public enum UploadMode {
        /** 待上传，按设置的方式上传 */
        NORMAL(0),
        /** 上传失败 */
        FAILED(1),
        /** 已上传 */
        SUCCESS(2),
        /** 立即上传 */
        NOW_ONCE(3);

        /**
         * Stored in Attachment.status, and unsynced filters on it, so a changed code would misread
         * existing records.
         */
        private final int code;

        UploadMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** 上传事件 */
    public static class UploadEvent {
        public enum Status {NEW, UPLOADING, SUCCESS, FAILURE}

        /**
         * EventType adds DEL for a record removed because its file is gone. Status has no DEL, so
         * anything reading status sees such records as FAILURE.
         */
        public enum EventType {NEW, DEL, UPLOADING, SUCCESS, FAILURE}

        public String path;
        public String ticketId;
        public String clientName;
        public String lazyId;
        /** 由 type 得出：DEL 为 FAILURE，其余与 type 同名 */
        public Status status;
        public EventType type;
        /** 0-100 */
        public int progress;

        /**
         * status is derived by name: SUCCESS gives Status.valueOf("SUCCESS"). DEL is mapped
         * explicitly because valueOf has no DEL constant and would throw IllegalArgumentException.
         */
        UploadEvent(FAttachment attachment, EventType type, int progress) {
            this.path = attachment.getPath();
            this.ticketId = attachment.getTicketid();
            this.clientName = attachment.getClientName();
            this.lazyId = attachment.getLazyId();
            this.type = type;
            this.status = type == EventType.DEL ? Status.FAILURE : Status.valueOf(type.name());
            this.progress = progress;
        }
    }

    /**
     * Sends no extra, so onStartCommand queues a database pass. Calling it while the service runs
     * just queues another pass.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, UploadService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, UploadService.class));
    }

    /** 上传给定的文件（无需在数据库中），如头像 */
    public static void startUpload(Context context, ArrayList<FAttachment> attachments) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra(EXTRA_ATTACHMENTS, attachments);
        context.startService(intent);
    }

    /** 最近一次上传事件，还没有时为 null */
    public static UploadEvent getLastEvent() {
        return lastEvent;
    }

    /** 当前账号未上传成功的附件数 */
    public static int getUnsyncedCount() {
        // Counts every record whose status is not SUCCESS, so NORMAL, FAILED and NOW_ONCE all
        // count. It queries on the calling thread and narrows the long count to int.
        return (int) unsynced(PreferenceUtil.getString("account_last_logined_name", "")).count();
    }

    /** 账号未上传成功的附件 */
    private static QueryBuilder<Attachment> unsynced(String account) {
        // The account and not-SUCCESS conditions are ANDed. An empty account string matches only
        // records saved with an empty account.
        return MVSApplication.getDaoSession().getAttachmentDao().queryBuilder()
                .where(AttachmentDao.Properties.Account.eq(account),
                        AttachmentDao.Properties.Status.notEq(UploadMode.SUCCESS.getCode()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
        mediaAPI = ServiceFactory.createService(MediaAPI.class);
        // Only the exact string "network_online" queues a pass; other bus objects are ignored. The
        // subscription lasts until onDestroy.
        networkSubscription = FApplication.getBus().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if ("network_online".equals(event)) {
                    scheduleUploadPending();
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart delivers a null intent, which falls through to a database pass.
        if (intent != null && intent.hasExtra(EXTRA_ATTACHMENTS)) {
            final ArrayList<FAttachment> attachments = (ArrayList<FAttachment>) intent.getSerializableExtra(EXTRA_ATTACHMENTS);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // stopped is checked before and after each upload, so nothing is posted for a
                    // batch once the service is destroyed.
                    for (FAttachment attachment : attachments) {
                        if (stopped) return;
                        post(new UploadEvent(attachment, UploadEvent.EventType.NEW, 0));
                        boolean ok = upload(attachment);
                        if (stopped) return;
                        post(ok ? new UploadEvent(attachment, UploadEvent.EventType.SUCCESS, 100)
                                : new UploadEvent(attachment, UploadEvent.EventType.FAILURE, 0));
                    }
                }
            });
        } else {
            scheduleUploadPending();
        }
        // START_STICKY makes the system recreate a killed service. Pending database records are
        // picked up again, but an ad-hoc batch is not redelivered.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Order matters. stopped comes first so the loops exit at their next check. The bus is
        // dropped so no new pass is queued. The in-flight call is cancelled so its blocking
        // execute returns.
        stopped = true;
        networkSubscription.unsubscribe();
        // Copied to a local because the worker may null the field between the null check and
        // cancel.
        Call<Result> call = currentCall;
        if (call != null) {
            call.cancel();
        }
        // Drops passes still queued and interrupts the running task.
        worker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    /**
     * Called from the main thread and from bus callbacks, so the blocking pass is handed to the
     * worker instead of running in place.
     */
    private void scheduleUploadPending() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                uploadPending();
            }
        });
    }

    /** 上传当前账号待上传的记录：NOW_ONCE 在前，其余按设置的方式。 */
    private void uploadPending() {
        // A pass while offline or stopped ends at once; the next network_online event or start
        // queues another.
        if (stopped || !NetworkUtil.isNetworkAvailable(this)) return;
        String account = PreferenceUtil.getString("account_last_logined_name", "");
        AttachmentDao dao = MVSApplication.getDaoSession().getAttachmentDao();
        List<Attachment> pending = unsynced(account).list();
        // The Wi-Fi-only flag is kept per account by appending the account to the key; for account
        // a the key is "upload_wifi_onlya". modeAllows is true when the flag is off, or when it is
        // on and Wi-Fi is active.
        boolean modeAllows = !PreferenceUtil.getBoolean("upload_wifi_only" + account, false) || isWifi();
        List<Attachment> queue = new ArrayList<>();
        // NOW_ONCE records are queued first and regardless of modeAllows.
        for (Attachment att : pending) {
            if (att.getStatus() == UploadMode.NOW_ONCE.getCode()) queue.add(att);
        }
        // Example: Wi-Fi-only on while on mobile data gives modeAllows false, so only NOW_ONCE
        // records upload and NORMAL and FAILED ones wait for the next pass.
        if (modeAllows) {
            for (Attachment att : pending) {
                if (att.getStatus() != UploadMode.NOW_ONCE.getCode()) queue.add(att);
            }
        }
        // The queue is a snapshot from the start of the pass; records added later wait for the
        // next pass.
        for (Attachment att : queue) {
            if (stopped) return;
            FAttachment fa = FAttachment.from(att);
            // A missing file can never succeed, so its record is deleted instead of marked FAILED
            // and is not retried on every pass. fa is built first so the DEL event still carries
            // the record's fields.
            if (!new File(att.getPath()).exists()) {
                // 文件已被删除，无法再上传
                dao.delete(att);
                post(new UploadEvent(fa, UploadEvent.EventType.DEL, 0));
                continue;
            }
            boolean ok = upload(fa);
            // After a stop the result is not written, so the record keeps its old status and is
            // retried on the next run.
            if (stopped) return;
            // A NOW_ONCE record that fails becomes FAILED, and from then on it waits for the
            // network-mode setting like any other.
            att.setStatus(ok ? UploadMode.SUCCESS.getCode() : UploadMode.FAILED.getCode());
            dao.update(att);
            if (ok) {
                post(new UploadEvent(fa, UploadEvent.EventType.SUCCESS, 100));
                // Checked after every success, so the ticket is linked as soon as the last of its
                // files succeeds.
                linkIfTicketDone(dao, account, att.getTicketid());
            } else {
                post(new UploadEvent(fa, UploadEvent.EventType.FAILURE, 0));
            }
        }
    }

    /** 工单的附件都已上传时，把它们记录到工单上 */
    private void linkIfTicketDone(AttachmentDao dao, String account, String ticketid) {
        // Files saved without a ticket id are never linked.
        if (ticketid == null || ticketid.length() == 0) return;
        List<Attachment> ticketFiles = dao.queryBuilder()
                .where(AttachmentDao.Properties.Account.eq(account), AttachmentDao.Properties.Ticketid.eq(ticketid))
                .list();
        JsonArray files = new JsonArray();
        for (Attachment att : ticketFiles) {
            // Any record of the ticket not yet SUCCESS ends the check with nothing sent. For
            // example, with two SUCCESS and one NORMAL, nothing is sent until the third succeeds.
            if (att.getStatus() != UploadMode.SUCCESS.getCode()) return;
            JsonObject file = new JsonObject();
            // The lazyId is sent as the file id, the same value that upload sends as its id part.
            file.addProperty("id", att.getLazyId());
            file.addProperty("type", att.getType());
            files.add(file);
        }
        JsonObject body = new JsonObject();
        body.add("files", files);
        // Blocks the worker until the server answers. A failure is only logged; since every record
        // is already SUCCESS, this ticket is linked again only if another of its files later
        // succeeds.
        try {
            Result<Attachs> result = mediaAPI.createAttachmentRecord(ticketid,
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                    .toBlocking().first();
            DebugLog.info("attachment record " + ticketid + ": " + result);
        } catch (RuntimeException e) {
            DebugLog.log(e);
        }
    }

    /** 上传一个文件，失败时重试，最多 maxRetries 次 */
    private boolean upload(final FAttachment attachment) {
        // Stops early once stopped is set. With maxRetries at 3 a file gets at most three calls;
        // at 0 or below nothing is sent and the result is false.
        for (int attempt = 0; attempt < AppConstants.maxRetries && !stopped; attempt++) {
            try {
                // Each attempt gets a new ProgressBody, so a retry posts progress from 0 again. A
                // null type is sent as an empty text part.
                Call<Result> call = mediaAPI.uploadAttachmentAsync(
                        new ProgressBody(attachment),
                        RequestBody.create(MediaType.parse("text/plain"), attachment.getLazyId()),
                        RequestBody.create(MediaType.parse("text/plain"), attachment.getType() == null ? "" : attachment.getType()));
                // Published before execute so onDestroy can cancel the blocking call.
                currentCall = call;
                Response<Result> response = call.execute();
                // Success needs an HTTP 2xx, a parsed body and a body status of 1. Anything else
                // counts as a failed attempt and is retried.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    return true;
                }
                DebugLog.info("upload " + attachment.getLazyId() + " refused: " + (response.body() != null ? response.body().getReason() : response.code()));
            } catch (IOException e) {
                DebugLog.log(e);
            } finally {
                // Cleared so onDestroy does not cancel a call that has already finished.
                currentCall = null;
            }
        }
        return false;
    }

    /**
     * Only the active network counts. With no active network this is false, so a Wi-Fi-only
     * account then uploads only NOW_ONCE records.
     */
    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Static so the static nested ProgressBody can post through it. Every event, progress
     * included, replaces lastEvent.
     */
    private static void post(UploadEvent event) {
        lastEvent = event;
        if (event.type == UploadEvent.EventType.UPLOADING) {
            FApplication.getBus().postProgress(event);
        } else {
            FApplication.getBus().post(event);
        }
    }

    /** 文件内容，写出时发出 UPLOADING 进度事件 */
    private static class ProgressBody extends RequestBody {
        private final FAttachment attachment;
        private final File file;

        ProgressBody(FAttachment attachment) {
            this.attachment = attachment;
            this.file = new File(attachment.getPath());
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // File.length gives 0 for a missing file.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    // Integer division truncates: for a 20000-byte file, the first 8192-byte chunk
                    // gives 819200/20000 = 40. The zero guard applies only when total was read as
                    // 0 but bytes still arrive; a file that is empty throughout posts no progress
                    // at all.
                    int percent = total == 0 ? 100 : (int) (written * 100 / total);
                    // Posted only when the whole percent changes, so there is at most one event
                    // per percent, however small the chunks.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new UploadEvent(attachment, UploadEvent.EventType.UPLOADING, percent));
                    }
                }
            } finally {
                // Closed in finally so a failed or cancelled write does not leave the file open.
                in.close();
            }
        }
    }
}
