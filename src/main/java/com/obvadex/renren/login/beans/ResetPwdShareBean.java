/*
 * Share response for the reset-password flow: a data object with a mobile number, its own code and
 * message, a userId, an assistId, a count and a list of friends. Each friend has an id, nickname,
 * avatar URL and a passed value.
 */
package com.obvadex.renren.login.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResetPwdShareBean extends BaseResetPwdBean {
    
    /**
     * data : {"mobile":"xx1","code":1,"message":"xx2","userId":"xx3","assistId":1234,"count":1,"friends":[{"id":1,"nickName":"UN1","headUrl":"www","passed":0}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * mobile : xx1
         * code : 1
         * message : xx2
         * userId : xx3
         * assistId : 1234
         * count : 1
         * friends : [{"id":1,"nickName":"UN1","headUrl":"www","passed":0}]
         */

        public String mobile;
        /**
         * Gson fills codeX from the JSON key code; messageX is mapped from message in the same
         * way.
         */
        @SerializedName("code")
        public int codeX;
        @SerializedName("message")
        public String messageX;
        public String userId;
        public int assistId;
        public int count;
        /**
         * Gson leaves this null when the friends key is missing; count is a separate value and is
         * not derived from the list.
         */
        public List<FriendsBean> friends;

        public static class FriendsBean {
            /**
             * id : 1
             * nickName : UN1
             * headUrl : www
             * passed : 0
             */

            public int id;
            public String nickName;
            public String headUrl;
            public int passed;
        }
    }
}
