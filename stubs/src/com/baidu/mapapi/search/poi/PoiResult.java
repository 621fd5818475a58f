/*
 * Stand-in for the Baidu search SDK (not served here): POI searches match the keyword against the
 * stand-in's places data (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * One page of matching places (NO_ERROR), or the cities that hold matches (AMBIGUOUS_KEYWORD).
 */
public class PoiResult extends SearchResult {

    /**
     * Unlike the SDK's PoiResult, no getTotalPageNum or getTotalPoiNum here.
     */
    List<PoiInfo> allPoi;
    List<CityInfo> suggestCityList;

    /**
     * @return the places of the page asked, null unless the error is NO_ERROR
     */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /**
     * @return the cities with matches, null unless the error is AMBIGUOUS_KEYWORD
     */
    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
