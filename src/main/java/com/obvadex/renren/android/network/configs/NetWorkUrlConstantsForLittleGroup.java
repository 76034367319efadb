/*
 * Lists the small-group endpoints, each formed by appending a method name to the GROUP_MEMBER
 * prefix. They cover browsing, joining, quitting, blacklisting, muting and search.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForLittleGroup {
    public static final String listGroup = NetWorkUrlConfig.GROUP_MEMBER + "listGroup";
    public static final String getGroup = NetWorkUrlConfig.GROUP_MEMBER + "getGroup";
    public static final String listAlsoJoinGroup = NetWorkUrlConfig.GROUP_MEMBER + "listAlsoJoinGroup";
    /**
     * The first three fields are final; from this one on they are mutable statics that any caller
     * could overwrite.
     */
    public static String getCats = NetWorkUrlConfig.GROUP_MEMBER + "getCats";
    public static String listMayLikeGroup = NetWorkUrlConfig.GROUP_MEMBER + "listMayLikeGroup";
    public static String getGroupListByCats = NetWorkUrlConfig.GROUP_MEMBER + "getGroupListByCats";
    public static String listTab = NetWorkUrlConfig.GROUP_MEMBER + "listTab";
    public static String applyJoinGroup = NetWorkUrlConfig.GROUP_MEMBER + "applyJoinGroup";
    public static String quitGroup = NetWorkUrlConfig.GROUP_MEMBER + "quitGroup";
    /*添加黑名单*/
    public static String addBlacklist = NetWorkUrlConfig.GROUP_MEMBER + "addBlacklist";
    /**
     * Pairs with addBlacklist above; both use the same GROUP_MEMBER base, so they move together if
     * that prefix changes.
     */
    public static String removeBlacklist = NetWorkUrlConfig.GROUP_MEMBER + "removeBlacklist";

    public static String forbiddenMember = NetWorkUrlConfig.GROUP_MEMBER + "forbiddenMember";
    /**
     * 搜索
     */
    public static String searchGroup = NetWorkUrlConfig.GROUP_MEMBER + "searchGroup";

}
