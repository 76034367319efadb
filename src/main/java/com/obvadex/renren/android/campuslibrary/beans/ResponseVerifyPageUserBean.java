package com.obvadex.renren.android.campuslibrary.beans;

public class ResponseVerifyPageUserBean {

    /**
     * info : {"adminStatus":1,"userId":1933487832,"blackStatus":0,"time":1536630822148,"universityStatus":1}
     * code : 0
     * status : 0
     */

    public InfoBeanX info;
    public int code;
    public int status;

    public static class InfoBeanX {
        /**
         * adminStatus : 1	用户业务身份状态 0：未申请，1:已申请 ，2：身份待认证；3：身份已认证；4：身份认证未通过。
         * userId : 1933487832
         * blackStatus : 0 飞跃黑名单状态  0：正常 1：黑名单
         * time : 1536630822148 服务器时间
         * universityStatus : 1
         */

        public int adminStatus;
        public long userId;
        public int blackStatus;
        /**
         * The sample time has 13 digits, which is past the int maximum of 2147483647, so this
         * field must stay long.
         */
        public long time;
        public int universityStatus;
        /**
         * This field is named info like the outer field, so the user is reached as info.info.
         */
        public UserInfoBean info;
    }
}
