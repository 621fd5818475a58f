/*
 * Stand-in for the Baidu search SDK (not served here): reverse geocoding answers with the nearest
 * place of the stand-in's places data (stubs/res/places.json), on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
