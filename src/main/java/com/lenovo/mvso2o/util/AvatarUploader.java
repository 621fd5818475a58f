/*
 * Handles the avatar flow: launching a square crop, writing the cropped bitmap as a JPEG under the
 * app directory, and registering that local path with the server before queuing the actual file
 * upload. A caller crops with startCrop, saves with saveBitmapAsJpeg, then passes the returned
 * path to uploadAvatar. On success the path goes into the upload attachment and into ExtraPrefs
 * under user_localIcon, and an avatar_update event on the app bus tells listeners to refresh.
 */
package com.lenovo.mvso2o.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.subscriber.ResultSubscriber;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.FileUtils;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.entity.FAttachment;
import com.lenovo.mvso2o.rest.DataAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.lenovo.mvso2o.service.UploadService;
import com.lenovo.mvso2o.widget.crop.CropIntentBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AvatarUploader {
    public static void startCrop(Activity activity, Uri srcUri, Uri destUri) {
        // The crop produces a 200x200 image in destUri; the result reaches the activity's
        // onActivityResult with request code 831, which the caller has to match.
        final int size = 200;
        CropIntentBuilder builder = new CropIntentBuilder(size, size, destUri);
        builder.setColor(0xff03a9f4);
        builder.setSource(srcUri);
        activity.startActivityForResult(builder.build(activity), 831);
    }

    /**
     * Returns the full path of the written JPEG, or null when the file cannot be opened for
     * writing; an existing file at that path is deleted first so the new image fully replaces it.
     */
    public static String saveBitmapAsJpeg(Bitmap bitmap, String postfix) {
        final String filename = MVSApplication.getAppDir() + "/file/" + postfix;
        FileUtils.prepareFile(filename, "avatar_");
        File f = new File(filename);
        if (f.exists())
            f.delete();
        OutputStream os = null;
        try {
            os = new FileOutputStream(filename);
        } catch (FileNotFoundException e) {
            DebugLog.debug(e);
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os != null)
            try {
                os.close();
            } catch (IOException e) {
                DebugLog.debug(e);
            }
        return filename;
    }

    public static void uploadAvatar(final Context context, final String avatarPath) {
        final FAttachment attachment = new FAttachment();
        DataAPI dataAPI = ServiceFactory.createService(DataAPI.class);
        HashMap<String,String> params=new HashMap<>();
        params.put("userIconLocal", avatarPath);
                // The request runs on the IO scheduler and the result is delivered on the main
                // thread, so the subscriber can safely post UI-facing events.
                dataAPI.avatarPost(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Result<LinkedHashMap<String, String>>>() {
                    @Override
                    public void onSuccess(Result<LinkedHashMap<String, String>> result) {
                        DebugLog.info("" + result.getResult());
                        // Only status 1 with a non-null map counts as success; the map is read as
                        // file id -> file type. Every entry writes into the same attachment, so
                        // with several entries the last one iterated wins; for {"f1": "jpg"} the
                        // attachment gets lazyId f1 and type jpg.
                        if (result.getStatus() == 1 && result.getResult() != null) {
                            for(String key:result.getResult().keySet()) {
                                attachment.setLazyId(key);
                                attachment.setType(result.getResult().get(key));//设置文件id和类型
                            }
                            ArrayList<FAttachment> attachments = new ArrayList<>();
                            attachment.setPath(avatarPath);//设置本地路径
                            attachments.add(attachment);
                            // UploadService sends the file itself; this call only hands it the id,
                            // type and local path.
                            UploadService.startUpload(context, attachments);
                            ExtraPrefs.saveString("user_localIcon", avatarPath);
                            FApplication.getBus().post("avatar_update");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure is only logged; no upload, prefs write or bus event happens.
                        DebugLog.info("头像上传失败");
                    }
                });
    }
}
