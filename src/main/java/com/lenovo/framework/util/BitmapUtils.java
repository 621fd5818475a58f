/*
 * Static helpers for image files: bounds-only decoding, sampled decoding scaled to an exact size,
 * reading the EXIF rotation, rotating, and saving as JPEG. Unreadable files give null or 0 instead
 * of an exception. rotate recycles its input bitmap, so callers must use only the returned one.
 */
package com.lenovo.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * Reads only the image's bounds (outWidth/outHeight) with the given sample size.
     * @return null when the file is not a decodable image
     */
    public static BitmapFactory.Options decodeBounds(int sampleSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;
        BitmapFactory.decodeFile(path, options);
        // With inJustDecodeBounds no pixels are loaded and decodeFile returns null even on
        // success. The bounds are therefore the only sign that decoding worked; an unreadable file
        // leaves them non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    /**
     * Decodes the image with the largest power-of-two sample size that keeps it at least
     * width x height, then scales it to exactly width x height.
     */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options bounds = decodeBounds(1, path);
        if (bounds == null) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while the next size still fits. For example, a 4000x3000 image
        // for 900x600 goes from 1 to 2 (2000x1500) to 4 (1000x750). A size of 8 would give
        // 500x375, which is too small, so 4 is used.
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Targets of zero or less skip scaling and return the sampled bitmap, as does a decode
        // that already matches. In the example above, 1000x750 is stretched to 900x600 when the
        // aspect ratios differ.
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the same object, and recycling it then would destroy the
        // result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Rotation in degrees (0, 90, 180 or 270) that the EXIF orientation of the file asks for.
     */
    public static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                // Only the three plain rotations are mapped; mirrored and unknown orientations
                // give 0.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            DebugLog.logError(e);
            return 0;
        }
    }

    /**
     * A new bitmap turned clockwise by degree; the source is recycled.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels, and width and height swap for 90 and 270.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself (e.g. for 0 degrees), and that object must not
        // be recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as JPEG (quality 90).
     * @return false when it could not be written
     */
    public static boolean save(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own success flag; the finally block closes the file either way
            // and ignores a failing close.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            DebugLog.logError(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // pass
                }
            }
        }
    }
}
