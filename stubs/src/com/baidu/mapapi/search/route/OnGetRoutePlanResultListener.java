/*
 * Stand-in for the Baidu route search SDK (not served here): routes are planned between the two
 * nodes over the area of the stand-in's places data (stubs/res/places.json), answered on the main
 * thread.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
