/*
 * A region with province, city and numeric id, which can be passed between Android components
 * through a Parcel.
 */
package com.obvadex.renren.login.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RegionBean implements Parcelable {
    public String province;//省
    public String city;//市区
    public long regionId;//地区id

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads province, city and regionId in this same order. Changing
        // the order on only one side would put values into the wrong fields.
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeLong(this.regionId);
    }

    public RegionBean() {
    }

    protected RegionBean(Parcel in) {
        this.province = in.readString();
        this.city = in.readString();
        this.regionId = in.readLong();
    }

    /**
     * Parcel uses CREATOR to rebuild RegionBean instances and arrays; without it the class cannot
     * be read back.
     */
    public static final Parcelable.Creator<RegionBean> CREATOR = new Parcelable.Creator<RegionBean>() {
        @Override
        public RegionBean createFromParcel(Parcel source) {
            return new RegionBean(source);
        }

        @Override
        public RegionBean[] newArray(int size) {
            return new RegionBean[size];
        }
    };
}
