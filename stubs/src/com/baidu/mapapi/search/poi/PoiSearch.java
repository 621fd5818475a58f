/*
 * Stand-in for the Baidu search SDK (not served here): POI searches match the keyword against the
 * stand-in's places data (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubs.map.Places;

/**
 * A place matches a keyword when its name or address contains it (case-insensitive). The city
 * search takes the places of the city (with or without "市"); when none of them match but places
 * of other cities do, the answer is AMBIGUOUS_KEYWORD with those cities, and RESULT_NOT_FOUND when
 * no place matches at all. The bound search takes the places inside the box. Matches keep the
 * order of the places data and are cut into pages of pageCapacity; an empty page is
 * RESULT_NOT_FOUND.
 */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /**
     * An answer goes to the listener set when it arrives; null drops it.
     */
    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * @return false, with no answer to come, when city or keyword is missing or blank
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || isBlank(option.city) || isBlank(option.keyword)) {
            return false;
        }
        List<Places.Place> inCity = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        for (Places.Place place : Places.all()) {
            if (Places.matches(place, option.keyword)) {
                if (Places.sameCity(place.city, option.city)) {
                    inCity.add(place);
                } else {
                    otherCities.add(place.city);
                }
            }
        }
        PoiResult result;
        if (inCity.isEmpty() && !otherCities.isEmpty()) {
            result = new PoiResult();
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCityList = new ArrayList<>();
            for (String city : otherCities) {
                CityInfo cityInfo = new CityInfo();
                cityInfo.city = city;
                result.suggestCityList.add(cityInfo);
            }
        } else {
            result = page(inCity, option.pageCapacity, option.pageNum);
        }
        deliver(result);
        return true;
    }

    /**
     * @return false, with no answer to come, when bound or keyword is missing or blank
     */
    public boolean searchInBound(PoiBoundSearchOption option) {
        if (destroyed || option == null || option.bound == null || isBlank(option.keyword)) {
            return false;
        }
        List<Places.Place> inBound = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (option.bound.contains(place.location) && Places.matches(place, option.keyword)) {
                inBound.add(place);
            }
        }
        deliver(page(inBound, option.pageCapacity, option.pageNum));
        return true;
    }

    /**
     * No answer is delivered after this.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static PoiResult page(List<Places.Place> matches, int pageCapacity, int pageNum) {
        PoiResult result = new PoiResult();
        int from = pageCapacity * pageNum;
        int to = Math.min(matches.size(), from + pageCapacity);
        if (pageCapacity <= 0 || pageNum < 0 || from >= to) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.allPoi = new ArrayList<>();
        for (Places.Place place : matches.subList(from, to)) {
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.address;
            info.location = place.location;
            result.allPoi.add(info);
        }
        return result;
    }

    private void deliver(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
