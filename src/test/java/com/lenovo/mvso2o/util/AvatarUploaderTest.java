/*
 * Follows the avatar through AvatarUploader's three static steps. startCrop asks the activity to
 * start a crop intent for a result, and saveBitmapAsJpeg writes a bitmap as JPEG under the app
 * folder's file directory. uploadAvatar stores the path in ExtraPrefs, posts an update on the bus
 * and starts UploadService. The test runs that service itself, waits for its success event, and
 * checks the server's stored file against the JPEG bytes.
 */
package com.lenovo.mvso2o.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lenovo.framework.FApplication;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.service.UploadService;
import com.lenovo.mvso2o.ui.MainActivity;
import com.lenovo.mvso2o.widget.crop.CropIntentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ServerState;

/** The avatar: crop request, JPEG written under the app folder, registered and uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploaderTest extends TestSupport {

    @Test
    public void croppedAvatarIsSavedRegisteredAndUploaded() throws Exception {
        MainActivity activity = home().get();
        Uri src = Uri.fromFile(new File(MVSApplication.getAppDir(), "photo.jpg"));
        Uri dest = Uri.fromFile(new File(MVSApplication.getAppDir(), "crop.jpg"));
        AvatarUploader.startCrop(activity, src, dest);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop result comes back under this request code, and the intent asks for 200-pixel
        // output.
        assertEquals(831, crop.requestCode);
        assertEquals(CropIntentBuilder.ACTION_CROP, crop.intent.getAction());
        assertEquals(src, crop.intent.getData());
        assertEquals(dest, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));

        final String path = AvatarUploader.saveBitmapAsJpeg(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), "avatar.jpg");
        // The returned path is the app folder, then /file/, then the given name.
        assertEquals(MVSApplication.getAppDir() + "/file/avatar.jpg", path);
        final byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // Every JPEG starts with the FF D8 start-of-image marker.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        // a name that a folder already holds can't be written: no path comes back
        assertTrue(new File(MVSApplication.getAppDir() + "/file/taken/x").mkdirs());
        assertNull(AvatarUploader.saveBitmapAsJpeg(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "taken"));

        // Subscribes before the upload so the update event is not missed.
        final List<Object> events = listen(FApplication.getBus().toObservable());
        // Clears earlier starts so that runStartedService below picks up the service uploadAvatar
        // started.
        shadowOf(app()).clearStartedServices();
        AvatarUploader.uploadAvatar(activity, path);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("avatar_update");
            }
        });
        assertEquals(path, ExtraPrefs.getExtraPreferences().getString("user_localIcon", null));
        // The service is run by hand here, so nothing uploads until this line.
        runStartedService(UploadService.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLastEvent is shared, so both the path and SUCCESS are checked to keep an
                // earlier event from satisfying the wait.
                return UploadService.getLastEvent() != null && path.equals(UploadService.getLastEvent().path)
                        && UploadService.getLastEvent().type == UploadService.UploadEvent.EventType.SUCCESS;
            }
        });
        ServerState.FileRecord avatar = server.getState().files.get(0);
        assertEquals("avatar", avatar.type);
        assertEquals("zhangsan", avatar.owner);
        // The server keeps the exact bytes written to disk, with the avatar type and the signed-in
        // account as owner.
        assertArrayEquals(jpeg, avatar.data);
    }
}
