/*
 * Handles callbacks from the push SDK. It saves the client id in preferences. For each transmitted
 * message that arrives while a user is logged in, it sends a receipt and then, on the main thread,
 * parses the JSON payload into a Notification. A logout message ends the session. Any other typed
 * message may be stored in the database and is dispatched by type to system notifications,
 * event-bus posts, an update check, an order dialog, or the in-app banner or dialog built by
 * showNotification.
 */
package com.lenovo.mvso2o.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.base.CustomDialogFragment;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.framework.util.event.EventDispatcher;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.config.NotificationType;
import com.lenovo.mvso2o.entity.g.Notification;
import com.lenovo.mvso2o.entity.g.NotificationDao;
import com.lenovo.mvso2o.ui.MainActivity;
import com.lenovo.mvso2o.ui.WebActivity;
import com.lenovo.mvso2o.ui.fragment.NotificationFragment;
import com.lenovo.mvso2o.util.NotificationHelper;
import com.lenovo.mvso2o.util.UiUtils;
import com.lenovo.mvso2o.util.update.UpdateChecker;

import java.util.Date;
import java.util.List;

public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, final String clientid) {
        // The id is logged twice under two tags.
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        Log.d("cid:", clientid);
        // Only a non-empty id overwrites the stored value, so a null or empty id leaves the
        // previous one in place.
        if (clientid != null && !TextUtils.isEmpty(clientid)) {
            PreferenceUtil.putString("getui_cid", clientid);
        }
    }

    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {
        // Messages received while logged out are dropped completely, with no receipt and no
        // storage.
        if (AppConfig.UserSession.isLoggedIn()) {
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();
            // The receipt's success is only logged and does not affect the handling below.
            Log.d("第三方回执接口调用", (PushManager.getInstance().sendFeedbackMessage(context,
                    taskid, messageid, 90001) ? "成功" : "失败"));
            final byte[] payload = msg.getPayload();
            // All later work, including database writes and UI calls, is posted to the main
            // looper.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        Log.d("GetuiSdkDemo", "receiver payload : " + data);
                        try {
                            // Malformed JSON throws here and ends in the catch at the bottom, so
                            // nothing is stored or shown.
                            final Notification notification = FGson.gson().fromJson(data, new TypeToken<Notification>() {
                            }.getType());
                            // A message without a type is ignored silently.
                            if (notification.getType() != null) {
                                // An empty or null ticket id is replaced with the current time in
                                // milliseconds, because every system notification below uses the
                                // ticket id's hashCode. Two messages with the same ticket id
                                // therefore share that value, while generated ids almost always
                                // differ.
                                if (TextUtils.isEmpty(notification.getTicketid())) {
                                    notification.setTicketid(System.currentTimeMillis() + "");
                                }
                                // Logout returns before any storage, bus event or notification.
                                if (NotificationType.LOGOUT.getValue() == notification.getType()) {
                                    // The session is checked again because it may have changed
                                    // between the SDK callback and this posted runnable.
                                    if (AppConfig.UserSession.isLoggedIn()) {
                                        AppConfig.UserSession.logout(true);
                                    }
                                    return;
                                }
                                final EventDispatcher bus = MVSApplication.getBus();
                                final NotificationDao notificationDao = MVSApplication.getDaoSession().getNotificationDao();
                                // A message is stored only if at least one of desc, content or
                                // title has non-blank text. The row id returned by insert is
                                // written back so the dialog handlers can later update the same
                                // row.
                                if ((notification.getDesc() != null && !"".equals(notification.getDesc().trim())) || (notification.getContent() != null && !"".equals(notification.getContent().trim())) || ((notification.getTitle() != null && !"".equals(notification.getTitle().trim())))) {
                                    // Each stored message is tagged with the last logged-in
                                    // account name, read from preferences.
                                    notification.setAccount(PreferenceUtil.getString("account_last_logined_name", ""));
                                    notification.setDate(new Date());
                                    notification.setReaded(false);
                                    notification.setId(notificationDao.insert(notification));
                                }
                                // 新的订单消息用dialog显示，点击查看打开接单页面
                                if (MVSApplication.isForeground() && (notification.getType() == NotificationType.RECEIVE_NOTIFY.getValue() || notification.getType() == NotificationType.GRAB_NOTIFY.getValue())) {
                                    // The dialog is shown only while the app is in the foreground
                                    // and only for receive or grab types. The top activity is the
                                    // last element of the stack, and no dialog is shown when the
                                    // top activity is MainActivity.
                                    final List<FBaseActivity> activities = FBaseActivity.getActivityStack();
                                    final Activity activity = activities.get(activities.size() - 1);
                                    if (!(activity instanceof MainActivity)) {
                                        // A second post defers showing the dialog to a later pass
                                        // of the main loop.
                                        Handler mHandler = new Handler(Looper.getMainLooper());
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Both buttons mark a stored message as read,
                                                // identified by an id greater than 0, and post the
                                                // read-count event. Only the second button also
                                                // navigates.
                                                UiUtils.showConfirmDialog(activity, notification.getTitle(), notification.getDesc(), "知道了", "查看", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (notification.getId() > 0) {
                                                            notification.setReaded(true);
                                                            notificationDao.update(notification);
                                                            bus.post("new_notification_read_number");
                                                        }
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (notification.getId() > 0) {
                                                            notification.setReaded(true);
                                                            notificationDao.update(notification);
                                                            bus.post("new_notification_read_number");
                                                        }
                                                        // 关闭主界面之上的页面并打开接单页面
                                                        for (int i = activities.size() - 1; i >= 0; i--) {
                                                            if (activities.get(i) instanceof MainActivity) {
                                                                Intent intent = new Intent(activity, MainActivity.class);
                                                                intent.putExtra("open_receving", true);
                                                                activity.startActivity(intent);
                                                                break;
                                                            }
                                                            activities.get(i).finish();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                                // Posted for every typed message that is not a logout, whether or
                                // not it was stored.
                                bus.post("new_notification");
                                // Each known type picks the open action passed to
                                // NotificationHelper. Some types also post refresh or count events
                                // on the bus, and a value that matches none of the types falls
                                // through to the showtype check.
                                if (NotificationType.GRAB_NOTIFY.getValue() == notification.getType()) {
                                    NotificationHelper.showNotification(R.mipmap.ic_launcher, notification.getTitle(), notification.getDesc(), context, true, notification.getTicketid().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT, "open_grab");
                                    bus.post("new_grab");
                                } else if (NotificationType.RECEIVE_NOTIFY.getValue() == notification.getType()) {
                                    NotificationHelper.showNotification(R.mipmap.ic_launcher, notification.getTitle(), notification.getDesc(), context, true, notification.getTicketid().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT, "open_receving");
                                    bus.post("new_receive");
                                } else if (NotificationType.SLA_NOTIFY.getValue() == notification.getType()) {
                                    NotificationHelper.showNotification(R.mipmap.ic_launcher, notification.getTitle(), notification.getDesc(), context, true, notification.getTicketid().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT, "open_filter");
                                } else if (NotificationType.TICKET_DATA_CHANGE.getValue() == notification.getType()) {
                                    NotificationHelper.showNotification(R.mipmap.ic_launcher, notification.getTitle(), notification.getDesc(), context, true, notification.getTicketid().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT, "open_notification");
                                    // Posts the Notification object itself for subscribers,
                                    // followed by the list-refresh key.
                                    bus.post(notification);
                                    bus.post("key_refresh_list");
                                } else if (NotificationType.ITSM_DATA_CHANGE.getValue() == notification.getType()) {
                                    NotificationHelper.showNotification(R.mipmap.ic_launcher, notification.getTitle(), notification.getDesc(), context, true, notification.getTicketid().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT, "open_notification");
                                    bus.post(notification);
                                    bus.post("key_refresh_receive_list");
                                    // ITSM changes refresh both the receive list and the main
                                    // list.
                                    bus.post("key_refresh_list");
                                } else if (NotificationType.LAZY_NOTIFY.getValue() == notification.getType()) {
                                    NotificationHelper.showNotification(R.mipmap.ic_launcher, notification.getTitle(), notification.getDesc(), context, true, notification.getTicketid().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT, "open_filter");
                                } else if (NotificationType.WELCOME.getValue() == notification.getType()) {
                                    NotificationHelper.showNotification(R.mipmap.ic_launcher, notification.getTitle(), notification.getDesc(), context, true, notification.getTicketid().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT, "open_notification");
                                } else if (NotificationType.APP_NEW_VERSION.getValue() == notification.getType()) {
                                    // A new-version message shows no system notification and only
                                    // starts the update check.
                                    UpdateChecker updateChecker = new UpdateChecker(context, 2, false);
                                    updateChecker.execute();
                                } else if (notification.getShowtype() == 1) {
                                    List<FBaseActivity> activities = FBaseActivity.getActivityStack();
                                    showNotification(activities.get(activities.size() - 1), MainActivity.canShowAd, notification);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing through dispatch is logged here, and the
                            // steps after the failing one are skipped.
                            DebugLog.log(e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    /**
     * Shows the rich dialog only when hasMain is true and the type is SYSTEM_NOTIFY_RICH. Every
     * other case shows a banner inside the activity, which must contain a view with id ad_view
     * that holds ad_title.
     */
    public static void showNotification(final FBaseActivity activity, boolean hasMain, final Notification notification) {
        if (!hasMain || notification.getType() != NotificationType.SYSTEM_NOTIFY_RICH.getValue()) {
            final View adView = activity.findViewById(R.id.ad_view);
            TextView tv_title = (TextView) adView.findViewById(R.id.ad_title);
            tv_title.setText(notification.getDesc());
            // The banner shows desc and hides itself after 5 × 1000 = 5000 ms unless it is tapped
            // first.
            adView.setVisibility(View.VISIBLE);
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.GONE);
                }
            }, 5 * 1000L);
            // A SYSTEM_NOTIFY message, or one with blank content, opens the messages list when
            // tapped. Otherwise the content is used as the URL for the web page.
            if (notification.getType() == NotificationType.SYSTEM_NOTIFY.getValue() || notification.getContent() == null || notification.getContent().trim().equals("")) {
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adView.setVisibility(View.GONE);
                        Bundle bundleSupport = new Bundle();
                        bundleSupport.putString("fragment_class_name", NotificationFragment.class.getName());
                        bundleSupport.putInt("fragment_title", R.string.messages);
                        activity.openActivity(ActionBarFragmentActivity.class, bundleSupport);
                    }
                });
            } else {
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adView.setVisibility(View.GONE);
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("x5webview_initial_url", notification.getContent());
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            // Clearing the flag means later rich messages get the banner instead, until canShowAd
            // is set true again.
            MainActivity.canShowAd = false;
            // These arguments configure a full-screen, centered, transparent, fade-animated dialog
            // built from ad_layout that cannot be dismissed by default.
            Bundle bundle = new Bundle();
            bundle.putInt("gravity", Gravity.CENTER);
            bundle.putInt("layout_height", ViewGroup.LayoutParams.MATCH_PARENT);
            bundle.putInt("layout_width", ViewGroup.LayoutParams.MATCH_PARENT);
            bundle.putInt("window_anim", R.style.AnimFade);
            bundle.putBoolean("is_normal", false);
            bundle.putBoolean("need_transparent", true);
            bundle.putBoolean("dismiss_able", false);
            bundle.putInt("layout", R.layout.ad_layout);
            CustomDialogFragment.newInstance(bundle, new CustomDialogFragment.OnDialogCreatedListener() {
                @Override
                public void onDialogCreated(final Dialog dialog) {
                    try {
                        // Returns before any view is filled when the activity's window is missing
                        // or inactive, or the activity is finishing.
                        if (activity.getWindow() == null || !activity.getWindow().isActive() || activity.isFinishing()) {
                            return;
                        }
                        if (notification.getDesc() != null) {
                            TextView tv_title = (TextView) dialog.findViewById(R.id.ad_title);
                            tv_title.setText(notification.getDesc());
                        }
                        // The logo image is loaded through Glide only when its URL is non-empty.
                        if (notification.getLogourl() != null && !"".equals(notification.getLogourl())) {
                            ImageView iv_image = (ImageView) dialog.findViewById(R.id.ad_image);
                            Glide.with(activity).load(Uri.parse(notification.getLogourl())).into(iv_image);
                        }
                        // Tapping the outer area only closes the dialog, while tapping the inner
                        // area opens the content URL and then closes it.
                        dialog.findViewById(R.id.ad_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.ad_inner).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, WebActivity.class);
                                intent.putExtra("x5webview_initial_url", notification.getContent());
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        // Back presses and outside touches are turned off, so only the two click
                        // handlers can close the dialog.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                    }
                }
            }).show(activity.getSupportFragmentManager(), "ad");
        }
    }
}
