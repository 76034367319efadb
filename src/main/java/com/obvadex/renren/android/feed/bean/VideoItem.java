/*
 * Carries a feed video's fields across Android Parcels. The constructor and writeToParcel share
 * one fixed order: two strings, two ints, then a long.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video of a feed: play URL (a local path before upload), cover, size and length in seconds.
 */
public class VideoItem implements Parcelable {

    public String url;
    public String thumbnail;
    public int width;
    public int height;
    public long duration;

    public VideoItem() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Changing one side alone misreads every
     * later field.
     */
    protected VideoItem(Parcel in) {
        url = in.readString();
        thumbnail = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel rebuilds instances through this. newArray only allocates the array and leaves every
     * slot null.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
