// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the SDK is not served; its push
// service is not rebuilt).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Push client. {@link #registerPushIntentService} after {@link #initialize} hands the device's
 * client id (made once and kept in the stand-in's own preferences) to the registered service as a
 * started intent, as the push service would. Feedback receipts are recorded and answered.
 */
public class PushManager {
    /** Custom feedback action ids accepted by the push service. */
    private static final int MIN_ACTION_ID = 90001;
    private static final int MAX_ACTION_ID = 90999;

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            // A random id made here replaces the client id the Getui SDK obtains from its push
            // server.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
    }

    /** Delivers the client id to the service; false before {@link #initialize}. */
    public boolean registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        if (this.context == null) {
            return false;
        }
        context.startService(new Intent(context, service).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        return true;
    }

    /**
     * Records a receipt "taskId|messageId|actionId". False (and nothing recorded) before
     * {@link #initialize}, for an empty task or message id, or for an action id outside
     * 90001-90999.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (this.context == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)
                || actionId < MIN_ACTION_ID || actionId > MAX_ACTION_ID) {
            return false;
        }
        // The receipt stays only in this list, while the Getui SDK reports it to its push server.
        feedbacks.add(taskId + "|" + messageId + "|" + actionId);
        return true;
    }

    /** The receipts recorded so far, oldest first. */
    public List<String> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }
}
