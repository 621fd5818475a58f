/*
 * Stand-in for the Baidu route search SDK (not served here): routes are planned between the two
 * nodes over the area of the stand-in's places data (stubs/res/places.json), answered on the main
 * thread.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

    PlanNode from;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
