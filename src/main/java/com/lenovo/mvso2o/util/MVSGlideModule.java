/*
 * Configures Glide with a 50 MB disk cache in a glide folder under the app's file cache directory,
 * 3 MB each for the memory cache and bitmap pool, and routes GlideUrl loads through
 * OkHttpUrlLoader so images are fetched with the app's own HTTP client.
 */
package com.lenovo.mvso2o.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.lenovo.framework.util.FileUtils;
import com.lenovo.mvso2o.MVSApplication;

import java.io.File;
import java.io.InputStream;

public class MVSGlideModule extends OkHttpGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int DEFAULT_DISK_CACHE_SIZE = 50 * 1024 * 1024;
        int DEFAULT_MEMORY_CACHE_SIZE = 3 * 1024 * 1024;
        builder.setDiskCache(
                new DiskLruCacheFactory(new DiskLruCacheFactory.CacheDirectoryGetter() {
                    @Override
                    public File getCacheDirectory() {
                        // The folder is ensured each time Glide asks for it, so a cleared cache
                        // directory is recreated before the disk cache opens.
                        FileUtils.ensureDir(MVSApplication.getFileCacheDir().getAbsolutePath() + "/glide");
                        return new File(MVSApplication.getFileCacheDir(), "glide");
                    }
                }, DEFAULT_DISK_CACHE_SIZE)
        );
        builder.setMemoryCache(new LruResourceCache(DEFAULT_MEMORY_CACHE_SIZE));
        builder.setBitmapPool(new LruBitmapPool(DEFAULT_MEMORY_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The parent's registerComponents is not called, so only this factory serves
        // GlideUrl-to-stream loads.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
