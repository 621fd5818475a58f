/*
 * Plays one local audio file at a time through a single static MediaPlayer shared by play and
 * stop, and reports the outcome to a JS-bridge callback as a JSON Result. play replaces any player
 * left from an earlier call. Completion, stop and a failed setup all release the player, clear
 * playing and send a Result.
 */
package com.lenovo.mvso2o.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lenovo.framework.context.AppContext;
import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.entity.Result;

import java.io.File;

public class AudioPlayer {
    /**
     * Shared by every call; null whenever nothing is loaded.
     */
    static MediaPlayer player = null;
    public static boolean playing = false;

    /**
     * Sends status 1 even when no player exists, so it also serves as the completion report.
     */
    public static void stop(CallBackFunction callback) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playing = false;
        Result result = new Result();
        result.setStatus(1);
        callback.onCallBack(FGson.gson().toJson(result));
    }

    public static void play(String url, final CallBackFunction callback) {
        File file = new File(url);
        // A path with no file returns at once, and no callback is made.
        if (!file.exists()) {
            return;
        }
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Releases the player from an earlier call before the new one is created.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        player.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            player.setDataSource(url);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        // The player is nulled before stop(), so stop skips its own stop and
                        // release and only reports status 1.
                        player.release();
                        player = null;
                        stop(callback);
                    } catch (Exception e) {
                    }
                }
            });
            playing = true;
            player.start();
        } catch (Exception e) {
            // A setup failure reports a Result with no status set, unlike the status 1 that stop
            // sends.
            player.release();
            player = null;
            playing = false;
            callback.onCallBack(FGson.gson().toJson(new Result()));
        }
    }
}
