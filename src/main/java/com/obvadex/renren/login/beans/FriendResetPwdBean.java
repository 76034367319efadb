/*
 * Response whose outer code wraps a nested data object with its own code, message and token. The
 * outer code and the inner code are separate values.
 */
package com.obvadex.renren.login.beans;

public class FriendResetPwdBean {
    /**
     * code : 1
     * data : {"code":1,"message":"","token":"xxxxxxxxxx"}
     */

    public int code;
    public DataBean data;

    public static class DataBean {
        /**
         * code : 1
         * message :
         * token : xxxxxxxxxx
         */

        public int code;
        public String message;
        public String token;
    }
}
