/*
 * Holds a feed video's URL, cover URL, size and duration, and passes them through Parcel, where
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * feed 视频信息
 */
public class FeedVideoInfo implements Parcelable {

    public String videoUrl;

    public String coverUrl;

    public int width;

    public int height;

    public long videoTime;

    public FeedVideoInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; width and height go as ints and videoTime as a
        // long, so a change of type has to be made on both sides.
        dest.writeString(this.videoUrl);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.videoTime);
    }

    protected FeedVideoInfo(Parcel in) {
        this.videoUrl = in.readString();
        this.coverUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.videoTime = in.readLong();
    }

    /**
     * Required by Parcelable to rebuild FeedVideoInfo objects and arrays from a Parcel.
     */
    public static final Creator<FeedVideoInfo> CREATOR = new Creator<FeedVideoInfo>() {
        @Override
        public FeedVideoInfo createFromParcel(Parcel source) {
            return new FeedVideoInfo(source);
        }

        @Override
        public FeedVideoInfo[] newArray(int size) {
            return new FeedVideoInfo[size];
        }
    };
}
