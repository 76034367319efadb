/*
 * Identifies the user who shared a news item by id, avatar url and name. It is parcelled as a
 * nested object of NewsBean through writeParcelable, and it is rebuilt through CREATOR.
 */
package com.obvadex.renren.android.newsRecommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareUserInfo implements Parcelable {
    public String userid;
    public String headimgurl;
    public String username;
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in the sequence userid, headimgurl, username, which the Parcel
     * constructor reads back in that same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userid);
        dest.writeString(this.headimgurl);
        dest.writeString(this.username);
    }

    protected ShareUserInfo(Parcel in) {
        this.userid = in.readString();
        this.headimgurl = in.readString();
        this.username = in.readString();
    }

    public static final Creator<ShareUserInfo> CREATOR = new Creator<ShareUserInfo>() {
        @Override
        public ShareUserInfo createFromParcel(Parcel source) {
            return new ShareUserInfo(source);
        }

        @Override
        public ShareUserInfo[] newArray(int size) {
            return new ShareUserInfo[size];
        }
    };
}
