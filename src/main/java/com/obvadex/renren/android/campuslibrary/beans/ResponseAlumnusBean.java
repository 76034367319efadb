/*
 * Holds an alumni count and alumni entries, each with common friend count, identity status, friend
 * and follow flags, enroll year, major name and profile.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseAlumnusBean {

    /**
     * schoolMateCount : 360
     */
    public int schoolMateCount;
    public List<SchoolMateListBean> schoolMateList;

    /**
     * A separate class from ResponseAllMajorClassFriendListBean.SchoolMateListBean; this one adds
     * commonFriend, enrollYear and majorName.
     */
    public static class SchoolMateListBean {
        /**
         * commonFriend : 0
         * identityStatus : 1
         * isFriends : true
         * userId : 1933165812
         * isFollow : true
         * enrollYear : 2013
         * majorName : 会计学
         */

        public int commonFriend;
        public int identityStatus;
        public boolean isFriends;
        public int userId;
        public UserInfoBean userInfo;

        public boolean isFollow;
        public int enrollYear;
        public String majorName;
    }
}
