/*
 * One followed-user entry: follow flag, university year, user id and a UserInfoBean profile.
 */
package com.obvadex.renren.android.campuslibrary.beans;

public class FriendListBeanX {

    /**
     * isFollow : false
     * universityYear : 0
     */

    public boolean isFollow;
    public int universityYear;
    public long userId;
    public UserInfoBean userInfo;
}
