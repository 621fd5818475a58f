/*
 * A Glide bitmap transformation that rotates images by a fixed angle, keyed by that angle so each
 * rotation is cached separately.
 */
package com.lenovo.mvso2o.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {
    private float angle = 0f;

    public RotateTransformation(Context context, float angle) {
        super(context);
        this.angle = angle;
    }

    @Override
    public String getId() {
        // Putting the angle in the id keeps cached results of different rotations apart, e.g.
        // "rotate90.0".
        return "rotate" + angle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Multiples of 360, negatives included, return the source unchanged. Other angles give a
        // filtered rotated copy sized from the source, so 90 on 200x100 gives 100x200, whatever
        // outWidth and outHeight are.
        if (angle % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        } else {
            return toTransform;
        }
    }
}
