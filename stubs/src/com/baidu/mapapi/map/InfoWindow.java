/*
 * Stand-in for the Baidu map SDK (not served here): the map is not rendered; BaiduMap keeps its
 * overlays, status, location data and listeners in memory.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A view shown over the map at a position, shifted by yOffset pixels.
 */
public class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
