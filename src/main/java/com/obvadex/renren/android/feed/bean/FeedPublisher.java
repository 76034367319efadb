/*
 * Holds the publisher of a feed entry: id, names, icon, intro, auth type and follow relation. It
 * can be passed through Parcel, where writeToParcel and the Parcel constructor share one field
 * order, and it is also Serializable.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 发布者信息
 */
public class FeedPublisher implements Parcelable, Serializable {

    public long id;

    public String nickname;

    public String name;

    public String icon;

    public String intro;

    //认证类型  0:普通人,或者是基本认证; 2:个人明星; 4:知名机构; 8:团体组织
    private int auth_status;

    /**
     * 我关注的  value = 1。
     */
    public int follow_state;

    /**
     * 0：未关注
     * 1：已发送关注
     * 2: 已经关注
     */
    public int relation;

    public FeedPublisher() {
    }

    /**
     * 是否是真人认证
     */
    public boolean realNameAuthentication() {
        // Only auth types 2, 4 and 8 count; 0, used for ordinary users, and any other value give
        // false.
        return auth_status == 2 || auth_status == 4 || auth_status == 8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor below; auth_status is private but still travels
        // in the parcel.
        dest.writeLong(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.intro);
        dest.writeInt(this.auth_status);
        dest.writeInt(this.follow_state);
        dest.writeInt(this.relation);
    }

    protected FeedPublisher(Parcel in) {
        this.id = in.readLong();
        this.nickname = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.intro = in.readString();
        this.auth_status = in.readInt();
        this.follow_state = in.readInt();
        this.relation = in.readInt();
    }

    public static final Parcelable.Creator<FeedPublisher> CREATOR = new Parcelable.Creator<FeedPublisher>() {
        @Override
        public FeedPublisher createFromParcel(Parcel source) {
            return new FeedPublisher(source);
        }

        @Override
        public FeedPublisher[] newArray(int size) {
            return new FeedPublisher[size];
        }
    };
}
