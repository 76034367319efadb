/*
 * Holds one record of profile-style fields as public mutable fields, each also reachable through a
 * getter and setter that read or write it directly with no checks. It implements Serializable so
 * instances can go through Java object serialization; every field is a primitive, a String or a
 * Long, so nothing else needs to be serializable. Objects come from either the all-fields
 * constructor or the empty constructor followed by setters.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

import java.io.Serializable;

public class FriendFullInfoBean  implements Serializable {
    /**
     * A fixed version ID stops the JVM from computing one from the class shape, so adding a field
     * later still lets older serialized objects load, with the new field left at its default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, unlike the other numeric fields, so it can be null; unboxing getFriendId() into
     * a long then throws NullPointerException.
     */
    public Long friendId;

    /**
     * Day, month and year of birth are three separate ints with no range checks, and each is 0
     * when the empty constructor is used.
     */
    public int birthDay;

    public long createtime;

    public String friendnickname;

    public int gender;

    public int userAuth;

    /**
     * Held as a String rather than a boolean, so any text, or null, is accepted.
     */
    public String valid;

    public int birthMonth;

    public int birthYear;

    public String homeProvince;

    public String homeCity;

    public String name;

    public String nickname;

    public int mAleph;

    public String headUrl;

    public boolean isSelected;

    public boolean isLBSGroup;

    public long version;

    public String groupId;

    /**
     * Assigns all nineteen fields in declaration order, taking arguments as given, so a null name
     * or a birthMonth of 13 is stored unchanged.
     */
    public FriendFullInfoBean(Long friendId, int birthDay, long createtime, String friendnickname, int gender, int userAuth, String valid, int birthMonth, int birthYear, String homeProvince, String homeCity, String name, String nickname, int mAleph, String headUrl, boolean isSelected, boolean isLBSGroup, long version, String groupId) {
        this.friendId = friendId;
        this.birthDay = birthDay;
        this.createtime = createtime;
        this.friendnickname = friendnickname;
        this.gender = gender;
        this.userAuth = userAuth;
        this.valid = valid;
        this.birthMonth = birthMonth;
        this.birthYear = birthYear;
        this.homeProvince = homeProvince;
        this.homeCity = homeCity;
        this.name = name;
        this.nickname = nickname;
        this.mAleph = mAleph;
        this.headUrl = headUrl;
        this.isSelected = isSelected;
        this.isLBSGroup = isLBSGroup;
        this.version = version;
        this.groupId = groupId;
    }

    /**
     * Leaves every field at its Java default: friendId and all strings null, numbers 0, booleans
     * false, until setters fill them.
     */
    public FriendFullInfoBean() {
    }

    public Long getFriendId() {
        return friendId;
    }

    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getFriendnickname() {
        return friendnickname;
    }

    public void setFriendnickname(String friendnickname) {
        this.friendnickname = friendnickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(int userAuth) {
        this.userAuth = userAuth;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public String getHomeProvince() {
        return homeProvince;
    }

    public void setHomeProvince(String homeProvince) {
        this.homeProvince = homeProvince;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The accessor names capitalize the field as MAleph, so it reads getMAleph and setMAleph.
     */
    public int getMAleph() {
        return mAleph;
    }

    public void setMAleph(int mAleph) {
        this.mAleph = mAleph;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Named with a get prefix instead of the usual is prefix for booleans, so tools that look up
     * boolean accessors by that convention will not find it.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Uses the same get-prefix naming as getIsSelected.
     */
    public boolean getIsLBSGroup() {
        return isLBSGroup;
    }

    public void setIsLBSGroup(boolean isLBSGroup) {
        this.isLBSGroup = isLBSGroup;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
