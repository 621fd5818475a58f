/*
 * Stand-in for the Baidu route search SDK (not served here): routes are planned between the two
 * nodes over the area of the stand-in's places data (stubs/res/places.json), answered on the main
 * thread.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/**
 * The start or the end asked of a route search.
 */
public class PlanNode {

    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
