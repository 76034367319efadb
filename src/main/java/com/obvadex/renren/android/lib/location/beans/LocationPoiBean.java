/*
 * Holds one point of interest with its coordinates in three forms: degrees as doubles (mLat/mLon),
 * micro-degrees as longs (latitude/longitude), and those longs as decimal strings (aLat/aLon).
 * Instances are normally made through Builder, whose mLat and mLon setters derive the other two
 * forms. The class can be written to a Parcel in a fixed field order and read back through
 * CREATOR, and it is also Serializable.
 */
package com.obvadex.renren.android.lib.location.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationPoiBean implements Parcelable, Serializable {

    /**
     * Decimal strings of the micro-degree longs; Builder.mLon and Builder.mLat set them together
     * with those longs.
     */
    public String aLon;
    public String aLat;
    public String poiName;
    public String addressName;
    public String placeId;
    public boolean isSelected;
    public String provinceName;
    /**
     * Coordinates in degrees; latitude and longitude below hold the same values times 1,000,000.
     */
    public double mLat;
    public double mLon;
    public long latitude;
    public long longitude;

    /**
     * Copies every builder field unchecked; strings never set stay null and numbers stay zero.
     */
    private LocationPoiBean(Builder builder) {
        aLon = builder.aLon;
        aLat = builder.aLat;
        poiName = builder.poiName;
        addressName = builder.addressName;
        placeId = builder.placeId;
        isSelected = builder.isSelected;
        provinceName = builder.provinceName;
        mLat = builder.mLat;
        mLon = builder.mLon;
        latitude = builder.latitude;
        longitude = builder.longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Builder {
        private String aLon;
        private String aLat;
        private String poiName;
        private String addressName;
        private String placeId;
        private boolean isSelected;
        private String provinceName;
        private double mLat;
        private double mLon;
        private long latitude;
        private long longitude;

        public Builder() {
        }

        public Builder aLon(String aLon) {
            this.aLon = aLon;
            return this;
        }

        public Builder aLat(String aLat) {
            this.aLat = aLat;
            return this;
        }

        public Builder poiName(String poiName) {
            this.poiName = poiName;
            return this;
        }

        public Builder addressName(String addressName) {
            this.addressName = addressName;
            return this;
        }

        public Builder placeId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public Builder isSelected(boolean isSelected) {
            this.isSelected = isSelected;
            return this;
        }

        public Builder provinceName(String provinceName) {
            this.provinceName = provinceName;
            return this;
        }

        public Builder mLat(double mLat) {
            this.mLat = mLat;
            // The cast truncates toward zero. For example, mLat(-12.5000005) gives a product of
            // about -12500000.5, so latitude becomes -12500000 and aLat becomes "-12500000".
            latitude = (long) (mLat * 1000000);
            aLat = "" + latitude;
            return this;
        }

        public Builder mLon(double mLon) {
            this.mLon = mLon;
            longitude = (long) (mLon * 1000000);
            aLon = "" + longitude;
            return this;
        }

        /**
         * Sets only the micro-degree value and leaves aLat and mLat unchanged. A later mLat call
         * overwrites it, so call this after mLat to override the derived value.
         */
        public Builder latitude(long latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(long longitude) {
            this.longitude = longitude;
            return this;
        }

        public LocationPoiBean build() {
            return new LocationPoiBean(this);
        }
    }

    /**
     * The write order must match the Parcel constructor exactly, since Parcel fields have no
     * names. The boolean is stored as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aLon);
        dest.writeString(this.aLat);
        dest.writeString(this.poiName);
        dest.writeString(this.addressName);
        dest.writeString(this.placeId);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.provinceName);
        dest.writeDouble(this.mLat);
        dest.writeDouble(this.mLon);
        dest.writeLong(this.latitude);
        dest.writeLong(this.longitude);
    }

    /**
     * Leaves every field at its default, with strings null and numbers zero.
     */
    public LocationPoiBean() {
    }

    /**
     * Reads the fields in writeToParcel's order; any non-zero byte counts as selected.
     */
    protected LocationPoiBean(Parcel in) {
        this.aLon = in.readString();
        this.aLat = in.readString();
        this.poiName = in.readString();
        this.addressName = in.readString();
        this.placeId = in.readString();
        this.isSelected = in.readByte() != 0;
        this.provinceName = in.readString();
        this.mLat = in.readDouble();
        this.mLon = in.readDouble();
        this.latitude = in.readLong();
        this.longitude = in.readLong();
    }

    /**
     * Parcelable requires this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LocationPoiBean> CREATOR = new Parcelable.Creator<LocationPoiBean>() {
        @Override
        public LocationPoiBean createFromParcel(Parcel source) {
            return new LocationPoiBean(source);
        }

        @Override
        public LocationPoiBean[] newArray(int size) {
            return new LocationPoiBean[size];
        }
    };
}
