/*
 * Stand-in for the Baidu search SDK (not served here): searches run over the places data of the
 * stand-in (stubs/res/places.json) and answer on the main thread.
 */
package com.baidu.mapapi.search.core;

/**
 * Base of every search answer.
 */
public class SearchResult {

    /**
     * The SDK's enum has more codes, such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR,
        /** Nothing matches the request. */
        RESULT_NOT_FOUND,
        /** The keyword matches nothing in the city asked, but does in other cities (see the suggestions). */
        AMBIGUOUS_KEYWORD,
        /** The start and the end of a route are too close to each other. */
        ST_EN_TOO_NEAR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
