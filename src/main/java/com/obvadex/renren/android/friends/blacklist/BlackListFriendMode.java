/*
 * Carries a blacklisted user's id, name and head image URL, and writes and reads them through a
 * Parcel so the object can travel between components.
 */
package com.obvadex.renren.android.friends.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user on the blacklist: id, name and head image. Parcelable, as the blacklist screen gets
 * its first page in an intent.
 */
public class BlackListFriendMode implements Parcelable {
    private long uid;
    private String name;
    private String headUrl;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public BlackListFriendMode() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, uid then name then headUrl; changing
     * one order without the other mixes up the values.
     */
    protected BlackListFriendMode(Parcel in) {
        uid = in.readLong();
        name = in.readString();
        headUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(name);
        dest.writeString(headUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The platform looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BlackListFriendMode> CREATOR = new Creator<BlackListFriendMode>() {
        @Override
        public BlackListFriendMode createFromParcel(Parcel in) {
            return new BlackListFriendMode(in);
        }

        @Override
        public BlackListFriendMode[] newArray(int size) {
            return new BlackListFriendMode[size];
        }
    };
}
