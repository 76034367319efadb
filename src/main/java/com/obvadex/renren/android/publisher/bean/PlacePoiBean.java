package com.obvadex.renren.android.publisher.bean;

import java.io.Serializable;

/**
 * Serializable, so it can be passed whole between screens.
 */
public class PlacePoiBean implements Serializable {
    //地点id

    public String placeId;


    //地点详细名称

    public String addressName;

    //地点简短名称

    public String poiName;

    //纬度

    public String aLat;

    //经度

    public String aLon;

    //经纬度
    public double mLon;
    /**
     * The constructor fills only the string coordinates aLat and aLon, never these doubles.
     */
    public double mLat;

    /**
     * 是否选中该项
     */
    public boolean isSelected = false;
    /**
     * 省份名称
     */
    public String provinceName;

    /**
     * Argument order is latitude first, then longitude ("log"), then short name, then full
     * address.
     */
    public PlacePoiBean(String lat, String log, String name, String placeName) {
        this.aLon = log;
        this.aLat = lat;
        this.poiName= name;
        this.addressName = placeName;
    }

    public PlacePoiBean(){}

    /**
     * A located place: coordinates in degrees (kept in mLat/mLon, and as millionths of a degree in
     * aLat/aLon), short name, full address and province.
     */
    public PlacePoiBean(double lat, double lon, String name, String placeName, String province) {
        this(lat * 1e6 + "", lon * 1e6 + "", name, placeName);
        this.mLat = lat;
        this.mLon = lon;
        this.provinceName = province;
    }

    public double getmLon() {
        return mLon;
    }

    public double getmLat() {
        return mLat;
    }

    /** Longitude in degrees (mLon). */
    public double getLongitude() {
        return mLon;
    }

    /** Latitude in degrees (mLat). */
    public double getLatitude() {
        return mLat;
    }
}
