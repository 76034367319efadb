/*
 * Identifies a chat session by session id, session type, display name, avatar url and conversation
 * id, and can be passed between Android components as a Parcelable. An instance can come from the
 * Builder, from the public no-argument constructor, or from CREATOR rebuilding it out of a Parcel.
 * Parcel data carries no field names, so writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.obvadex.renren.android.lib.im.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatInfoBean implements Parcelable {

    public String sessionId;
    public int mSessionType;
    public String name;
    public String headUrl;
    public String conversationID;
    public int position;

    private ChatInfoBean(Builder builder) {
        sessionId = builder.sessionId;
        mSessionType = builder.mSessionType;
        name = builder.name;
        headUrl = builder.headUrl;
        conversationID = builder.conversationID;
    }



    @Override
    public int describeContents() {
        // Returns 0 because no written value is a file descriptor, so no special content flags
        // apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is sessionId, mSessionType, name, headUrl, conversationID, and
        // ChatInfoBean(Parcel) reads in that same order. A new field must be added at the same
        // position in both methods.
        dest.writeString(this.sessionId);
        dest.writeInt(this.mSessionType);
        dest.writeString(this.name);
        dest.writeString(this.headUrl);
        dest.writeString(this.conversationID);
    }

    public ChatInfoBean() {
    }

    /**
     * Reads the values back in the exact write order. A mismatch would put strings into the wrong
     * fields or misread the int.
     */
    protected ChatInfoBean(Parcel in) {
        this.sessionId = in.readString();
        this.mSessionType = in.readInt();
        this.name = in.readString();
        this.headUrl = in.readString();
        this.conversationID = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild a bean and
     * newArray to allocate arrays of them.
     */
    public static final Parcelable.Creator<ChatInfoBean> CREATOR = new Parcelable.Creator<ChatInfoBean>() {
        @Override
        public ChatInfoBean createFromParcel(Parcel source) {
            return new ChatInfoBean(source);
        }

        @Override
        public ChatInfoBean[] newArray(int size) {
            return new ChatInfoBean[size];
        }
    };

    public static final class Builder {
        private String sessionId;
        private int mSessionType;
        private String name;
        private String headUrl;
        private String conversationID;

        public Builder() {
        }

        public Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public Builder mSessionType(int val) {
            mSessionType = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder headUrl(String val) {
            headUrl = val;
            return this;
        }

        public Builder conversationID(String val) {
            conversationID = val;
            return this;
        }



        public ChatInfoBean build() {
            return new ChatInfoBean(this);
        }
    }
}
