/*
 * Moves a feed's place between components through an Android Parcel. The constructor and
 * writeToParcel must handle the four fields in one shared order: two strings, then two doubles.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Place of a feed: name, address line and coordinates.
 */
public class LBS implements Parcelable {

    public String position;
    public String address;
    public double latitude;
    public double longitude;

    public LBS() {
    }

    /**
     * The read order must match writeToParcel exactly. Reordering either side shifts every later
     * value into the wrong field.
     */
    protected LBS(Parcel in) {
        position = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances. newArray returns an array of the requested size whose
     * slots are all null.
     */
    public static final Creator<LBS> CREATOR = new Creator<LBS>() {
        @Override
        public LBS createFromParcel(Parcel source) {
            return new LBS(source);
        }

        @Override
        public LBS[] newArray(int size) {
            return new LBS[size];
        }
    };
}
