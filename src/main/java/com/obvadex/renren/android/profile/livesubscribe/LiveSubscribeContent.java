/*
 * Holds the title, time strings, cover image and user fields of a live-preview post, and lets them
 * pass between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the strings and the isMale flag in the same order.
 */
package com.obvadex.renren.android.profile.livesubscribe;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.utils.Variables;

public class LiveSubscribeContent implements Parcelable {
    public String title;
    public String day;
    public String hour;
    public String minute;
    public String subscribeTimeStr;
    public String coverImgPath;
    public String coverImgUrl;
    /**
     * The default comes from Variables.user_name when the object is built; a copy rebuilt from a
     * parcel gets the value read from the parcel instead.
     */
    public String userName         = Variables.user_name;
    public boolean isMale = true;
    public int dayTime = 0;
    public int minutes;

    public LiveSubscribeContent() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any new field must go at the
     * same position in both.
     */
    protected LiveSubscribeContent(Parcel in) {
        title = in.readString();
        day = in.readString();
        hour = in.readString();
        minute = in.readString();
        subscribeTimeStr = in.readString();
        coverImgPath = in.readString();
        coverImgUrl = in.readString();
        userName = in.readString();
        // isMale travels as one byte, and any nonzero byte is read as true.
        isMale = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(day);
        dest.writeString(hour);
        dest.writeString(minute);
        dest.writeString(subscribeTimeStr);
        dest.writeString(coverImgPath);
        dest.writeString(coverImgUrl);
        dest.writeString(userName);
        dest.writeByte((byte) (isMale ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild instances and arrays of this
     * class.
     */
    public static final Creator<LiveSubscribeContent> CREATOR = new Creator<LiveSubscribeContent>() {
        @Override
        public LiveSubscribeContent createFromParcel(Parcel in) {
            return new LiveSubscribeContent(in);
        }

        @Override
        public LiveSubscribeContent[] newArray(int size) {
            return new LiveSubscribeContent[size];
        }
    };
}
