/*
 * Stand-in for the Baidu search SDK (not served here): searches run over the places data of the
 * stand-in (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * One place found by a POI search.
 */
public class PoiInfo {

    /**
     * The SDK's PoiInfo also carries uid, city and phoneNum.
     */
    public String name;
    public String address;
    public LatLng location;
}
