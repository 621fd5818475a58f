/*
 * Stand-in for the Baidu location SDK (not served here). The location client is the device: it
 * reports the position Android's LocationManager knows, with the address and city taken from the
 * places data of the stand-in (stubs/res/places.json).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import stubs.map.Places;

/**
 * Reports the newest last known location of the providers the option allows (GPS when the mode
 * allows it and setOpenGps(true), network unless the mode is Device_Sensors). Fixes are delivered
 * on the main thread: the first right after start(), then one every scan span while a listener is
 * registered (a scan span below 1000 ms gives one fix only).
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean scanPending;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            scanPending = false;
            if (!started || listeners.isEmpty()) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                schedule(option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * A listener registered to a started periodic client gets the next periodic fix.
     */
    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (started && option.scanSpan >= 1000) {
            schedule(option.scanSpan);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            schedule(0);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        scanPending = false;
        handler.removeCallbacks(scan);
    }

    private void schedule(long delay) {
        if (!scanPending) {
            scanPending = true;
            handler.postDelayed(scan, delay);
        }
    }

    private BDLocation locate() {
        List<String> providers = new ArrayList<>();
        if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : providers) {
            Location known;
            try {
                // Only the provider's last known fix is read, never a fresh one, unlike the Baidu
                // SDK, which works out a new position with its own service on each scan.
                known = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device: it knows nothing
                known = null;
            }
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        BDLocation location = new BDLocation();
        // Any failure gives TypeCriteriaException here, unlike the Baidu SDK, which also reports
        // network and server errors with other codes.
        if (best == null) {
            return location;
        }
        location.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(best.getLatitude());
        location.setLongitude(best.getLongitude());
        location.setRadius(best.getAccuracy());
        if (option.isNeedAddress) {
            Places.Place place = Places.nearest(new LatLng(best.getLatitude(), best.getLongitude()));
            if (place != null) {
                location.setAddrStr(place.address);
                location.setCity(place.city);
            }
        }
        return location;
    }
}
