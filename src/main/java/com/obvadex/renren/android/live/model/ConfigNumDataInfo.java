/*
 * Carries a count and a duration as a Parcelable, so the pair can travel between components;
 * writeToParcel and CREATOR must agree on field order.
 */
package com.obvadex.renren.android.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigNumDataInfo implements Parcelable {
    public int duration;
    public int numCount;

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // numCount is written before duration, and createFromParcel reads them back in that order;
        // swapping either side would exchange the two values.
        dest.writeInt(numCount);
        dest.writeInt(duration);
    }

    public static final Creator<ConfigNumDataInfo> CREATOR = new Creator<ConfigNumDataInfo>() {
        @Override
        public ConfigNumDataInfo createFromParcel(Parcel in) {
            ConfigNumDataInfo configNumDataInfo = new ConfigNumDataInfo();
            configNumDataInfo.numCount = in.readInt();
            configNumDataInfo.duration = in.readInt();
            return configNumDataInfo;
        }

        @Override
        public ConfigNumDataInfo[] newArray(int size) {
            return new ConfigNumDataInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
