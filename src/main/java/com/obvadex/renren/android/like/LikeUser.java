/*
 * Plain holder for one user who liked something: name, id, head image URL, like count and type,
 * star and anchor values, and friend and real-name status. It implements Parcelable so it can be
 * passed in Bundles and Intents. writeToParcel and the Parcel constructor must keep the same field
 * order and types, because the reader pulls the values back by position.
 */
package com.obvadex.renren.android.like;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeUser implements Parcelable {
    public String name;
    public long uid;
    public String headUrl;
    public int likeCount;
    public int likeType;
    public String likeTypeUrl;
    public long star;
    public long anchor;
    public String content;
    public boolean isFriend;
    public int realnameAuthStatus;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.uid);
        dest.writeString(this.headUrl);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.likeType);
        dest.writeString(this.likeTypeUrl);
        dest.writeLong(this.star);
        dest.writeLong(this.anchor);
        dest.writeString(this.content);
        // The flag is stored as a byte, 1 for true and 0 for false; on reading, any non-zero byte
        // gives true.
        dest.writeByte(this.isFriend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.realnameAuthStatus);
    }

    public LikeUser() {
    }

    protected LikeUser(Parcel in) {
        this.name = in.readString();
        this.uid = in.readLong();
        this.headUrl = in.readString();
        this.likeCount = in.readInt();
        this.likeType = in.readInt();
        this.likeTypeUrl = in.readString();
        this.star = in.readLong();
        this.anchor = in.readLong();
        this.content = in.readString();
        this.isFriend = in.readByte() != 0;
        this.realnameAuthStatus = in.readInt();
    }

    /**
     * Static creator that the Android framework looks up by name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LikeUser> CREATOR = new Parcelable.Creator<LikeUser>() {
        @Override
        public LikeUser createFromParcel(Parcel source) {
            return new LikeUser(source);
        }

        @Override
        public LikeUser[] newArray(int size) {
            return new LikeUser[size];
        }
    };
}
