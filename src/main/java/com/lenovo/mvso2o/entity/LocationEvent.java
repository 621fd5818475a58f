/*
 * Setter-only holder for a picked place's text and coordinates. lat and lng stay 0.0 unless set.
 */
package com.lenovo.mvso2o.entity;

/**
 * 在地图上选中的地点，经事件总线发出。
 */
public class LocationEvent {
    private String location;
    private double lat;
    private double lng;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
