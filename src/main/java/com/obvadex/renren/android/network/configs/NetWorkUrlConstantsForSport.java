/*
 * Lists the step-count endpoints under the SPORT prefix. They fall into groups: reporting and
 * ranking, history and like lists, like toggling, and unread state.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForSport {
    public static final String reportStep = NetWorkUrlConfig.SPORT + "reportStep";
    public static final String batchGetStep = NetWorkUrlConfig.SPORT + "batchGetStep";
    public static final String getStepRank = NetWorkUrlConfig.SPORT + "getStepRank";

    public static final String getStepHistory = NetWorkUrlConfig.SPORT + "getStepHistory";
    public static final String getLikeList = NetWorkUrlConfig.SPORT + "getLikeList";

    /**
     * likeRun and cancelLikeRun form a pair on the same base, one setting a like and one removing
     * it.
     */
    public static final String likeRun = NetWorkUrlConfig.SPORT + "likeRun";
    public static final String cancelLikeRun = NetWorkUrlConfig.SPORT + "cancelLikeRun";

    /**
     * getUnreadCount and updateReadStatus pair up, one reading the unread count and one updating
     * the read state.
     */
    public static final String getUnreadCount = NetWorkUrlConfig.SPORT + "getUnreadCount";
    public static final String updateReadStatus = NetWorkUrlConfig.SPORT + "updateReadStatus";

}
