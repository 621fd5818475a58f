/*
 * Stand-in for the Baidu route search SDK (not served here): routes are planned between the two
 * nodes over the area of the stand-in's places data (stubs/res/places.json), answered on the main
 * thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.map.Places;

/**
 * Plans a straight route line between the two nodes. Its length is the haversine distance between
 * them rounded to whole metres (DistanceUtil.getDistance), shared out over the steps; each step
 * takes round(its length / the speed of its mode) seconds: walking 1.2 m/s, driving 10 m/s, bus
 * 5 m/s, subway 10 m/s.
 * <ul>
 * <li>ends closer than TOO_NEAR (50 m): ST_EN_TOO_NEAR;</li>
 * <li>an end outside the area of the places data (no place within 50 km): RESULT_NOT_FOUND;</li>
 * <li>walking: one step; longer than 50 km: RESULT_NOT_FOUND;</li>
 * <li>driving: one step;</li>
 * <li>transit: both ends must lie in the city asked (the city of their nearest place), else
 * RESULT_NOT_FOUND; under 1000 m one walking step, else a walk of 10 % of the length to the stop,
 * a ride of 80 % (subway from 5000 m of ride, else bus) and a walk of the rest to the end.</li>
 * </ul>
 */
public class RoutePlanSearch {

    static final double TOO_NEAR = 50;
    static final double MAX_WALK = 50000;
    static final double WALK_SPEED = 1.2;
    static final double DRIVE_SPEED = 10;
    static final double BUS_SPEED = 5;
    static final double SUBWAY_SPEED = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * @return false, with no answer to come, after destroy
     * @throws IllegalArgumentException when a node is missing, as the SDK does
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        if (option == null || option.from == null || option.to == null) {
            throw new IllegalArgumentException("route plan option: origin or destination missing");
        }
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        final WalkingRouteResult result = new WalkingRouteResult();
        result.error = check(from, to);
        int total = length(from, to);
        if (result.error == SearchResult.ERRORNO.NO_ERROR && total > MAX_WALK) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            ArrayList<WalkingRouteLine.WalkingStep> steps = new ArrayList<>();
            steps.add(new WalkingRouteLine.WalkingStep(total, time(total, WALK_SPEED), Arrays.asList(from, to),
                    "从起点向" + direction(from, to) + "步行" + total + "米", "到达终点"));
            result.routeLines = new ArrayList<>();
            result.routeLines.add(new WalkingRouteLine(new RouteNode(from), new RouteNode(to), steps));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    /**
     * @return false, with no answer to come, after destroy
     * @throws IllegalArgumentException when a node is missing, as the SDK does
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        if (option == null || option.from == null || option.to == null) {
            throw new IllegalArgumentException("route plan option: origin or destination missing");
        }
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        final DrivingRouteResult result = new DrivingRouteResult();
        result.error = check(from, to);
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            int total = length(from, to);
            ArrayList<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
            steps.add(new DrivingRouteLine.DrivingStep(total, time(total, DRIVE_SPEED), Arrays.asList(from, to),
                    "从起点向" + direction(from, to) + "行驶" + total + "米，到达终点"));
            result.routeLines = new ArrayList<>();
            result.routeLines.add(new DrivingRouteLine(new RouteNode(from), new RouteNode(to), steps));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /**
     * @return false, with no answer to come, after destroy
     * @throws IllegalArgumentException when a node or the city is missing, as the SDK does
     */
    public boolean transitSearch(TransitRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        if (option == null || option.from == null || option.to == null || option.city == null) {
            throw new IllegalArgumentException("route plan option: origin, destination or city missing");
        }
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        final TransitRouteResult result = new TransitRouteResult();
        result.error = check(from, to);
        if (result.error == SearchResult.ERRORNO.NO_ERROR
                && !(Places.sameCity(Places.nearest(from).city, option.city)
                && Places.sameCity(Places.nearest(to).city, option.city))) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            int total = length(from, to);
            ArrayList<TransitRouteLine.TransitStep> steps = new ArrayList<>();
            if (total < 1000) {
                steps.add(new TransitRouteLine.TransitStep(total, time(total, WALK_SPEED), Arrays.asList(from, to),
                        TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null));
            } else {
                int walkIn = (int) Math.round(total * 0.1);
                int ride = (int) Math.round(total * 0.8);
                int walkOut = total - walkIn - ride;
                LatLng boarding = between(from, to, 0.1);
                LatLng alighting = between(from, to, 0.9);
                // The line number is made from the coordinates, so it names no real line, unlike
                // the SDK, whose lines come from its transit data.
                int line = (int) Math.abs(Math.round((from.latitude + to.longitude) * 1000));
                boolean subway = ride >= 5000;
                VehicleInfo vehicle = new VehicleInfo(subway ? "地铁" + (1 + line % 16) + "号线" : (1 + line % 300) + "路");
                steps.add(new TransitRouteLine.TransitStep(walkIn, time(walkIn, WALK_SPEED),
                        Arrays.asList(from, boarding), TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null));
                steps.add(new TransitRouteLine.TransitStep(ride, time(ride, subway ? SUBWAY_SPEED : BUS_SPEED),
                        Arrays.asList(boarding, alighting), subway
                        ? TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY
                        : TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, vehicle));
                steps.add(new TransitRouteLine.TransitStep(walkOut, time(walkOut, WALK_SPEED),
                        Arrays.asList(alighting, to), TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null));
            }
            result.routeLines = new ArrayList<>();
            result.routeLines.add(new TransitRouteLine(new RouteNode(from), new RouteNode(to), steps));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    /**
     * No answer is delivered after this.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static SearchResult.ERRORNO check(LatLng from, LatLng to) {
        if (DistanceUtil.getDistance(from, to) < TOO_NEAR) {
            return SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        }
        if (Places.nearest(from) == null || Places.nearest(to) == null) {
            return SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return SearchResult.ERRORNO.NO_ERROR;
    }

    private static int length(LatLng from, LatLng to) {
        return (int) Math.round(DistanceUtil.getDistance(from, to));
    }

    private static int time(int metres, double speed) {
        return (int) Math.round(metres / speed);
    }

    private static LatLng between(LatLng from, LatLng to, double fraction) {
        return new LatLng(from.latitude + (to.latitude - from.latitude) * fraction,
                from.longitude + (to.longitude - from.longitude) * fraction);
    }

    /**
     * @return the compass direction from one point to the other in eight sectors, e.g. "东北"
     */
    private static String direction(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round((bearing + 360) % 360 / 45) % 8];
    }
}
