/*
 * Stand-in for the Baidu search SDK (not served here): searches run over the places data of the
 * stand-in (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.core;

/**
 * The bus or subway line of a transit step.
 */
public class VehicleInfo {

    private final String title;

    public VehicleInfo(String title) {
        this.title = title;
    }

    /**
     * The SDK's VehicleInfo also gives uid and stop count.
     */
    public String getTitle() {
        return title;
    }
}
