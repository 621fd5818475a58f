package com.lenovo.mvso2o.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lenovo.mvso2o.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/** The helpers: crypto, parameters, relative dates, dialogs and toasts, and the audio player. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends TestSupport {

    @Test
    public void desCryptoRoundTripsOnlyWithTheSameKey() throws Exception {
        String secret = DesCrypto.encrypt("工单 T-001 密码", "ab");
        assertEquals("工单 T-001 密码", DesCrypto.decrypt(secret, "ab"));
        // DES drops each key byte's lowest bit, so take a key that differs in more than that
        String other;
        try {
            other = DesCrypto.decrypt(secret, "xy");
        } catch (Exception e) {
            other = null;
        }
        assertNotEquals("工单 T-001 密码", other);
    }

    @Test
    public void appUtilsEncodesParamsAndParsesQueries() {
        // MD5 hex, then Base64 twice: the form the server checks passwords in
        String md5 = "e10adc3949ba59abbe56e057f20f883e";
        String once = Base64.getEncoder().encodeToString(md5.getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getEncoder().encodeToString(once.getBytes(StandardCharsets.UTF_8)), AppUtils.encodeParam("123456"));

        LinkedHashMap<String, String> q = AppUtils.parseQueryParams("mvs://ticket/open?id=T-9&name=%E5%BC%A0%E4%B8%89&id=T-10&empty=");
        assertEquals(Arrays.asList("id", "name", "empty"), new ArrayList<>(q.keySet()));
        assertEquals("T-9", q.get("id"));
        assertEquals("张三", q.get("name"));
        assertEquals("", q.get("empty"));
        assertTrue(AppUtils.parseQueryParams("mvs://ticket/open").isEmpty());

        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(AppUtils.isLocationEnabled(app()));
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(AppUtils.isLocationEnabled(app()));
    }

    @Test
    public void relativeDatesCountWholeDaysAcrossYears() {
        Calendar c = Calendar.getInstance();
        assertEquals("今天", UiUtils.formatRelativeDate(c.getTimeInMillis()));
        c.add(Calendar.DATE, -1);
        assertEquals("昨天", UiUtils.formatRelativeDate(c.getTimeInMillis()));
        c.add(Calendar.DATE, 2);
        assertEquals("明天", UiUtils.formatRelativeDate(c.getTimeInMillis()));
        c.add(Calendar.DATE, -4);
        assertEquals(String.format("%02d月%02d日", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)),
                UiUtils.formatRelativeDate(c.getTimeInMillis()));
        // the same day a year ago is not today
        c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        assertEquals(String.format("%02d月%02d日", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)),
                UiUtils.formatRelativeDate(c.getTimeInMillis()));
    }

    @Test
    public void confirmDialogAndToastsAtMostOnePerTwoSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final int[] clicked = {0};
        UiUtils.showConfirmDialog(activity, "新工单", "有一个新工单", "知道了", "查看", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked[0] = which;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[0]);

        UiUtils.showToast("第一条");
        UiUtils.showToast("第二条");
        idle();
        assertEquals(1, shadowOf(app()).getShownToasts().size());
        assertEquals("第一条", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        UiUtils.showToast("第三条");
        idle();
        assertEquals(2, shadowOf(app()).getShownToasts().size());
        assertEquals("第三条", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioPlaysAnExistingFileAndAnswersStatusOneWhenDoneOrStopped() throws Exception {
        File clip = new File(app().getCacheDir(), "voice.amr");
        clip.getParentFile().mkdirs();
        assertTrue(clip.createNewFile());
        // the media engine is a device: Robolectric's player stands in, told the clip lasts 1 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<String> answers = new ArrayList<>();
        CallBackFunction callback = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answers.add(data);
            }
        };
        AudioPlayer.play(new File(app().getCacheDir(), "missing.amr").getAbsolutePath(), callback);
        assertFalse(AudioPlayer.playing);

        AudioPlayer.play(clip.getAbsolutePath(), callback);
        assertTrue(AudioPlayer.playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, answers.size());
        assertEquals(1, new JSONObject(answers.get(0)).getInt("status"));
        assertFalse(AudioPlayer.playing);

        AudioPlayer.play(clip.getAbsolutePath(), callback);
        AudioPlayer.stop(callback);
        assertFalse(AudioPlayer.playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, answers.size());
        assertEquals(1, new JSONObject(answers.get(1)).getInt("status"));

        // playing again while a clip plays releases the earlier player
        AudioPlayer.play(clip.getAbsolutePath(), callback);
        MediaPlayer first = AudioPlayer.player;
        AudioPlayer.play(clip.getAbsolutePath(), callback);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        AudioPlayer.stop(callback);
    }
}
