/*
 * Reads and writes single values in the app's private settings file. Each call looks up the
 * SharedPreferences by name instead of keeping a reference.
 */
package com.lenovo.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.framework.context.AppContext;

/**
 * 应用设置. All values live in one file, "<package>_settings", apart from ExtraPrefs and the
 * default preferences.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs() {
        return AppContext.getApplicationContext()
                .getSharedPreferences(AppInfo.getName() + "_settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write reached storage, so callers
        // can check it, but it blocks the calling thread.
        return prefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }
}
