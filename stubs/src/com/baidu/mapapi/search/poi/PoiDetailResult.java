/*
 * Stand-in for the Baidu search SDK (not served here): POI searches match the keyword against the
 * stand-in's places data (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answer of a detail search for one place; the stand-in's callers ask none.
 */
public class PoiDetailResult extends SearchResult {
}
