/*
 * Holds friends studying a major: majorInfo with an overall friend list, and one universityInfo
 * entry per university with its own friend list.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseMajorDetailsClassListBean {

    public MajorInfoBean majorInfo;
    /**
     * Each list entry has a field that is also named universityInfo, so a university's name sits
     * at universityInfo.get(i).universityInfo.universityName.
     */
    public List<UniversityInfoBeanX> universityInfo;

    public static class MajorInfoBean {
        /**
         * friendCount : 2
         */

        public int friendCount;
        public List<FriendListBean> friendList;

        public static class FriendListBean {
            /**
             * userId : 1931812296
             */

            public long userId;
            public UserInfoBean userInfo;
        }
    }

    public static class UniversityInfoBeanX {
        /**
         * universityInfo : {"universityId":1253473,"enrollYear":1132430549,"universityName":"同济大学"}
         * friendCount : 2
         */


        public UniversityInfoBean universityInfo;
        public int friendCount;
        public List<FriendListBeanX> friendList;

        /**
         * The only field in these beans with an initializer: each new entry starts at 1. It has no
         * key in the sample.
         */
        public int pageIndex = 1;

        public static class UniversityInfoBean {
            /**
             * universityId : 1253473
             * enrollYear : 1132430549
             * universityName : 同济大学
             */

            public long universityId;
            public int enrollYear;
            public String universityName;
        }

        /**
         * Shadows the top-level FriendListBeanX inside UniversityInfoBeanX; this nested one adds
         * isFriends, enrollYear and identityStatus.
         */
        public static class FriendListBeanX {
            /**
             * userId : 1934964952
             * isFollow : true
             * universityYear : 2016
             */

            public boolean isFollow;
            public boolean isFriends;
            public long userId;
            public UserInfoBean userInfo;
            public int enrollYear;
            public int universityYear;
            public int identityStatus;
        }
    }
}
