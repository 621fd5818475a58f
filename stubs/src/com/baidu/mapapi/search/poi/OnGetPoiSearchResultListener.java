/*
 * Stand-in for the Baidu search SDK (not served here): POI searches match the keyword against the
 * stand-in's places data (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
