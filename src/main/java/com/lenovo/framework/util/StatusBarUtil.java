/*
 * Gives screen measures in pixels: the status bar height from the system "status_bar_height"
 * dimension, and dp converted with the system display metrics.
 */
package com.lenovo.framework.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 状态栏与尺寸
 */
public class StatusBarUtil {

    /**
     * Height in px of the system status bar, 0 when the system defines none.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which is why the check is needed.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * dp to px with the system display metrics (no Context needed).
     */
    public static int dp2px(float dp) {
        // Example: at density 3.0, dp2px(10) gives 30.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }
}
