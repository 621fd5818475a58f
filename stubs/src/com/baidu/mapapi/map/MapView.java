/*
 * Stand-in for the Baidu map SDK (not served here): the map is not rendered; BaiduMap keeps its
 * overlays, status, location data and listeners in memory.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view holding one BaiduMap. Nothing is drawn, so resuming and pausing have nothing to do.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, unlike the Baidu SDK, where it resumes the map's rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Drops everything the map holds.
     */
    public void onDestroy() {
        map.clear();
    }
}
