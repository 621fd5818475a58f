/*
 * Stand-in for the Baidu search SDK (not served here): reverse geocoding answers with the nearest
 * place of the stand-in's places data (stubs/res/places.json), on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answer of an address search; the stand-in's callers only ask the other way round.
 */
public class GeoCodeResult extends SearchResult {
}
