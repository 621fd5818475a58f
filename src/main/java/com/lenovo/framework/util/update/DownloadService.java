/*
 * Runs one update per intent on the IntentService worker thread. It downloads the whole body into
 * memory, then writes it as the APK or applies it as a bsdiff patch to the installed APK. It then
 * checks the MD5 of the result and only on a match hands the file to the package installer. Every
 * failure ends with the file deleted and a toast posted to the main thread.
 */
package com.lenovo.framework.util.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lenovo.framework.network.client.HttpClientFactory;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.Md5Util;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载并安装新版本.
 * Extras: "download_url" (the full APK, or with "is_delta" a bsdiff patch against the installed
 * APK), "md5_old" (MD5 of the installed APK), "md5_new" (MD5 the new APK must have).
 * The new APK is checked against md5_new before the package installer is started; on a mismatch
 * or a failed download a toast says so and nothing is installed.
 */
public class DownloadService extends IntentService {
    /**
     * This MIME type is what makes the installer treat the file as a package.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("download_url");
        String md5Old = intent.getStringExtra("md5_old");
        String md5New = intent.getStringExtra("md5_new");
        boolean isDelta = intent.getBooleanExtra("is_delta", false);

        // The file name is the same every time, so each run overwrites the previous update.apk in
        // the app-specific download folder.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File apk = new File(dir, "update.apk");
        try {
            byte[] body = download(url);
            if (isDelta) {
                // A patch only rebuilds the right APK from the exact base it was made against; a
                // different base is caught by the MD5 check below.
                File installed = new File(ApkUtil.getApkPath(this));
                DebugLog.log("update", "patching " + installed + " (md5 " + md5Old + ")");
                OutputStream out = new FileOutputStream(apk);
                try {
                    Patch.patch(readAll(installed), body, out);
                } finally {
                    // Closing here flushes the patched file before its MD5 is computed.
                    out.close();
                }
            } else {
                writeAll(apk, body);
            }
        } catch (Exception e) {
            // Network errors, non-success HTTP codes and patch errors all end up here, and the
            // partial file is removed.
            DebugLog.logError(e);
            apk.delete();
            toast(R.string.update_download_failed);
            return;
        }

        String md5 = Md5Util.getFileMd5(apk);
        // A read error (null MD5) counts as a mismatch. equalsIgnoreCase lets an upper-case
        // md5_new match the lower-case hex, and a missing md5_new never matches.
        if (md5 == null || !md5.equalsIgnoreCase(md5New)) {
            DebugLog.log("update", "md5 mismatch: got " + md5 + ", expected " + md5New);
            apk.delete();
            toast(R.string.update_md5_mismatch);
            return;
        }

        // The installer gets a content:// URI of the app's FileProvider (authority
        // "<package>.fileprovider", paths in res/xml/update_file_paths.xml) and a read grant.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, APK_MIME_TYPE);
        // NEW_TASK is required to start an activity from a Service context; the read grant lets
        // the installer open the FileProvider URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    private byte[] download(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = HttpClientFactory.create(AppConfig.UserSession, null, null).newCall(request).execute();
        try {
            // A non-success status throws, so an error page is never saved as the APK; the
            // response is closed in every case.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().bytes();
        } finally {
            response.close();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized to the file length up front to avoid regrowing while the
            // installed APK is read.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void writeAll(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * The toast is posted to the main looper and uses the application context, because the worker
     * thread has no looper and the service may stop once onHandleIntent returns.
     */
    private void toast(final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
