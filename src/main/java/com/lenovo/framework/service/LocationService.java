/*
 * Bound service that owns one location client, configured in onCreate for repeated results with
 * addresses. A client's LocationConnection adds its listener through the binder, and each add
 * starts the client. Every result is passed to a copy of the listener list. onUnbind clears the
 * listeners and stops the client, and onDestroy also detaches the service from the client.
 */
package com.lenovo.framework.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务：绑定后每 10 秒把一次定位结果（含地址与城市）交给已连接的监听者，在主线程回调。
 * A fix without a position is handed on as null. When the last client unbinds, the listeners are
 * dropped and locating stops.
 */
public class LocationService extends Service implements BDLocationListener {

    private final IBinder binder = new LocationBinder();
    /**
     * Copied before each delivery, so a listener can add or remove listeners from inside its
     * callback.
     */
    private final List<OnLocationListener> listeners = new ArrayList<>();
    private LocationClient locationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        listeners.clear();
        locationClient.stop();
        // Returning false means onRebind is not called for later binds. Those clients get the same
        // binder, and their next addListener starts the client again.
        return false;
    }

    @Override
    public void onDestroy() {
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only TypeCriteriaException becomes null; every other location type goes to the listeners
        // unchanged.
        BDLocation fix = location.getLocType() == BDLocation.TypeCriteriaException ? null : location;
        for (OnLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationReceived(fix);
        }
    }

    void addListener(OnLocationListener listener) {
        listeners.add(listener);
        // Nothing checks for duplicates, so a listener added twice gets every result twice.
        locationClient.start();
    }

    void removeListener(OnLocationListener listener) {
        // Does not stop the client even when the list becomes empty; only onUnbind and onDestroy
        // stop it.
        listeners.remove(listener);
    }

    /**
     * 定位结果的监听者
     */
    public interface OnLocationListener {
        /**
         * @param location 定位结果，定位失败时为 null
         */
        void onLocationReceived(BDLocation location);
    }

    class LocationBinder extends Binder {
        LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * 连接定位服务：连上后把 listener 交给服务，断开后撤回。
     */
    public static class LocationConnection implements ServiceConnection {

        private final OnLocationListener listener;
        private LocationService service;

        /**
         * @param listener 接收定位结果
         * @param intent   the intent this connection is bound with
         */
        public LocationConnection(OnLocationListener listener, Intent intent) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds because the service runs in the caller's process and onBind returns
            // this LocationBinder.
            service = ((LocationBinder) binder).getService();
            service.addListener(listener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service's process goes away, not on unbindService; clearing the
            // field drops the reference to the dead service.
            service.removeListener(listener);
            service = null;
        }
    }
}
