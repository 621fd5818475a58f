/*
 * Stand-in for the Baidu search SDK (not served here): searches run over the places data of the
 * stand-in (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.core;

/**
 * A suggested city: one with places that match.
 */
public class CityInfo {

    /**
     * The SDK's CityInfo also has num, the match count there.
     */
    public String city;
}
