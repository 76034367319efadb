/*
 * Gathers the shared key strings and constants for friend-list syncing in one class. It holds four
 * key names, two sync type values and several durations in milliseconds, such as 3600000 for an
 * hour and 86400000 for a day. It has no methods.
 */
package com.obvadex.renren.android.utils;

public class FriendSyncFlagIndexUtil {
    public static String sSyncTypeString = "com.obvadex.renren.android.incsync.util.syncType";
    public static String sIncFriendVersionL = "com.obvadex.renren.android.incsync.util.new1.version.incFriendIndexL";
    public static String sIncFriendLastTimeL = "com.obvadex.renren.android.incsync.util.incFriendLastUpdateTimeL";
    public static String sIncFriendLastTimeWhenLoginL = "com.obvadex.renren.android.incsync.util.incFriendLastUpdateTimeWhenLoginL";

    public static int sIncType = 1;
    /**
     * This field is never assigned here, so it holds the int default 0, which sets it apart from
     * sIncType's 1.
     */
    public static int sFullType;
    //一个小时的毫秒数
    public static Long sOneHourInMillisecondes = 1 * 60 * 60 * 1000L;
    //一秒对应的毫秒数
    public static Long sOneSecondsInMilliseconds = 1 * 1000L;
    // 十分钟对应的毫秒数 600 * 1000
    public static Long sTenMinutesInMilliseconds = 1 * 10 * 60 * 1000L;
    //半个小时
    public static Long sHalfHourInMillisecondes = 1 * 1800 * 1000L;
    //一天毫秒数
    public static Long sOneDayInMillisecondes = 1 * 24 * 60 * 60 * 1000L;

}
