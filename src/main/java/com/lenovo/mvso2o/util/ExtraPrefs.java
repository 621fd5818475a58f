/*
 * Keeps extra app settings in a private SharedPreferences file named after the app, storing single
 * strings as-is and string lists as JSON arrays. prependToList combines getStringList, remove and
 * saveStringList to maintain a most-recent-first list without duplicates.
 */
package com.lenovo.mvso2o.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.lenovo.framework.context.AppContext;
import com.lenovo.framework.util.AppInfo;
import com.lenovo.mvso2o.config.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtraPrefs {
    public static SharedPreferences getExtraPreferences() {
        String prefsName = AppInfo.getName() + "_extra_preferences";
        return getNamedPreferences(prefsName);
    }

    public static SharedPreferences getNamedPreferences(String name) {
        int mode = Context.MODE_PRIVATE;

        // Multi-process mode is added from Honeycomb on, so other processes of the app reload the
        // file rather than reading a stale copy.
        if (AppConstants.sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
            mode |= Context.MODE_MULTI_PROCESS;
        }

        return AppContext.getApplicationContext().getSharedPreferences(name, mode);
    }

    /**
     * Unlike the other writers here this one commits synchronously; the list, clear and remove
     * writers use apply, which returns at once and writes in the background.
     */
    public static void saveString(String name, String value) {
        SharedPreferences.Editor editor = getExtraPreferences().edit();
        editor.putString(name, value).commit();
    }

    public static void saveStringList(String name, List list) {
        SharedPreferences.Editor editor = getExtraPreferences().edit();
        editor.putString(name, new Gson().toJson(list));
        editor.apply();
    }

    public static String getString(String name, String defaultValue) {
        return getExtraPreferences().getString(name, defaultValue);
    }

    /**
     * Returns null, not an empty list, when the key was never saved; otherwise the result is a
     * fresh mutable copy of the stored array.
     */
    public static ArrayList<String> getStringList(String name) {
        ArrayList<String> result = null;
        SharedPreferences preferences = getExtraPreferences();
        if (preferences.contains(name)) {
            String json = preferences.getString(name, null);
            String[] objs = new Gson().fromJson(json, String[].class);
            List<String> list = Arrays.asList(objs);
            result = new ArrayList<>(list);
        }
        return result;
    }

    public static void clearAll() {
        SharedPreferences.Editor editor = getExtraPreferences().edit();
        editor.clear();
        editor.apply();
    }


    public static void remove(String name) {
        SharedPreferences.Editor editor = getExtraPreferences().edit();
        editor.remove(name);
        editor.apply();
    }

    /**
     * Moves item to the front without duplicating it: with [a, b, c], prepending c gives [c, a,
     * b], and an unknown key starts a one-item list. Only the first equal entry is removed.
     */
    public static void prependToList(String name,String item) {
        List<String> strings = getStringList(name);
        remove(name);
        if (strings == null)
            strings = new ArrayList<String>();
        else strings.remove(item);
        strings.add(0, item);
        saveStringList(name, strings);
    }
}
