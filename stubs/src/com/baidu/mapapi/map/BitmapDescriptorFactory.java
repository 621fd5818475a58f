/*
 * Stand-in for the Baidu map SDK (not served here): the map is not rendered; BaiduMap keeps its
 * overlays, status, location data and listeners in memory.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
