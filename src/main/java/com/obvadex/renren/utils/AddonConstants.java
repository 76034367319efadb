/*
 * Shared constants for the UGC-sharing login flow: an action string, and integer codes telling
 * which login route was used, with -1 meaning it was not a third-party login.
 */
package com.obvadex.renren.utils;

public final class AddonConstants {

    public static class ShareUGCData {
        public static final String SHAREUGC_LOGIN_SUCCESS_ACTION = "com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION";
        /** 不是第三方登录 */
        public static final int THIRD_NO_LOGIN = -1;
        /** 普通登录 */
        public static final int NORMAL_LOGIN = 0;
        /** qq登录 */
        public static final int QQ_LOGIN = 1;
        /** 微信登录 */
        public static final int WX_LOGIN = 2;
        /** 微博登录 */
        public static final int WEIBO_LOGIN = 3;
    }
}
