/*
 * Posts a notification that opens MainActivity when tapped, passing a boolean extra under the
 * caller's name so the activity can tell it was started from this notification.
 */
package com.lenovo.mvso2o.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lenovo.mvso2o.ui.MainActivity;

public class NotificationHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(int drawableRes, String notificationTitle, String notificationText, Context context, boolean autoCancel, int notifyId, int flag, String extraName) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(drawableRes)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText.trim());
        builder.setAutoCancel(autoCancel);

        builder.setVibrate(null);
        builder.setSound(null);

        // DEFAULT_ALL requests the system default sound, vibration and lights, taking effect after
        // the null sound and vibration set above.
        builder.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which then receives the intent
        // in onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(extraName, true);

        // notifyId serves as both the PendingIntent request code and the notification id: a new id
        // yields a separate notification and intent, while a repeated id replaces the earlier
        // notification and, depending on flag, its intent extras.
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, flag));
        mNM.notify(notifyId, builder.build());
    }

}
