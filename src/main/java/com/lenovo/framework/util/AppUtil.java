/*
 * Reads identity and version from the installed package. The package name serves both as the
 * update identifier and as the lookup key.
 */
package com.lenovo.framework.util;

import android.content.pm.PackageManager;

import com.lenovo.framework.context.AppContext;

/**
 * 应用标识与版本
 */
public class AppUtil {

    /**
     * The identifier the update server knows the app by: its package name.
     */
    public static String getAppIdentifier() {
        return AppInfo.getName();
    }

    /**
     * versionCode of the installed package, 0 when it can't be read.
     */
    public static int getVersionCode() {
        try {
            // Flags value 0 requests no extra package data; only versionCode is read.
            return AppContext.getPackageManager().getPackageInfo(getAppIdentifier(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logError(e);
            return 0;
        }
    }
}
