/*
 * Stand-in for the Baidu map SDK (not served here): the map is not rendered; BaiduMap keeps its
 * overlays, status, location data and listeners in memory.
 */
package com.baidu.mapapi.map;

/**
 * The description of an overlay to add to a map.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
