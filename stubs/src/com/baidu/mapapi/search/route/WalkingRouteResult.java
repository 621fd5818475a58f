/*
 * Stand-in for the Baidu route search SDK (not served here): routes are planned between the two
 * nodes over the area of the stand-in's places data (stubs/res/places.json), answered on the main
 * thread.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {

    List<WalkingRouteLine> routeLines;

    /**
     * @return the planned routes (an ArrayList), null unless the error is NO_ERROR
     */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
