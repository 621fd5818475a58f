/*
 * Drives the barcode scanner fragment inside ActionBarFragmentActivity on Robolectric's camera and
 * checks the result the host activity hands back. open() registers one back-facing camera with
 * ShadowCamera before the activity starts, and surface() finds the preview SurfaceView in the
 * scanner's view tree. The first test starts the preview by hand, reads the camera from the
 * scanner by reflection, feeds one synthetic NV21 frame carrying a QR code into the preview
 * callback, and waits for the activity to finish with RESULT_OK and the decoded text. The second
 * tears the screen down without a scan and expects RESULT_CANCELED with an intent.
 */
package com.lenovo.mvso2o.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.mvso2o.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

import me.dm7.barcodescanner.core.CameraPreview;

/** The barcode scanner in its host activity; Robolectric's camera stands in for the device's. */
@RunWith(RobolectricTestRunner.class)
public class DecoderFragmentTest extends TestSupport {

    private ActivityController<ActionBarFragmentActivity> open() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered before start() so that camera id 0 already exists when the fragment is
        // created.
        ShadowCamera.addCameraInfo(0, info);
        return start(ActionBarFragmentActivity.class, fragmentHost(DecoderFragment.class));
    }

    /**
     * Depth-first search: the view itself is checked first, then children in index order, and the
     * first SurfaceView found wins; null means none exists yet.
     */
    private static SurfaceView surface(View v) {
        if (v instanceof SurfaceView) return (SurfaceView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = surface(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void scannedCodeIsReturnedWithResultOk() throws Exception {
        final ActionBarFragmentActivity activity = open().get();
        final View scanner = activity.findViewById(com.lenovo.mvso2o.R.id.decoderview);
        // The SurfaceView is not in the tree right after start, so this polls until surface()
        // finds it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return surface(scanner) != null;
            }
        });
        // the preview surface appears (Robolectric's surface has no Surface, so the preview is started
        // as a surface change would): the scanner starts the preview and asks the camera for a frame
        CameraPreview preview = (CameraPreview) surface(scanner);
        preview.surfaceCreated(preview.getHolder());
        preview.showCameraPreview();
        // Field names are looked up at run time, so renaming them in the scanner breaks this test
        // only when it runs.
        Object wrapper = ReflectionHelpers.getField(scanner, "mCameraWrapper");
        Camera camera = ReflectionHelpers.getField(wrapper, "mCamera");
        // The frame built below must match the preview size the camera reports, or the decoder
        // would read it with the wrong stride.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // an NV21 frame showing a QR code of "SN-20261216-01"
        int side = Math.min(size.width, size.height) * 2 / 5;
        // The encoder returns a side×side matrix with the quiet zone included. For example, a
        // 640×480 preview gives side = 480 * 2 / 5 = 192.
        BitMatrix code = new QRCodeWriter().encode("SN-20261216-01", BarcodeFormat.QR_CODE, side, side);
        // NV21 is a width×height luma plane followed by interleaved chroma at quarter resolution,
        // so 1.5 bytes per pixel; 640×480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the chroma bytes carry no colour and only the luma written
        // below holds the image.
        Arrays.fill(frame, (byte) 128);
        // Centres the code. With 640×480 and side 192, left = 224 and top = 144.
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The bounds test comes first so code.get is only asked for coordinates inside the
                // matrix.
                boolean dark = x >= left && y >= top && x < left + side && y < top + side && code.get(x - left, y - top);
                // 16 and 235 are the video-range black and white luma levels, which gives the
                // decoder the highest contrast the format allows.
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        // Hands the frame to the registered preview callback as the device would. The decode
        // result ends the activity, which is why the next step waits for isFinishing.
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SN-20261216-01", shadowOf(activity).getResultIntent().getStringExtra("decoder_res_text"));
    }

    @Test
    public void leavingTheScannerReturnsCanceled() throws Exception {
        ActivityController<ActionBarFragmentActivity> controller = open();
        // No result intent has been set while the scanner is still open.
        assertTrue(shadowOf(controller.get()).getResultIntent() == null);
        // Runs the lifecycle to the end without any frame, so any result comes from the fragment's
        // own teardown.
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // RESULT_CANCELED is also an activity's default: the fragment's own answer carries an intent
        assertNotNull(shadowOf(controller.get()).getResultIntent());
    }
}
