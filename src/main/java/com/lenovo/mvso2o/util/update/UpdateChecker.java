/*
 * Asks a remote service whether a newer app version exists and, when one does, offers it as a
 * dialog or a notification that starts DownloadService. As an AsyncTask, onPreExecute marks the
 * static checking flag and may show a progress dialog. doInBackground runs the blocking request in
 * checkUpdate, and onPostExecute hands the result to onUpdateResult, which dismisses the dialog,
 * routes the update by mode, calls the optional callback and clears the flag. Both download paths
 * send the same extras: the URL, an MD5 of the file at ApkUtil's path, the server's MD5 and the
 * delta flag.
 */
package com.lenovo.mvso2o.util.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.lenovo.framework.context.AppContext;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.entity.UpdateResponse;
import com.lenovo.framework.util.AppUtil;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.Md5Util;
import com.lenovo.framework.util.update.ApkUtil;
import com.lenovo.framework.util.update.DownloadService;
import com.lenovo.framework.util.update.UpdateCallback;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.UpdateRequest;
import com.lenovo.mvso2o.rest.MediaAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 检查应用升级
 */

public class UpdateChecker extends AsyncTask<Void, Void, UpdateResponse> {
    /**
     * Static so it spans all instances; it is set in onPreExecute and cleared only in
     * onUpdateResult. When it is already set, onPreExecute shows no dialog, but the background
     * check still runs.
     */
    private static volatile boolean checking = false;

    private ProgressDialog progressDialog;

    /**
     * 1 shows a dialog and 2 a notification for a newer version; other values do neither.
     */
    private int mode;

    private Context context;

    private boolean showDialog = true;

    /**
     * Optional; it stays null with the three-argument constructor.
     */
    private UpdateCallback callback;

    public UpdateChecker(Context context, int mode, boolean showDialog) {
        this.context = context;
        this.mode = mode;
        this.showDialog = showDialog;
    }

    public UpdateChecker(Context context, int mode, boolean showDialog, UpdateCallback callback) {
        this.callback = callback;
        this.context = context;
        this.mode = mode;
        this.showDialog = showDialog;
    }

    /**
     * Starts DownloadService right away with the same extras that showNotification packs into its
     * pending intent.
     */
    public static void startDownload(Context context, UpdateResponse response) {
        String updateUrl = response.getUpdateUrl();
        String path = ApkUtil.getApkPath(AppContext.getContext());
        // Hashes the file at ApkUtil's path at call time, so the service gets both the current and
        // the expected MD5.
        String md5Old = Md5Util.getFileMd5(new File(path));
        String md5New = response.getMd5();
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("download_url", updateUrl);
        intent.putExtra("md5_old", md5Old);
        intent.putExtra("md5_new", md5New);
        intent.putExtra("is_delta", response.isDelta());
        context.startService(intent);
    }

    public static void showNotification(Context context, UpdateResponse response) {
        String updateUrl = response.getUpdateUrl();
        String path = ApkUtil.getApkPath(AppContext.getContext());
        String md5Old = Md5Util.getFileMd5(new File(path));
        String md5New = response.getMd5();

        Intent notifyIntent = new Intent(context.getApplicationContext(), DownloadService.class);
        notifyIntent.putExtra("download_url", updateUrl);
        notifyIntent.putExtra("md5_old", md5Old);
        notifyIntent.putExtra("md5_new", md5New);
        notifyIntent.putExtra("is_delta", response.isDelta());

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification replaces the extras
        // of an earlier pending intent rather than making a second one.
        PendingIntent pendingIntent =
                PendingIntent.getService(context, 0, notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int iconRes = context.getApplicationInfo().icon;
        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(context.getString(R.string.android_auto_update_notify_ticker))
                .setContentTitle(context.getString(R.string.android_auto_update_notify_content))
                .setContentText(response.getUpdateLog()).
                        setSmallIcon(iconRes)
                .setContentIntent(pendingIntent).build();
        // The assignment replaces any flags the builder set; auto-cancel removes the notification
        // once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager) context.
                getSystemService(
                        Context.NOTIFICATION_SERVICE
                );
        // The fixed id 0 makes a new notice replace an older one.
        nm.notify(0, notification);
    }

    private void handleUpdate(UpdateResponse response) {
        String updateLog = response.getUpdateLog();
        String updateUrl = response.getUpdateUrl();
        String path = ApkUtil.getApkPath(AppContext.getContext());
        String md5Old = Md5Util.getFileMd5(new File(path));
        String md5New = response.getMd5();

        int versionCode = AppUtil.getVersionCode();

        // Offers the update only when the server's version code is strictly higher than the
        // installed one. An equal code does nothing, even if the server flags an update.
        if (response.getAppVersionCode() > versionCode) {
            if (mode == 2) {
                showNotification(context, response);
            } else if (mode == 1) {
                showUpdateDialog(context, response);
            }
        }
    }

    private void showUpdateDialog(Context context, UpdateResponse response) {
        UpdateDialogHelper.show(context, response);
    }

    /**
     * 检查升级信息
     */
    protected UpdateResponse checkUpdate(Void... nothing) {
        MediaAPI updateApi = ServiceFactory.createService(MediaAPI.class, "https://service.example/itsm/mvs-itsm/");
        UpdateRequest request = new UpdateRequest();
        request.setAppIdentifier(AppUtil.getAppIdentifier());
        request.setAppVersionCode(AppUtil.getVersionCode());
        Call<Result<UpdateResponse>> call = updateApi.getUpdateInfo(request);
        try {
            // Blocking call; it runs on the AsyncTask's worker thread through doInBackground.
            Response<Result<UpdateResponse>> response = call.execute();
            // A null body skips both branches and falls through to return null without a toast.
            if (response.body() != null) {
                // ecode 0 is success. Any other code becomes an exception carrying the server's
                // reason, so it shares the toast path below.
                if (response.body().getEcode() == 0) {
                    DebugLog.log("res:", response.body().getResult().toString());
                    return response.body().getResult();
                } else {
                    throw new Exception(response.body().getReason());
                }
            }
        } catch (final Exception e) {
            // Toasts must be shown on the main thread, so the message is posted to the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(AppContext.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Null means no update info; onUpdateResult then only dismisses the dialog, passes null to
        // the callback and clears checking.
        return null;
    }

    protected void onUpdateResult(UpdateResponse response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Needs both a response and its update flag before handleUpdate compares version codes.
        if (response != null && response.getUpdate()) {
            handleUpdate(response);
        }
        if (callback != null) {
            // Called for every outcome, including null.
            callback.onResult(response);
        }
        // Cleared last so that the next check can show its progress dialog.
        checking = false;
    }

    @Override
    protected UpdateResponse doInBackground(Void... voids) {
        return checkUpdate(voids);
    }

    @Override
    protected void onPostExecute(UpdateResponse result) {
        onUpdateResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (!checking) {
            checking = true;
            if (showDialog) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.android_auto_update_dialog_checking));
                progressDialog.show();
            }
        }
    }
}
