/*
 * Holds recommended friends for a university: a friend count kept apart from the list, and entries
 * with a user id and profile.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class UniversityRecommendFriendListBean {
    /**
     * friendCount : 1
     */
    public int friendCount;
    public List<FriendListBean> friendList;

    public static class FriendListBean {
        /**
         * userId : 1934915594
         */

        public long userId;
        public UserInfoBean userInfo;
    }
}
