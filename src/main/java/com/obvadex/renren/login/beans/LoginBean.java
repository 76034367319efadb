/*
 * Login response whose nested data object holds its own code and message, an iu_token, a name and
 * a user_id.
 */
package com.obvadex.renren.login.beans;

import com.google.gson.annotations.SerializedName;

public class LoginBean extends BaseResetPwdBean {

    /**
     * data : {"code":1,"message":"message","iu_token":"xxxxxxxx","name":"xxxxx","user_id":"xxxxxx"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * code : 1
         * message : message
         * iu_token : xxxxxxxx
         * name : xxxxx
         * user_id : xxxxxx
         */

        @SerializedName("code")
        public int codeX;
        /**
         * Gson fills codeX and messageX from the JSON keys code and message, so callers must read
         * these renamed fields.
         */
        @SerializedName("message")
        public String messageX;
        public String iu_token;
        public String name;
        public String user_id;
    }
}
