/*
 * Wraps a Toast with a wanted display time. makeText picks the matching system length, and show
 * posts a cancel for when that time runs out.
 */
package com.lenovo.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds: show() shows it and cancels it after the
 * duration.
 */
public class TipToast {
    private final Toast toast;
    private final long duration;

    private TipToast(Toast toast, long duration) {
        this.toast = toast;
        this.duration = duration;
    }

    public static TipToast makeText(Context context, int resId, long durationMs) {
        // Example: 1500 picks LENGTH_SHORT and 3000 picks LENGTH_LONG. The posted cancel can only
        // end the toast early; it can't keep it past the system length.
        int length = durationMs > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return new TipToast(Toast.makeText(context, resId, length), durationMs);
    }

    public void show() {
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
