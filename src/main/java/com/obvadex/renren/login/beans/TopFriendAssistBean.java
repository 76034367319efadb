/*
 * Response whose nested data object carries only its own message and code.
 */
package com.obvadex.renren.login.beans;

public class TopFriendAssistBean extends BaseResetPwdBean {

    /**
     * data : {"message":"","code":1}
     */

    public TopFriendAssistBeanS data;

    public static class TopFriendAssistBeanS {
        /**
         * message :
         * code : 1
         */

        public String message;
        public int code;
    }
}
