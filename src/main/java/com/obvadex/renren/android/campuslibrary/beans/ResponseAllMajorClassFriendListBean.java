/*
 * Holds a schoolmate count and schoolmate entries with friend and follow flags, school name,
 * identity status and profile.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseAllMajorClassFriendListBean {

    /**
     * schoolMateCount : 9
     */
    public int schoolMateCount;
    public List<SchoolMateListBean> schoolMateList;

    public static class SchoolMateListBean {
        /**
         * isFriends : false
         * schoolName : 北京大学
         * userId : 1931514597
         * identityStatus : 3
         * isFollow : true
         */

        public boolean isFriends;
        public String schoolName;
        /**
         * An int, unlike the long userId in several other beans; the sample id 1931514597 fits
         * under the int maximum.
         */
        public int userId;
        public boolean isFollow;
        public int identityStatus;
        public UserInfoBean userInfo;

    }
}
