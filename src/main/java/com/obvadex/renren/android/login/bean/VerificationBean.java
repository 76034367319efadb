/*
 * Nests a second code and message inside the inherited outer pair, so one response carries two
 * status levels.
 */
package com.obvadex.renren.android.login.bean;

public class VerificationBean extends BaseResetPwdBean {

    /**
     * data : {"code":207,"message":"帐号已被注销"}
     * message : success
     */
    public DataBean data;

    public static class DataBean {
        /**
         * code : 207
         * message : 帐号已被注销
         */

        public int code;
        public String message;
    }
}
