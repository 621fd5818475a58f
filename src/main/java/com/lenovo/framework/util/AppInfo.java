/*
 * Exposes the package name through the context stored in AppContext. It works only after
 * FApplication.onCreate has set that context.
 */
package com.lenovo.framework.util;

import com.lenovo.framework.context.AppContext;

/**
 * 应用信息
 */
public class AppInfo {
    /**
     * The application's package name; used as the prefix of preference file names.
     */
    public static String getName() {
        return AppContext.getApplicationContext().getPackageName();
    }
}
