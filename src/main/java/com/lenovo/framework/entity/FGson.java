/*
 * One Gson instance shared by the whole app. Gson is thread-safe, so this static instance can
 * serve every caller.
 */
package com.lenovo.framework.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's Gson: dates are written and read as "yyyy-MM-dd HH:mm:ss", the format of the server
 * and of the push messages.
 */
public class FGson {
    private static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    public static Gson gson() {
        return GSON;
    }
}
