/*
 * Total-recall response whose nested data carries a code, a message and a count. count is an int,
 * so the sample 1234567890 fits below the int limit of 2147483647.
 */
package com.obvadex.renren.login.beans;

public class TotalRecallBean extends BaseResetPwdBean {


    /**
     * data : {"code":0,"message":"","count":1234567890}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * code : 0
         * message :
         * count : 1234567890
         */

        public int code;
        public String message;
        public int count;
    }
}
