/*
 * Integer privacy codes for feed content, running from self-only (-1) and all friends (0) through
 * password, custom visitors, white and black lists, to everyone (99).
 */
package com.obvadex.renren.android.feed;

public interface FeedPrivacy {
    //对所有人可见
    public static final int PRIVACY_ALL_CAN_SEE = 99;
    //对自己可见 如相册
    public static final int PRIVACY_SELF_CAN_SEE = -1;
    //对所有好友可见
    public static final int PRIVACY_FRIENDS_CAN_SEE = 0;
    //访问需密码
    public static final int PRIVACY_NEED_PASSWORD = 4;
    //自定义访客
    public static final int PRIVACY_USE_DEFINED = 7;
    //使用白名单
    public static final int PRIVACY_WHITE = 10;
    //使用黑名单
    public static final int PRIVACY_BLACK = 11;

}
