/*
 * Sets up process-wide state when the app starts. onCreate stores the application as the static
 * instance, hands it to AppContext and registers a connectivity receiver. From then on, each
 * connectivity broadcast becomes a string event on the shared EventDispatcher. The bus is created
 * with the class, so getBus() works even before onCreate.
 */
package com.lenovo.framework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lenovo.framework.context.AppContext;
import com.lenovo.framework.util.NetworkUtil;
import com.lenovo.framework.util.event.EventDispatcher;

/**
 * Base application: keeps the app context in AppContext, owns the one event bus and reports
 * network changes on it as "network_off" / "network_online".
 */
public class FApplication extends Application {

    /**
     * Set in onCreate and never reset, so getInstance() returns null only before the application
     * has been created.
     */
    private static FApplication instance;
    private static final EventDispatcher bus = new EventDispatcher();

    /**
     * 网络状态变化时在总线上发出 "network_off" 或 "network_online"。
     * The sticky connectivity broadcast also arrives right after registration, so the current
     * state is posted once at start.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bus.post(NetworkUtil.isNetworkAvailable(context) ? "network_online" : "network_off");
        }
    };

    public static FApplication getInstance() {
        return instance;
    }

    public static EventDispatcher getBus() {
        return bus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setContext(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
