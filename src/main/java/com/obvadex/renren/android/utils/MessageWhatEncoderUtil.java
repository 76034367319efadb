/*
 * Four distinct int codes, -1 through 3, for telling result and request kinds apart.
 */
package com.obvadex.renren.android.utils;

public class MessageWhatEncoderUtil {

    /**
     * 同步好友出错
     *
     */
    public static final int syncFriendError = -1;
    /**
     * 获取用户基本信息
     *
     */
    public static final int friendWhat = 1;
    /**
     * 更新好友信息
     *
     */
    public static final int updateFriendInfoWhat = 2;
    /**
     * 重新登录
     *
     */
    public static final int reLogin = 3;
}
