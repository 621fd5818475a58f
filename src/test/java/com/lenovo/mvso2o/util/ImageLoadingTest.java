package com.lenovo.mvso2o.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lenovo.framework.util.image.AvatarTransformation;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.view.RotateTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubs.server.ServerState;

/** Image loading: Glide set up by MVSGlideModule fetches through the app's OkHttp client. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest extends TestSupport {

    private String serve(String id, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        ServerState.FileRecord file = new ServerState.FileRecord();
        file.id = id;
        file.uploaded = true;
        file.data = png.toByteArray();
        server.getState().files.add(file);
        // the address the app names; the server setting points it at the stand-in
        return "https://api.example:7001/app/v2/mvs/attUpload/" + id;
    }

    private Bitmap load(String url, BitmapTransformation transformation) throws Exception {
        final List<Bitmap> loaded = new ArrayList<>();
        Glide.with(Robolectric.buildActivity(FragmentActivity.class).setup().get()).load(url).asBitmap().transform(transformation).into(new SimpleTarget<Bitmap>(300, 300) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                loaded.add(bitmap);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loaded.isEmpty();
            }
        });
        return loaded.get(0);
    }

    @Test
    public void urlsLoadThroughTheAppClientIntoTheAppCacheWithTheTransformations() throws Exception {
        // as in a fresh process: Glide and its disk cache are set up again from the manifest's module
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        Bitmap rotated = load(serve("wide", 200, 100), new RotateTransformation(app(), 90));
        assertEquals(100, rotated.getWidth());
        assertEquals(200, rotated.getHeight());
        Bitmap avatar = load(serve("tall", 60, 120), new AvatarTransformation(app()));
        assertEquals(60, avatar.getWidth());
        assertEquals(60, avatar.getHeight());
        File cache = new File(MVSApplication.getFileCacheDir(), "glide");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(MVSApplication.getFileCacheDir(), "glide/journal").exists();
            }
        });
        assertTrue(cache.list().length > 1);
    }
}
