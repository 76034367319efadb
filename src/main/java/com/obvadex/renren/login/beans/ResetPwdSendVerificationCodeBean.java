/*
 * Send-verification-code response whose nested data object carries its own code, message and
 * token.
 */
package com.obvadex.renren.login.beans;

public class ResetPwdSendVerificationCodeBean extends BaseResetPwdBean {
    /**
     * data : {"code":1,"message":"","token":"xxxx1"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * code : 1
         * message :
         * token : xxxx1
         */

        public int code;
        public String message;
        public String token;
    }
}
