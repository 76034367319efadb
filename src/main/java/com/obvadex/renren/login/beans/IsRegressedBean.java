/*
 * Response whose nested data object has its own code and message, plus count and recalledTime.
 * Both count and recalledTime are strings, so a caller must parse count before using it as a
 * number.
 */
package com.obvadex.renren.login.beans;

public class IsRegressedBean extends BaseResetPwdBean {


    /**
     * data : {"code":1,"message":"消息提示语","count":"1","recalledTime":""}
     */

    public IsRegressedsBean data;


    public static class IsRegressedsBean {
        /**
         * code : 1
         * message : 消息提示语
         * count : 1
         * recalledTime :
         */

        public int code;
        public String message;
        public String count;
        public String recalledTime;
    }
}
