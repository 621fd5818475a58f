/*
 * Covers FileCacheUtils' cache of downloaded files, kept as FileCache rows of url, path and
 * timestamp beside files in MVSApplication's file cache folder. load() calls loadFileWithCache
 * with a callback that records progress values and a single outcome, a File on success or a reason
 * string on error, and blocks until that outcome arrives. The tests check a first download and the
 * cache hit that follows, the dropping of rows older than a day together with their files, and
 * cacheBitmap's scaled copy of an image, which is made once and then reused.
 */
package com.lenovo.mvso2o.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.entity.g.FileCache;
import com.lenovo.mvso2o.entity.g.FileCacheDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ServerState;

/** The file cache: one download a day into the cache folder, expiry, and scaled copies of images. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheUtilsTest extends TestSupport {

    /**
     * Progress builds up across loads unless a test clears it; outcome is cleared by every load().
     */
    private final List<Integer> progress = new ArrayList<>();
    private final List<Object> outcome = new ArrayList<>();

    private void load(String url, Activity activity) throws Exception {
        outcome.clear();
        FileCacheUtils.loadFileWithCache(url, new FileCacheUtils.DownloadCallback() {
            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onSuccess(File file) {
                outcome.add(file);
            }

            @Override
            public void onError(String reason) {
                outcome.add(reason);
            }
        }, activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !outcome.isEmpty();
            }
        });
    }

    @Test
    public void downloadsOnceADayIntoTheCacheFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServerState.FileRecord manual = new ServerState.FileRecord();
        manual.id = "manual.pdf";
        manual.uploaded = true;
        // 150 KB of zero bytes, large enough to give many progress steps.
        manual.data = new byte[150 * 1024];
        server.getState().files.add(manual);
        String url = "http://127.0.0.1:" + server.getPort() + "/app/v2/mvs/attUpload/manual.pdf";
        load(url, activity);
        File file = (File) outcome.get(0);
        // The download lands in the cache folder, and its name keeps the .pdf extension.
        assertEquals(MVSApplication.getFileCacheDir().getAbsolutePath(), file.getParent());
        assertTrue(file.getName().endsWith(".pdf"));
        assertEquals(150 * 1024, file.length());
        // 1 KB reads of 150 KB: progress is reported as it passes each step of more than 3 %
        assertTrue("progress " + progress, progress.size() > 1);
        // Each value is a percentage in the range 0 to 100.
        for (int i = 0; i < progress.size(); i++) {
            assertTrue("progress " + progress, progress.get(i) >= 0 && progress.get(i) <= 100);
        }
        // a second request made before this download ended adds a second row for the url
        FileCache twin = new FileCache();
        twin.setUrl(url);
        twin.setPath(file.getAbsolutePath());
        twin.setTimestamp(System.currentTimeMillis());
        MVSApplication.getDaoSession().getFileCacheDao().insert(twin);
        // With two rows for the same URL, the lookup still answers the cached path.
        assertEquals(file.getAbsolutePath(), FileCacheUtils.findCachedPath(url));

        // a second load within the day answers the cached file without a download
        progress.clear();
        load(url, activity);
        assertEquals(file, outcome.get(0));
        // No progress at all shows that no download took place.
        assertTrue(progress.isEmpty());

        // a file the server does not have answers an error
        load(url.replace("manual", "missing"), activity);
        // A missing file reports its reason as a String, not a File.
        assertTrue(outcome.get(0) instanceof String);
    }

    @Test
    public void expiredEntriesAreDroppedWithTheirFiles() throws Exception {
        FileCacheDao dao = MVSApplication.getDaoSession().getFileCacheDao();
        File dir = MVSApplication.getFileCacheDir();
        dir.mkdirs();
        File old = new File(dir, "old.pdf");
        File fresh = new File(dir, "fresh.pdf");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        FileCache c = new FileCache();
        c.setUrl("http://files/old.pdf");
        c.setPath(old.getAbsolutePath());
        // 25 hours old against 23 hours old places the cutoff between them, consistent with a
        // one-day lifetime.
        c.setTimestamp(System.currentTimeMillis() - 25 * 3600 * 1000L);
        dao.insert(c);
        c = new FileCache();
        c.setUrl("http://files/fresh.pdf");
        c.setPath(fresh.getAbsolutePath());
        c.setTimestamp(System.currentTimeMillis() - 23 * 3600 * 1000L);
        dao.insert(c);

        // Looking up an expired row answers null, and the lookup itself deletes the file and the
        // row.
        assertNull(FileCacheUtils.findCachedPath("http://files/old.pdf"));
        assertFalse(old.exists());
        assertEquals(1, dao.count());
        assertEquals(fresh.getAbsolutePath(), FileCacheUtils.findCachedPath("http://files/fresh.pdf"));
        // a fresh entry whose file is gone is dropped too
        assertTrue(fresh.delete());
        assertNull(FileCacheUtils.findCachedPath("http://files/fresh.pdf"));
        // Both rows are gone now, the old one by expiry and the fresh one because its file is
        // missing.
        assertEquals(0, dao.count());
    }

    @Test
    public void cacheBitmapStoresAScaledCopyOnce() throws Exception {
        // "???" puts a '/' in the path's default Base64 at any offset
        File src = new File(app().getCacheDir(), "photo???.png");
        src.getParentFile().mkdirs();
        // 1200 pixels wide, so the assertion below can show the cached copy was scaled down.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(src);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        String path = FileCacheUtils.cacheBitmap(src.getAbsolutePath());
        assertNotNull(path);
        // The copy is written to the cache folder, not beside the source.
        assertEquals(MVSApplication.getFileCacheDir().getAbsolutePath(), new File(path).getParent());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the dimensions, without decoding the pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertTrue("width " + o.outWidth, o.outWidth > 0 && o.outWidth < 1200);
        // A second call for the same source answers the same path, so the copy is made only once.
        assertEquals(path, FileCacheUtils.cacheBitmap(src.getAbsolutePath()));
    }
}
