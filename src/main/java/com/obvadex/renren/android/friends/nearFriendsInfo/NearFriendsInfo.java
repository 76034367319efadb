/*
 * Serializable holder for an integer result and a list of UserInfoP entries, exposed through plain
 * getters and setters that keep the list reference as given.
 */
package com.obvadex.renren.android.friends.nearFriendsInfo;

import java.io.Serializable;
import java.util.List;

public class NearFriendsInfo implements Serializable {
    private int result; //返回的结果
    private List<UserInfoP> userList; //该用户周围的用户列表

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<UserInfoP> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfoP> userList) {
        this.userList = userList;
    }
}
