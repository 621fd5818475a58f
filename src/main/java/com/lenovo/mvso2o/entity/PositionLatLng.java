/*
 * Two coordinates with no accessors; both default to 0.0.
 */
package com.lenovo.mvso2o.entity;

/**
 * A corner of the map rectangle in TicketFilter.
 */
public class PositionLatLng {
    private double latitude;
    private double longitude;
}
