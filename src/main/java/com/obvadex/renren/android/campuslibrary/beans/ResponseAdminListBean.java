/*
 * Lists a page's admins, each entry with its own id, the admin's and operator's user ids, page id,
 * identity flags, admin type, times and the admin's profile.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseAdminListBean {

    public List<AdminListBean> adminList;

    public static class AdminListBean {
        /**
         * operatorId : 1932412986
         * updateTime : 1511350786
         * userId : 1932414770
         * isIdentityUser : 0
         * pageId : 10
         * id : 284172
         * isIdentityUniversity : 1
         * createTime : 1511350786
         * adminType : 1
         */

        public long operatorId;
        /**
         * Times are long here; the sample shows equal createTime and updateTime.
         */
        public long updateTime;
        public long userId;
        public int isIdentityUser;
        public long pageId;
        public long id;
        public int isIdentityUniversity;
        public long createTime;
        public int adminType;
        public UserInfoBean userInfo;
    }
}
