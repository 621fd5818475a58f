/*
 * Assembles an Intent for the system crop action: the source image goes in as the data, the output
 * size sets both the crop ratio and the result size, and the result is written as JPEG to saveUri.
 * build() also grants access on saveUri to every activity that resolves the Intent, so setSource
 * should be called before build.
 */
package com.lenovo.mvso2o.widget.crop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 构建系统裁剪（"com.android.camera.action.CROP"）的 Intent：按 outputX×outputY 的比例裁剪 source，
 * 结果以 JPEG 写入 saveUri（不经 Intent 返回图片数据）。裁剪由系统中能处理该 action 的程序完成。
 */
public class CropIntentBuilder {
    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    /**
     * Stays null until setSource is called; build then puts null as the Intent's data.
     */
    private Uri sourceImage;
    private int color;

    public CropIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    /** 裁剪界面的主题色（extra "color"，供支持它的裁剪程序使用） */
    public CropIntentBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    /** 要裁剪的图片 */
    public CropIntentBuilder setSource(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    /**
     * 生成 Intent，并授权能处理它的程序读取源图、写入 saveUri。
     */
    public Intent build(Context context) {
        Intent intent = new Intent(ACTION_CROP);
        // setDataAndType is used because setData and setType each clear the other.
        intent.setDataAndType(sourceImage, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output take the same numbers, so a 300×200 request crops at 3:2 and yields
        // 300×200 pixels.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("color", color);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The flags on the Intent cover only its data URI, while saveUri travels as an extra, so
        // each matching package is granted saveUri explicitly.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, saveUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }
}
