/*
 * Account-info response from the reset-password flow: an outer code and a data object. The data
 * object holds the user name and id, mobile number and email with their type flags, friend-assist
 * and appeal status values, and an iu_token.
 */
package com.obvadex.renren.login.beans;

public class ResetPwdAccountInfoBean {
    /**
     * code : 1
     * data : {"code":1,"message":"message","name":"xxxxx","iu_token":"xxxxxxxxxx"}
     */

    public int code;
    public DataBean data;

    public static class DataBean {
        /**
         * code : 1
         * message : message
         * name : xxxxx
         * iu_token : xxxxxxxxxx
         */

        public int code;
        public String message;
        public String name;
        public String user_id;
        public String mobileNo;
        public String email;
        public int currMobileType;
        public int currEmailType;
        public int friendAssist;
        public int appealStatus;
        public String iu_token;
    }
}
