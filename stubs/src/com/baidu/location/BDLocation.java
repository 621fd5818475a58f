/*
 * Stand-in for the Baidu location SDK (not served here). The location client is the device: it
 * reports the position Android's LocationManager knows, with the address and city taken from the
 * places data of the stand-in (stubs/res/places.json).
 */
package com.baidu.location;

/**
 * One location fix. A failed fix has locType TypeCriteriaException and no coordinates; address and
 * city are null when not asked for or when the position lies outside the places data.
 */
public class BDLocation {

    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No provider knows a position. */
    public static final int TypeCriteriaException = 62;
    /** Fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String addrStr;
    private String city;

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the accuracy in metres
     */
    public float getRadius() {
        return radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /**
     * @return the city with its "市" suffix, e.g. "上海市"
     */
    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }
}
