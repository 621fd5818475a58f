/*
 * UI helpers: a relative date label, a confirm dialog that swallows failures, and a throttled
 * toast. showToast pipes every message through one lazily built Rx stream that delivers on the
 * main thread and reuses one Toast, so calls from any thread end up on the UI thread and bursts of
 * messages are thinned.
 */
package com.lenovo.mvso2o.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.lenovo.framework.context.AppContext;
import com.lenovo.framework.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UiUtils {
    /**
     * Time of the last message received, shown or not; it starts at 0 so the first toast always
     * appears.
     */
    private static long lastToastTime = 0;
    private static Toast toast;
    public static Subscriber<? super String> toastSubscriber;
    private static Subscription toastSubscription;

    public static String formatRelativeDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        String date = format.format(new Date(time));
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // 把目标时刻挪到今天，按相隔的整天数判断（跨年也对）
        Calendar today = (Calendar) target.clone();
        today.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        today.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // The target is moved onto today's date at its own time of day, so the difference is a
        // whole number of days and rounding absorbs daylight-saving shifts. A time at 10:00
        // yesterday gives 1 and prints 昨天; two days ago keeps the MM月dd日 form.
        int distance = (int) Math.round((today.getTimeInMillis() - time) / (24 * 3600 * 1000.0));
        if (distance == 0)
            date = "今天";
        else if (distance == 1)
            date = "昨天";
        else if (distance == -1)
            date = "明天";
        return date;
    }


    public static void showConfirmDialog(Activity context, String title, String msg, String okBtnText, String cancelBtnText, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        // Any exception from building or showing the dialog is swallowed, so the caller is never
        // interrupted and simply gets no dialog.
        try {
            new android.support.v7.app.AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(okBtnText, onPositive)
                    .setNegativeButton(cancelBtnText, onNegative)
                    .show();
        } catch (Exception e) {
            // pass
        }
    }

    public static void showToast(String msg) {
        if (toastSubscription == null) {
            // OnSubscribe runs during subscribe, so toastSubscriber is already set when the onNext
            // below runs on the first call.
            toastSubscription = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    toastSubscriber = subscriber;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (toast == null) {
                                toast = Toast.makeText(AppContext.getContext(), "", Toast.LENGTH_SHORT);
                            }
                            // Messages arriving within 2 s of the previous one are dropped, and
                            // the clock restarts even for dropped ones: messages at 0, 1.5 s and 3
                            // s show only the first.
                            if (System.currentTimeMillis() - lastToastTime > 2000) {
                                toast.setText(s);
                                toast.show();
                            }
                            DebugLog.debug("toast time delta:", System.currentTimeMillis() - lastToastTime + "");
                            lastToastTime = System.currentTimeMillis();
                        }
                    });
        }
        toastSubscriber.onNext(msg);//防止频繁toast
    }

    public static boolean isApi14OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
