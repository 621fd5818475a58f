/*
 * Returns the path of the installed APK file, which DownloadService uses as the base for delta
 * updates.
 */
package com.lenovo.framework.util.update;

import android.content.Context;

/**
 * 安装包路径
 */
public class ApkUtil {
    /**
     * Path of the APK the app is running from.
     */
    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
