/*
 * Getter and setter holder for an integer result and two lists of LightSpeedNews entries, userInfo
 * and userList. The setters store the list reference they are given, so changes made through
 * either reference show through the other.
 */
package com.obvadex.renren.android.friends.nearFriendsInfo;

import java.util.List;

public class LightSpeedUserInfo {
    private int result; //返回数据
    private List<LightSpeedNews> userInfo;
    private List<LightSpeedNews> userList;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<LightSpeedNews> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<LightSpeedNews> userInfo) {
        this.userInfo = userInfo;
    }

    public List<LightSpeedNews> getUserList() {
        return userList;
    }

    public void setUserList(List<LightSpeedNews> userList) {
        this.userList = userList;
    }
}
