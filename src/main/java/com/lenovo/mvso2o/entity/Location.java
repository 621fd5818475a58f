/*
 * Mutable address-and-coordinate pair. Latitude and longitude default to 0.0 until set, so an
 * entry saved without coordinates reads back as the point 0,0.
 */
package com.lenovo.mvso2o.entity;

/**
 * 地点搜索的历史记录：地址与经纬度，以 JSON 保存在 "search_map_history" 列表中。
 */
public class Location {
    private String address;
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
