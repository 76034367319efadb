/*
 * Builds the instant-messaging request URLs by appending endpoint paths to base prefixes held in
 * NetWorkUrlConfig. Most use the IM prefix, and a few use Notify, PUSH or BLACK_LIST. Each string
 * is concatenated once, when the class is initialized, and callers simply read the static fields,
 * so there is no call order to keep.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForIM
{
    /**
     * Built on the Notify prefix rather than IM, so it follows whatever Notify is set to, not the
     * IM base.
     */
    public static final String getUserSig = NetWorkUrlConfig.Notify + "getUserSig";
    public static final String getSession = NetWorkUrlConfig.IM + "sessions";
    public static final String getMessages = NetWorkUrlConfig.IM + "messages";
    public static final String deleteMessage = NetWorkUrlConfig.IM + "message/delete";
    public static final String leaveGroup = NetWorkUrlConfig.IM + "group/leave";
    public static final String getGroupChatMemberList = NetWorkUrlConfig.IM + "group/members";
    public static final String clearMessage = NetWorkUrlConfig.IM + "message/clear";
    public static final String notifySwitch = NetWorkUrlConfig.IM + "notify/config";
    public static final String deleteSession = NetWorkUrlConfig.IM + "session/delete";
    public static final String createGroup = NetWorkUrlConfig.IM + "group/create";
    public static final String inviteGroup = NetWorkUrlConfig.IM + "group/invite";
    public static final String getGroupInfo = NetWorkUrlConfig.IM + "group/info";
    public static final String clearGroup = NetWorkUrlConfig.IM + "group/empty";
    public static final String popupGroup = NetWorkUrlConfig.IM + "group/popup";
    public static final String editGroupInfo = NetWorkUrlConfig.IM + "group/edit";
    /**
     * Token reporting sits under the PUSH prefix, so changing the IM base does not move this
     * endpoint.
     */
    public static final String updateToken = NetWorkUrlConfig.PUSH + "report/token";
    public static final String updateReadMsgId = NetWorkUrlConfig.IM + "message/cursor";
    public static final String transterGroup = NetWorkUrlConfig.IM + "group/transter";
    public static final String getJoinGroupList = NetWorkUrlConfig.IM + "group/list";
    /**
     * These paths begin with a slash, and concatenation adds nothing, so the URL is exactly the IM
     * prefix followed by the path as written.
     */
    public static final String getUnreadList = NetWorkUrlConfig.IM + "/message/unreadlist";
    public static final String getMessageCount = NetWorkUrlConfig.IM + "/messageCount";
    public static final String f2f = NetWorkUrlConfig.IM + "/group/f2f";
    /**
     * The three face-to-face group endpoints from here use Notify, while f2f just above uses IM.
     */
    public static final String createF2FGroup = NetWorkUrlConfig.Notify + "createF2FGroup";
    public static final String listF2FMember = NetWorkUrlConfig.Notify + "listF2FMember";
    public static final String reportF2FJoin = NetWorkUrlConfig.Notify + "reportF2FJoin";


    /**
     * From here down the fields are not final, so any code may reassign them at runtime and later
     * readers see the new URL; the final fields above cannot change after class initialization.
     */
    public static String host = NetWorkUrlConfig.IM + "/im/host";
    public static String getChatNotify = NetWorkUrlConfig.IM + "/notify/get";
    public static String pushPickUp = NetWorkUrlConfig.IM + "/push/pickup";
    public static String logout = NetWorkUrlConfig.IM + "/im/logout";
    public static String move = NetWorkUrlConfig.IM + "/data/move";
    /**
     * 创建群ID
     */
    public static String createFroup = NetWorkUrlConfig.Notify + "getGroupId";

    /**
     * 解散群
     */
    public static String destroyGroup = NetWorkUrlConfig.Notify + "destroyGroup";

    //检查黑名单关系
    public static String getBlackRelation = NetWorkUrlConfig.BLACK_LIST +"getBlackRelation";
}
