/*
 * Holds a page's blacklist: a count kept apart from the list, and entries naming the blocked user
 * and the operator who acted, each with a profile.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseBlackListBean {

    /**
     * countBlacklist : 1
     */
    public List<BlacklistListBean> blacklistList;
    public int countBlacklist;

    public static class BlacklistListBean {
        /**
         * operatorId : 1933661447
         * isIdentityUser : 1
         * updateTime : 1524635363
         * userId : 1933661447
         * pageId : 10
         * id : 303308
         * isIdentityUniversity : 0
         * createTime : 1524635363
         */

        public long operatorId;
        /**
         * operatorInfo and userInfo share the UserInfoBean type; in the sample operatorId equals
         * userId.
         */
        public UserInfoBean operatorInfo;
        public int isIdentityUser;
        public long updateTime;
        public long userId;
        public long pageId;
        public long id;
        public int isIdentityUniversity;
        public long createTime;
        public UserInfoBean userInfo;
    }

}
