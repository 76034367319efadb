/*
 * Verification response whose nested data object carries only its own code and message.
 */
package com.obvadex.renren.login.beans;

public class VerificationBean extends BaseResetPwdBean {


    /**
     * data : {"code":1,"message":"message"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * code : 1
         * message : message
         */

        public int code;
        public String message;
    }
}
