/*
 * Add-friend response: a data object with its own code and message, a count and a list of friends.
 * Each friend has an id, nickname, avatar URL and a passed value.
 */
package com.obvadex.renren.login.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResetPwdAddFriendBean extends BaseResetPwdBean {


    /**
     * data : {"code":1,"message":"","count":1,"friends":[{"id":1,"nickName":"xxx","headUrl":"","passed":1}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * code : 1
         * message :
         * count : 1
         * friends : [{"id":1,"nickName":"xxx","headUrl":"","passed":1}]
         */

        @SerializedName("code")
        public int codeX;
        /**
         * Gson fills codeX and messageX from the JSON keys code and message.
         */
        @SerializedName("message")
        public String messageX;
        public int count;
        /**
         * Gson leaves this field null when the JSON has no friends key, so check for null before
         * looping.
         */
        public List<FriendsBean> friends;

        public static class FriendsBean {
            /**
             * id : 1
             * nickName : xxx
             * headUrl :
             * passed : 1
             */

            public int id;
            public String nickName;
            public String headUrl;
            public int passed;
        }
    }
}
