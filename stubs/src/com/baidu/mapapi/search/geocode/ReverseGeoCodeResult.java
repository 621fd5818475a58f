/*
 * Stand-in for the Baidu search SDK (not served here): reverse geocoding answers with the nearest
 * place of the stand-in's places data (stubs/res/places.json), on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The address of a point: that of the nearest place. Without one the error is RESULT_NOT_FOUND
 * and address and detail are null.
 */
public class ReverseGeoCodeResult extends SearchResult {

    String address;
    AddressComponent addressDetail;

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /**
     * Only city here; the SDK's component also has province, district and street.
     */
    public static class AddressComponent {
        /** With its "市" suffix, e.g. "北京市". */
        public String city;
    }
}
