/*
 * Stand-in for the Baidu map SDK (not served here): the map is not rendered; BaiduMap keeps its
 * overlays, status, location data and listeners in memory.
 */
package com.baidu.mapapi.map;

/**
 * An icon for the map, named by its drawable resource.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
