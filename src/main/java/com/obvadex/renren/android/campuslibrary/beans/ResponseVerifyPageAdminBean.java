/*
 * Holds admin verification results: a count and per-user admin statuses.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseVerifyPageAdminBean {
    /**
     * adminVerifyList : [{"userId":1933151009,"adminStatus":1},{"userId":1935414963,"adminStatus":1}]
     * count : 9
     */
    public int count;
    public List<AdminVerifyListBean> adminVerifyList;

    public static class AdminVerifyListBean {
        /**
         * userId : 1933151009  用户业务 id
         * adminStatus : 1	    用户业务身份状态 0：未申请，1:已申请 ，2：身份待认证；3：身份已认证；4：身份认证未通过。
         */

        public int userId;
        public int adminStatus;
    }
}
