/*
 * Holds three groups of selectable options (avatars, friends and schools), each with its own count
 * and list. The counts are stored separately and are not computed from list sizes. Every item has
 * an isCheck flag that starts false.
 */
package com.obvadex.renren.android.login.bean;

import java.util.List;

public class ResponseAuthenticationBean {

    public ConfusedHeadDataBean confused_head_data;
    public ConfusedFriendDataBean confused_friend_data;
    public ConfusedSchoolDataBean confused_school_data;

    public static class ConfusedHeadDataBean {

        public int count;
        public List<HeadListBean> head_list;

        public static class HeadListBean {

            public String head_url;
            public long photo_id;
            /**
             * 不用传到服务器判断用的
             */
            public boolean isCheck;

        }
    }

    public static class ConfusedFriendDataBean {

        public int count;
        /**
         * Inside ConfusedFriendDataBean, FriendListBean refers to the nested class below, not to
         * the package's top-level FriendListBean.
         */
        public List<FriendListBean> friend_list;

        public static class FriendListBean {

            public String user_name;
            public long user_id;
            public String head_url;
            /**
             * 不用传到服务器判断用的
             */
            public boolean isCheck;

        }
    }

    public static class ConfusedSchoolDataBean {

        public int count;
        /**
         * school_type is set once for the whole group, not per school.
         */
        public int school_type;
        public List<SchoolListBean> school_list;

        public static class SchoolListBean {

            public String school_name;
            public long school_id;
            /**
             * 不用传到服务器判断用的
             */
            public boolean isCheck;

        }
    }
}
