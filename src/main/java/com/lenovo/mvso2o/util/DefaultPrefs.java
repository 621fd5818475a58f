/*
 * Reads and writes single long, string and boolean values in the app's default SharedPreferences,
 * fetching the store through AppContext on every call, so it depends on AppContext already holding
 * a Context.
 */
package com.lenovo.mvso2o.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lenovo.framework.context.AppContext;

public class DefaultPrefs {
    public static long getLong(String name, long defaultValue) {
        SharedPreferences sharedPreferences = getDefaultPrefs(AppContext.getContext());
        return sharedPreferences.getLong(name, defaultValue);
    }

    private static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Getters return defaultValue when the key is absent; a key stored under a different type
     * makes SharedPreferences throw ClassCastException.
     */
    public static String getString(String name, String defaultValue) {
        SharedPreferences sharedPreferences = getDefaultPrefs(AppContext.getContext());
        return sharedPreferences.getString(name, defaultValue);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        SharedPreferences sharedPreferences = getDefaultPrefs(AppContext.getContext());
        return sharedPreferences.getBoolean(name, defaultValue);
    }

    /**
     * Writers use commit, which writes synchronously on the calling thread and returns whether the
     * value reached disk; all three putters follow this pattern.
     */
    public static boolean putLong(String name, long value) {
        SharedPreferences sharedPreferences = getDefaultPrefs(AppContext.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(name, value);
        return editor.commit();
    }

    public static boolean putString(String name, String value) {
        SharedPreferences sharedPreferences = getDefaultPrefs(AppContext.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        return editor.commit();
    }

    public static boolean putBoolean(String name, boolean value) {
        SharedPreferences sharedPreferences = getDefaultPrefs(AppContext.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        return editor.commit();
    }

}
