/*
 * Friend endpoints on the BUDDY prefix: requests and applications, friend removal, and friend
 * groups with their members. Each value is BUDDY plus the method name, e.g.
 * B/buddy/v1/acceptApply.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForBuddy {
    /**
     * 发送好友申请
     */
    public final static String addFriend = NetWorkUrlConfig.BUDDY + "addFriend";
    public final static String addApply = NetWorkUrlConfig.BUDDY + "addApply";
    public final static String getFullFriendInfoAsync = NetWorkUrlConfig.BUDDY + "getFullFriendInfoAsync";
    public final static String getAcceptListAndStatus = NetWorkUrlConfig.BUDDY + "getAcceptListAndStatus";
    public final static String removeFriend = NetWorkUrlConfig.BUDDY + "removeFriend";
    /**
     * denyApply, ignoreApply, deleteApply and acceptApply are four separate server methods, so
     * picking a constant here picks the server action.
     */
    public final static String denyApply = NetWorkUrlConfig.BUDDY + "denyApply";

    /**
     * Batch and group methods share the BUDDY prefix, so a change to that prefix moves all of
     * them.
     */
    public final static String batchAddFriend = NetWorkUrlConfig.BUDDY + "batchAddFriend";
    public final static String ignoreApply = NetWorkUrlConfig.BUDDY + "ignoreApply";
    public final static String deleteApply = NetWorkUrlConfig.BUDDY + "deleteApply";
    public final static String acceptApply = NetWorkUrlConfig.BUDDY + "acceptApply";

    //    获取好友的分组列表和分组内好友信息
    public final static String getBuddyGroupAndMembers = NetWorkUrlConfig.BUDDY + "getBuddyGroupAndMembers";
    //    新建好友分组
    public final static String addBuddyGroupAndMembers = NetWorkUrlConfig.BUDDY + "addBuddyGroupAndMembers";
    //    更新好友分组名
    public final static String updateBuddyGroupName = NetWorkUrlConfig.BUDDY + "updateBuddyGroupName";
    //    向好友分组批量添加好友
    public final static String batchAddBuddyToGroup = NetWorkUrlConfig.BUDDY + "batchAddBuddyToGroup";
    //    从好友分组批量删除好友
    public final static String batchRemoveBuddyFromGroup = NetWorkUrlConfig.BUDDY + "batchRemoveBuddyFromGroup";
    //    获取分组具体成员信息
    public final static String getBuddyGroupMembers = NetWorkUrlConfig.BUDDY + "getBuddyGroupMembers";
}
