/*
 * Stand-in for the Baidu map SDK (not served here): the map is not rendered; BaiduMap keeps its
 * overlays, status, location data and listeners in memory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * A change of the map status: a new centre, or a box the view has to hold.
 */
public final class MapStatusUpdate {

    private final LatLng target;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        if (bounds == null) {
            return new MapStatus(target, current.zoom);
        }
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        // The zoom comes from the box's degrees alone, unlike the Baidu SDK, which fits the box to
        // the view's pixel size.
        float zoom = span <= 0 ? current.zoom
                : (float) Math.max(3, Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2))));
        return new MapStatus(bounds.getCenter(), zoom);
    }
}
