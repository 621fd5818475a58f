/*
 * Downloads files into a local cache directory and records each in a database table of url, path
 * and timestamp, treating rows younger than one day as valid. loadFileWithCache and findCachedPath
 * both look up a fresh row under a lock on the DAO, purge expired rows together with their files,
 * and drop rows whose file has vanished. The first then downloads on a background thread and
 * reports through DownloadCallback, while the second only answers with a path or null. cacheBitmap
 * is separate: it writes a downscaled, upright copy of a local image into the same directory.
 */
package com.lenovo.mvso2o.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.format.DateUtils;
import android.util.Base64;

import com.lenovo.framework.util.BitmapUtils;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.Digest;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.entity.g.FileCache;
import com.lenovo.mvso2o.entity.g.FileCacheDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class FileCacheUtils {
    public static void loadFileWithCache(final String url, final DownloadCallback callback, final Activity activity) {
        final FileCacheDao fileCacheDao = MVSApplication.getDaoSession().getFileCacheDao();
        // Holding the DAO's monitor keeps this lookup and purge from interleaving with
        // findCachedPath; the download thread started below runs after the lock is released, so
        // its insert is not covered by it.
        synchronized (fileCacheDao) {
            // Fresh means the timestamp is strictly within the last day: a row stored at 10:00 is
            // served until just before 10:00 the next day, after which it is purged and the file
            // downloaded again.
            final List<FileCache> cache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Timestamp.gt(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))
                    .where(FileCacheDao.Properties.Url.eq(url)).where(FileCacheDao.Properties.Path.isNotNull()).list();
            if (cache == null || cache.isEmpty()) {
                final List<FileCache> expired = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Timestamp.le(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))
                        .where(FileCacheDao.Properties.Url.eq(url)).where(FileCacheDao.Properties.Path.isNotNull()).list();
                if (expired != null)
                    for (FileCache expiredCache : expired) {
                        new File(expiredCache.getPath()).delete();
                        fileCacheDao.delete(expiredCache);
                    }//删除已过期缓存
                //文件未缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final URL downloadUrl = new URL(url);
                            HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
                            urlConnection.setDoInput(true);
                            urlConnection.connect();
                            InputStream inputStream = urlConnection.getInputStream();
                            File dirFile = new File(MVSApplication.getFileCacheDir().getAbsolutePath() + File.separator);
                            final String filePath = dirFile.getAbsolutePath() + File.separator + new Digest(url).hexString() + (url.substring(url.lastIndexOf(".")));
                            if (!dirFile.exists())
                                dirFile.mkdirs();//文件夹不存在重新创建
                            else if (dirFile.isDirectory() || !dirFile.canWrite()) {
                                DebugLog.debug("access", "fail!");
                            } else {
                                dirFile.delete();
                                dirFile.mkdirs();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                            byte[] buffer = new byte[1024];
                            int length = 0;
                            long contentLength = 0;
                            int progress = 0;
                            // onProgress runs on this download thread, not the UI thread, unlike
                            // onSuccess and onError.
                            callback.onProgress(progress);
                            while ((length = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, length);
                                contentLength = contentLength + length;
                                // Progress is a percentage of the Content-Length header and is
                                // reported only after rising by more than 3 points: for a
                                // 1000-byte body, 40 bytes gives 4 and is reported, then nothing
                                // until 80 bytes gives 8.
                                if ((int) (100f / urlConnection.getContentLength() * contentLength) - progress > 3) {
                                    progress = (int) (100f / urlConnection.getContentLength() * contentLength);
                                    callback.onProgress(progress);
                                }
                            }
                            fileOutputStream.close();
                            inputStream.close();//下载完毕
                            //写入缓存
                            FileCache cache = new FileCache();
                            cache.setPath(filePath);
                            cache.setUrl(url);
                            cache.setTimestamp(System.currentTimeMillis());
                            fileCacheDao.insert(cache);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(new File(filePath));
                                }
                            });
                        } catch (final Exception e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(e.getMessage());
                                }
                            });
                        }
                    }
                }).start();

            } else {
                //文件已缓存
                if (!new File(cache.get(0).getPath()).exists()) {
                    // A row whose file was deleted outside this class is removed and the call
                    // repeats; Java monitors are reentrant, and with the row gone the repeat goes
                    // on to download.
                    fileCacheDao.delete(cache.get(0));
                    loadFileWithCache(url, callback, activity);
                } else {
                    // Posting to the UI thread gives the cached case the same callback thread as a
                    // fresh download; if the caller is already on the UI thread, runOnUiThread
                    // runs it immediately.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new File(cache.get(0).getPath()));
                        }
                    });
                }
            }
        }
    }

    /**
     * 返回已缓存文件,如果未找到则返回null
     */
    public static String findCachedPath(String url) {
        // Same freshness rule and purge as loadFileWithCache, but nothing is downloaded: null
        // means absent, expired or missing on disk.
        FileCacheDao fileCacheDao = MVSApplication.getDaoSession().getFileCacheDao();
        synchronized (fileCacheDao) {
            final List<FileCache> cache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Timestamp.gt(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))
                    .where(FileCacheDao.Properties.Url.eq(url)).where(FileCacheDao.Properties.Path.isNotNull()).list();
            if (cache == null || cache.isEmpty()) {
                final List<FileCache> expired = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Timestamp.le(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))
                        .where(FileCacheDao.Properties.Url.eq(url)).where(FileCacheDao.Properties.Path.isNotNull()).list();
                if (expired != null)
                    for (FileCache expiredCache : expired) {
                        new File(expiredCache.getPath()).delete();
                        fileCacheDao.delete(expiredCache);
                    }//删除已过期缓存
                //文件未缓存
                return null;
            } else {
                //文件已缓存
                if (!new File(cache.get(0).getPath()).exists()) {
                    fileCacheDao.delete(cache.get(0));
                    return null;
                } else {
                    return cache.get(0).getPath();
                }
            }
        }
    }

    /**
     * Callbacks for loadFileWithCache; progress is an integer percentage starting at 0.
     */
    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess(File file);

        void onError(String reason);
    }

    // 缓存图片
    public static String cacheBitmap(String filePath) {
        boolean result = true;
        File parentDir = MVSApplication.getFileCacheDir();
        // The output name is the URL-safe Base64 of the source path with whitespace and padding
        // stripped, so the same source path always maps to the same cache file and a later call
        // reuses it without decoding again.
        String destFileName = (parentDir.getAbsolutePath() + "/" + Base64.encodeToString(filePath.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP))
                .replaceAll("\\s*", "")
                .replaceAll("=*", "")
                .trim();//去除文件名中的空白和等号
        File result_file = new File(destFileName);

        if (!result_file.exists()) {
            int targetWidth = 300;
            BitmapFactory.Options options = BitmapUtils.decodeBounds(1, filePath);
            if (options != null) {
                // Target width is 300 and the height keeps the aspect ratio: a 1200x1600 source
                // gives 300x400.
                Bitmap bitmap = BitmapUtils.decodeSampled(filePath, targetWidth,
                        options.outHeight * targetWidth / options.outWidth);

                int degree = BitmapUtils.readDegree(filePath);


                // Pixels are rotated by the EXIF angle, and the copy's orientation tag is reset to
                // normal below so viewers do not rotate it a second time.
                if (degree > 0) {
                    bitmap = BitmapUtils.rotate(bitmap, degree);
                }


                result = BitmapUtils.save(bitmap, result_file);
                if (degree > 0) {
                    try {
                        ExifInterface exif = new ExifInterface(destFileName);
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                                String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                        exif.saveAttributes();
                    } catch (Exception e) {
                        // pass
                    }
                }
            }
        }
        // Returns null only when saving the new copy failed; an already existing cache file
        // returns its path at once.
        return result ? destFileName : null;
    }
}
