/*
 * Integer constants for IM send results and for the action picked on a chat item. The inner
 * classes are non-static but hold only compile-time constants, so callers read values such as
 * IMConstant.IMCode.SEND_SUCCESS without any instance.
 */
package com.obvadex.renren.android.lib.im.configs;

public class IMConstant {

    public class IMCode{
        public  static  final int SEND_SUCCESS = 15;
        public  static  final int SEND_FAILURE = -1;
    }


    /**
     * The values are distinct ints from 1 to 14, with WITHDRAW_MSG holding 14, so a switch over
     * them has no clashing cases.
     */
    public class IMItemClickType{
        public  static  final int RESEND_MSG = 1;
        public  static  final int WITHDRAW_MSG = 14;
        public  static  final int DELETE_MSG = 2;
        public  static  final int COPY_MSG = 3;
        public  static  final int FORWARD_MSG = 4;
        public  static  final int AT_FRIEND = 5;
        public  static  final int START_PERSON_NAME_CARD = 6;
        public  static  final int START_FEED_DETAILS = 7;
        public  static  final int START_VIDEO_DETAILS = 8;
        public  static  final int START_BIRTHDAY_DETAILS = 9;
        public  static  final int START_PERSON_ACTIVITY = 10;
        public  static  final int START_LITTLE_GROUP_DETAILS = 11;
        public  static  final int START_POST_DETAILS = 12;
        public  static  final int START_TOPIC_DETAILS = 13;


    }




}
