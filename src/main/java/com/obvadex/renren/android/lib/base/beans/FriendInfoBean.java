/*
 * Carries a friend's profile: ids, names, birth date, home region, avatar link, pinyin sort keys
 * and an @-selection flag. As a Parcelable it can be passed between Android components. Instances
 * come from the nested Builder, from the public no-arg constructor with fields set directly, or
 * from CREATOR rebuilding one from a Parcel. writeToParcel and the Parcel constructor must stay in
 * lockstep: both walk the same seventeen fields in the same order, because a Parcel is read back
 * sequentially with no field names.
 */
package com.obvadex.renren.android.lib.base.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendInfoBean implements Parcelable{
    /**
     * Factory the platform uses to recreate instances: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<FriendInfoBean> CREATOR = new Creator<FriendInfoBean>() {
        @Override
        public FriendInfoBean createFromParcel(Parcel source) {
            return new FriendInfoBean(source);
        }

        @Override
        public FriendInfoBean[] newArray(int size) {
            return new FriendInfoBean[size];
        }
    };
    public String friendnickname;
    public Long friendId;
    public int gender;
    public int userAuth;
    public String valid;
    public int birthMonth;
    public int birthYear;
    public String homeProvince;
    public String homeCity;
    public String name;
    public String nickname;
    public String mPinYin;//昵称拼音
    public long mAleph;//汉字的第一个字的Unicode的值
    public String headUrl;
    public int birthDay;
    public long createtime;

    public boolean isCheck;//是否被@
    /**
     * Copies all seventeen builder values, so any value never set on the builder arrives as null,
     * 0 or false.
     */
    private FriendInfoBean(Builder builder) {
        friendId = builder.friendId;
        birthDay = builder.birthDay;
        createtime = builder.createtime;
        friendnickname = builder.friendnickname;
        gender = builder.gender;
        userAuth = builder.userAuth;
        valid = builder.valid;
        birthMonth = builder.birthMonth;
        birthYear = builder.birthYear;
        homeProvince = builder.homeProvince;
        homeCity = builder.homeCity;
        name = builder.name;
        nickname = builder.nickname;
        mAleph = builder.mAleph;
        mPinYin = builder.mPinYin;
        headUrl = builder.headUrl;
        isCheck = builder.isCheck;
    }
    /**
     * Returns 0 because none of the written fields carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // friendId is a boxed Long and may be null, so it goes through writeValue, which records a
        // type tag alongside the value, instead of writeLong.
        dest.writeValue(this.friendId);
        dest.writeInt(this.birthDay);
        dest.writeLong(this.createtime);
        dest.writeString(this.friendnickname);
        dest.writeInt(this.gender);
        dest.writeInt(this.userAuth);
        dest.writeString(this.valid);
        dest.writeInt(this.birthMonth);
        dest.writeInt(this.birthYear);
        dest.writeString(this.homeProvince);
        dest.writeString(this.homeCity);
        dest.writeString(this.name);
        dest.writeString(this.nickname);
        dest.writeLong(this.mAleph);
        dest.writeString(this.mPinYin);
        dest.writeString(this.headUrl);
        // The flag is stored as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * Public empty constructor for callers that fill the public fields directly instead of using
     * Builder.
     */
    public FriendInfoBean() {
    }

    protected FriendInfoBean(Parcel in) {
        // Reads must follow writeToParcel's order exactly. Passing Long's class loader lets
        // readValue rebuild the boxed id, and a null written earlier comes back as null.
        this.friendId = (Long) in.readValue(Long.class.getClassLoader());
        this.birthDay = in.readInt();
        this.createtime = in.readLong();
        this.friendnickname = in.readString();
        this.gender = in.readInt();
        this.userAuth = in.readInt();
        this.valid = in.readString();
        this.birthMonth = in.readInt();
        this.birthYear = in.readInt();
        this.homeProvince = in.readString();
        this.homeCity = in.readString();
        this.name = in.readString();
        this.nickname = in.readString();
        this.mAleph = in.readLong();
        this.mPinYin = in.readString();
        this.headUrl = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    /**
     * Fluent builder: each setter stores one value and returns this so calls chain, and build()
     * may be called with any subset of values set.
     */
    public static final class Builder {
        private Long friendId;
        private String friendnickname;
        private int gender;
        private int userAuth;
        private String valid;
        private int birthMonth;
        private int birthYear;
        private String homeProvince;
        private String homeCity;
        private String name;
        private String nickname;
        private long mAleph;
        private String mPinYin;
        private String headUrl;
        private boolean isCheck;
        private int birthDay;
        private long createtime;
        public Builder() {
        }

        public Builder friendId(Long val) {
            friendId = val;
            return this;
        }

        public Builder birthDay(int val) {
            birthDay = val;
            return this;
        }

        public Builder createtime(long val) {
            createtime = val;
            return this;
        }
        public Builder friendnickname(String val) {
            friendnickname = val;
            return this;
        }

        public Builder gender(int val) {
            gender = val;
            return this;
        }

        public Builder userAuth(int val) {
            userAuth = val;
            return this;
        }

        public Builder valid(String val) {
            valid = val;
            return this;
        }

        public Builder birthMonth(int val) {
            birthMonth = val;
            return this;
        }

        public Builder birthYear(int val) {
            birthYear = val;
            return this;
        }

        public Builder homeProvince(String val) {
            homeProvince = val;
            return this;
        }

        public Builder homeCity(String val) {
            homeCity = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder nickname(String val) {
            nickname = val;
            return this;
        }

        public Builder mAleph(long val) {
            mAleph = val;
            return this;
        }

        public Builder mPinYin(String val) {
            mPinYin = val;
            return this;
        }

        public Builder headUrl(String val) {
            headUrl = val;
            return this;
        }

        public Builder isCheck(boolean val) {
            isCheck = val;
            return this;
        }
        /**
         * Each call creates a new bean from the builder's current values, so one builder can
         * produce several beans.
         */
        public FriendInfoBean build() {
            return new FriendInfoBean(this);
        }
    }
}
