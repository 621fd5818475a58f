// Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (the SDK is not served; its push
// service is not rebuilt). Pushes arrive as started intents of the app's subclass.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The app's push callbacks. A run or test pushes by starting the app's subclass with an intent:
 * <ul>
 * <li>{@link #EXTRA_CLIENT_ID} (String): delivers a client id to {@link #onReceiveClientId};</li>
 * <li>{@link #EXTRA_TASK_ID}, {@link #EXTRA_MESSAGE_ID} (String) and {@link #EXTRA_PAYLOAD}
 * (byte[], e.g. the UTF-8 bytes of the message JSON; may be absent): delivers a transmitted
 * message to {@link #onReceiveMessageData}.</li>
 * </ul>
 * The callbacks run on the thread that starts the service (the main thread), one intent after the
 * other; the service stops itself when the intent is handled. {@link #onReceiveServicePid} is
 * called when the service is created.
 */
public abstract class GTIntentService extends Service {
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_PAYLOAD = "payload";

    public GTIntentService() {
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    /**
     * This stub never calls it, while the Getui SDK reports online-state changes through it.
     */
    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_CLIENT_ID)) {
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            }
            if (intent.hasExtra(EXTRA_TASK_ID) || intent.hasExtra(EXTRA_PAYLOAD)) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_TASK_ID),
                        intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
