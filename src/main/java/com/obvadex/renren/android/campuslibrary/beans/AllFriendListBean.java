/*
 * Carries a friend total and a list of friend entries; friendCount is stored on its own and is not
 * derived from the list size.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class AllFriendListBean {

    /**
     * friendCount : 648
     */

    public int friendCount;
    public List<FriendListBean> friendList;

    public static class FriendListBean {
        /**
         * commonFriend : 11
         * identityStatus : 1
         * isFriends : true
         * enrollYear : 2013
         * majorName : 哲学
         */

        public int commonFriend;
        public int identityStatus;
        /**
         * Held as int, whose range tops out at 2147483647.
         */
        public int userId;
        public UserInfoBean userInfo;
        public boolean isFriends;
        public int enrollYear;
        public String majorName;
    }
}
