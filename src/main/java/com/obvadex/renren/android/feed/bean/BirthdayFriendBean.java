/*
 * Holds one birthday friend record and lets it move between Android components as a Parcelable.
 * The parcel constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must be changed together. CREATOR is the entry point Android uses to rebuild instances from
 * a parcel.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 生日好友 (greenDAO entity of BirthdayFriendBeanDao; filled from the birthday friend list)
 */
public class BirthdayFriendBean implements Parcelable {

    /**
     * tableId is the only field that can be null. The parcel code keeps that null by writing a
     * marker byte in front of it.
     */
    public Long tableId;
    public int birthDay;
    public int birthMonth;
    public long id;
    public String headUrl;
    public String mainUrl;
    public String nickname;
    public int status;
    public long currentUid;
    public boolean isBlessed;

    public BirthdayFriendBean() {
    }

    /**
     * Sets every field directly and does no checks, so a null tableId or null strings are stored
     * as given.
     */
    public BirthdayFriendBean(Long tableId, int birthDay, int birthMonth, long id, String headUrl,
                              String mainUrl, String nickname, int status, long currentUid, boolean isBlessed) {
        this.tableId = tableId;
        this.birthDay = birthDay;
        this.birthMonth = birthMonth;
        this.id = id;
        this.headUrl = headUrl;
        this.mainUrl = mainUrl;
        this.nickname = nickname;
        this.status = status;
        this.currentUid = currentUid;
        this.isBlessed = isBlessed;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(long currentUid) {
        this.currentUid = currentUid;
    }

    public boolean getIsBlessed() {
        return isBlessed;
    }

    public void setIsBlessed(boolean isBlessed) {
        this.isBlessed = isBlessed;
    }

    protected BirthdayFriendBean(Parcel in) {
        // The marker byte is read first. A 0 means tableId was null and no long follows. Any other
        // value means a long follows: tableId 42 is written as byte 1 and then long 42.
        tableId = in.readByte() == 0 ? null : in.readLong();
        birthDay = in.readInt();
        birthMonth = in.readInt();
        id = in.readLong();
        headUrl = in.readString();
        mainUrl = in.readString();
        nickname = in.readString();
        status = in.readInt();
        currentUid = in.readLong();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        isBlessed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must match the reading constructor field for field. A field added in one
        // place but not at the same position in the other makes every later field read the wrong
        // bytes.
        if (tableId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(tableId);
        }
        dest.writeInt(birthDay);
        dest.writeInt(birthMonth);
        dest.writeLong(id);
        dest.writeString(headUrl);
        dest.writeString(mainUrl);
        dest.writeString(nickname);
        dest.writeInt(status);
        dest.writeLong(currentUid);
        dest.writeByte((byte) (isBlessed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a bean and newArray to allocate arrays of beans,
     * for example when a list of them is unparcelled.
     */
    public static final Creator<BirthdayFriendBean> CREATOR = new Creator<BirthdayFriendBean>() {
        @Override
        public BirthdayFriendBean createFromParcel(Parcel source) {
            return new BirthdayFriendBean(source);
        }

        @Override
        public BirthdayFriendBean[] newArray(int size) {
            return new BirthdayFriendBean[size];
        }
    };
}
