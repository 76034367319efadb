/*
 * Holds string keys for passing group and chat session data between screens as Intent extras.
 */
package com.obvadex.renren.android.lbsgroup.model;

/**
 * Intent启动常量
 */
public class GroupInfoTag {
    /**
     * 用于启动群成员界面后者发消息界面携带数据
     */
    public static String groupIdTag = "group_id";
    /**
     * The values of groupIdTag, groupNameTag and groupDescriptionTag match the JSON keys that
     * GroupInfo parses for the same data.
     */
    public static String groupNameTag = "group_name";
    public static String groupDescriptionTag = "group_description";
    public static String groupHeadUrlTag = "group_head_url";

    /*
     * 通用群聊的常量
     * */
    public static String typeTag = "type";
    public static String subtypeTag = "subtype";
    public static String session = "session";

    //带来的消息的常量
    public static String message = "message";
    //xmpp收到的群聊消息的sessionId
    public static String room = "room";
    //xmpp收到的群聊消息的发送者subjid
    public static String receiverType = "receiver_type";

    public static java.lang.String sendStatus = "status";

}
