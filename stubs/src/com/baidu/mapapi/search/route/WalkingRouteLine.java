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

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(RouteNode starting, RouteNode terminal, ArrayList<WalkingStep> steps) {
        super(starting, terminal, steps);
    }

    public static class WalkingStep extends RouteStep {

        private final String instructions;
        private final String exitInstructions;

        WalkingStep(int distance, int duration, List<LatLng> wayPoints, String instructions,
                    String exitInstructions) {
            super(distance, duration, wayPoints);
            this.instructions = instructions;
            this.exitInstructions = exitInstructions;
        }

        public String getInstructions() {
            return instructions;
        }

        /**
         * @return where the step ends, e.g. "到达终点"
         */
        public String getExitInstructions() {
            return exitInstructions;
        }
    }
}
