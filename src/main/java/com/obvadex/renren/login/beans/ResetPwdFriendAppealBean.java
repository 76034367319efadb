/*
 * Friend-appeal response: a data object with its own code and message, an assistId, a count, a
 * mobile number and a list of friends. Each friend has an id, nickname, avatar URL and a passed
 * value.
 */
package com.obvadex.renren.login.beans;

import java.util.List;

public class ResetPwdFriendAppealBean extends BaseResetPwdBean {


    /**
     * data : {"code":1,"message":"","assistId":1,"count":1,"mobile":"","friends":[{"id":1,"nickName":"xxx","headUrl":"","passed":1}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * code : 1
         * message :
         * assistId : 1
         * count : 1
         * mobile :
         * friends : [{"id":1,"nickName":"xxx","headUrl":"","passed":1}]
         */

        public int code;
        public String message;
        public int assistId;
        public int count;
        public String mobile;
        /**
         * Gson leaves this list null when the JSON has no friends key, so check for null before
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
