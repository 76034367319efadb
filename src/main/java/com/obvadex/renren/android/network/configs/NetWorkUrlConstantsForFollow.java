/*
 * Follow endpoints on the FOLLOW prefix, e.g. B/follow/v1/getFanList: follower and fan lists,
 * batch follow changes, and clearing follow notifications.
 */
package com.obvadex.renren.android.network.configs;

/**
 * getFanList and getFanListAndTime are separate paths; only the second one's comment mentions the
 * latest follow time.
 */
public class NetWorkUrlConstantsForFollow {

    /**
     * 获取关注列表
     */
    public final static String getFollowerList = NetWorkUrlConfig.FOLLOW + "getFollowerList";

    /**
     * 批量添加关注
     */
    public final static String batchAddFollow = NetWorkUrlConfig.FOLLOW + "batchAddFollow";

    /**
     * 批量删除关注
     */
    public final static String batchDeleteFollow = NetWorkUrlConfig.FOLLOW + "batchDeleteFollow";

    /**
     * 获取粉丝列表
     */
    public final static String getFanList = NetWorkUrlConfig.FOLLOW + "getFanList";
    /**
     * 获取粉丝列表和最新关注时间
     */
    public final static String getFanListAndTime = NetWorkUrlConfig.FOLLOW + "getFanListAndTime";

    /**
     * 清除关注列表的提醒
     */
    public final static String clearFollowNotify = NetWorkUrlConfig.FOLLOW + "clearFollowNotify";

}
