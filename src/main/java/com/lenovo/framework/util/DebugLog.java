/*
 * Thin static wrappers over android.util.Log that choose a priority. d and debug log at DEBUG,
 * info at INFO, and e, error, logException and logError at ERROR; log(String, String) logs at
 * VERBOSE and log(Throwable) at WARN.
 */
package com.lenovo.framework.util;

import android.util.Log;

import com.lenovo.framework.context.AppContext;

/**
 * 调试日志. Untagged calls log under AppContext.getAppTag() (or "DebugLog" before a tag is set).
 */
public class DebugLog {

    /**
     * The tag is read on every call, so a tag set on AppContext after start-up is used by all
     * later log lines.
     */
    private static String tag() {
        String tag = AppContext.getAppTag();
        return tag == null ? "DebugLog" : tag;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(Throwable e) {
        Log.e(tag(), e.getMessage(), e);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(Throwable e) {
        Log.d(tag(), e.getMessage(), e);
    }

    public static void info(String msg) {
        Log.i(tag(), msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Formats with String.format, e.g. error("onNext %s", e).
     */
    public static void error(String format, Object... args) {
        // The format and args must agree, or String.format throws before anything is logged.
        Log.e(tag(), String.format(format, args));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(Throwable e) {
        Log.w(tag(), e.getMessage(), e);
    }

    public static void logException(Throwable e) {
        Log.e(tag(), e.getMessage(), e);
    }

    public static void logError(Throwable e) {
        Log.e(tag(), e.getMessage(), e);
    }
}
