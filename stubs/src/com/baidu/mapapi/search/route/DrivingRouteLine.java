/*
 * Stand-in for the Baidu route search SDK (not served here): routes are planned between the two
 * nodes over the area of the stand-in's places data (stubs/res/places.json), answered on the main
 * thread.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(RouteNode starting, RouteNode terminal, ArrayList<DrivingStep> steps) {
        super(starting, terminal, steps);
    }

    public static class DrivingStep extends RouteStep {

        private final String instructions;

        DrivingStep(int distance, int duration, List<LatLng> wayPoints, String instructions) {
            super(distance, duration, wayPoints);
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
