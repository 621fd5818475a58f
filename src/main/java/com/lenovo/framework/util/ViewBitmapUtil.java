/*
 * Takes a snapshot of a view as a bitmap. It uses the drawing cache when one can be built, and
 * otherwise draws the view onto a new canvas.
 */
package com.lenovo.framework.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 视图截图
 */
public class ViewBitmapUtil {

    /**
     * A snapshot of the view as a new bitmap the caller owns (it may recycle it). The view's
     * drawing cache is left enabled; the caller disables and destroys it when done.
     */
    public static Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache != null) {
            // The cache bitmap belongs to the view and goes away when the cache is rebuilt or
            // destroyed, so the caller gets a copy.
            return cache.copy(Bitmap.Config.ARGB_8888, false);
        }
        // createBitmap throws for a width or height of zero, so a view not yet laid out gets a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
