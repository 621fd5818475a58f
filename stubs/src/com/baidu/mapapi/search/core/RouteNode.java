/*
 * Stand-in for the Baidu search SDK (not served here): searches run over the places data of the
 * stand-in (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * The start or the end of a route.
 */
public class RouteNode {

    private final LatLng location;

    public RouteNode(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
