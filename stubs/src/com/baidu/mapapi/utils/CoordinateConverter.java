/*
 * Stand-in for the Baidu map SDK (not served here).
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * The stand-in keeps one coordinate system for the device, the places data and the map (the
 * device's coordinates as they are), so converting gives the same point back.
 */
public class CoordinateConverter {

    public enum CoordType {
        GPS
    }

    private LatLng coord;

    /**
     * The type is ignored here, unlike the Baidu SDK, which converts from it.
     */
    public CoordinateConverter from(CoordType from) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        return coord;
    }
}
