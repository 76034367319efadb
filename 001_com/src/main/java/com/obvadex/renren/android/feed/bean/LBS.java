package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LBS implements Parcelable {

    public LBS() {
    }

    protected LBS(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
