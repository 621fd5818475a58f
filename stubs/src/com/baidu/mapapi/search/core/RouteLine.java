/*
 * Stand-in for the Baidu search SDK (not served here): searches run over the places data of the
 * stand-in (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A planned route: its ends and steps; its duration is the sum of the steps'.
 */
public class RouteLine<T extends RouteStep> {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final ArrayList<T> steps;

    protected RouteLine(RouteNode starting, RouteNode terminal, ArrayList<T> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDuration() {
        int duration = 0;
        for (T step : steps) {
            duration += step.getDuration();
        }
        return duration;
    }
}
