/*
 * Fixed namespace and domain strings for the chat, group chat, live and command nodes. The
 * *_DOMAIN values are appended after '@' to user or room ids, as MessageUtils does with
 * GROUP_DOMAIN and SINGLE_DOMAIN when building report acks.
 */
package com.obvadex.renren.android.network.talk.actions;

public final class TalkNamespace {

    /**
     * Namespaces for live link requests and their accept, busy, cancel and refuse responses.
     * LIVE_DOMAIN is the bare domain they share.
     */
    public static final String LIVE_LINK_REQUEST = "http://live.cooperate.example/req";
    public static final String LIVE_LINK_ACCEPT = "http://live.cooperate.example/res/accept";
    public static final String LIVE_LINK_BUSY = "http://live.cooperate.example/res/busy";
    public static final String LIVE_LINK_CANCEL = "http://live.cooperate.example/req/cancel";
    public static final String LIVE_LINK_REFUSE = "http://live.cooperate.example/res/refuse";
    public static final String LIVE_DOMAIN = "live.cooperate.example";

    /**
     * Namespaces for live pk requests and their answers.
     */
    public static final String LIVE_PK_REQUEST = "http://live.cooperate.example/pk/req";

    public static final String LIVE_PK_ACCEPT = "http://live.cooperate.example/pk/accept";
    public static final String LIVE_PK_REFUSE = "http://live.cooperate.example/pk/refuse";

    /**
     * Group chat namespaces for latest, offline, paged and unknown messages, the group list, and
     * deleting a message or a whole session.
     */
    public static final String GROUP_CHAT_LATESTMSGS = "http://muc.talk.example/latestmsgs";
    public static final String GROUP_CHAT_OFFLINEMSG = "http://muc.talk.example/offlinemsg";
    public static final String GROUP_CHAT_MSGS = "http://muc.talk.example/msgs";
    public static final String GROUP_CHAT_GROUPLIST = "http://muc.talk.example/grouplist";
    public static final String GROUP_CHAT_UNKNOWNMSG = "http://muc.talk.example/unknownmsg";
    public static final String GROUP_DEL_MSG = "http://muc.talk.example/delmsg";
    public static final String GROUP_DEL_SESSION = "http://muc.talk.example/delsession";

    /**
     * Group management namespaces. OFFLINE_MSG holds the same text as GROUP_CHAT_OFFLINEMSG.
     */
    public static final String GROUP = "http://muc.talk.example/group";
    public static final String USER = "http://muc.talk.example/user";
    public static final String CREATE = "http://muc.talk.example/create";
    public static final String ADMIN = "http://muc.talk.example/admin";
    public static final String OFFLINE_MSG = "http://muc.talk.example/offlinemsg";
    public static final String MESSAGE = "http://muc.talk.example/message";
    public static final String INVITE = "http://muc.talk.example/invite";
    public static final String KICK = "http://muc.talk.example/kick";
    public static final String QUIT = "http://muc.talk.example/quit";
    public static final String CONFIG = "http://muc.talk.example/config";
    public static final String ITEMS = "http://muc.talk.example/items";
    /**
     * Appended after '@' to both ids of group read report acks.
     */
    public static final String GROUP_DOMAIN = "muc.talk.example";
    public static final String HTTP_GROUP_DOMAIN = "http://muc.talk.example/";
    public static final String HTTP_LIVE_DOMAIN = "http://live.cooperate.example/";

    /**
     * One-to-one chat namespaces, matching the group set above, plus the latest messages per user.
     */
    public static final String SINGLE_CHAT_LATESTMSGS = "http://chat.talk.example/latestmsgs";
    public static final String SINGLE_CHAT_OFFLINEMSG = "http://chat.talk.example/offlinemsg";
    public static final String SINGLE_CHAT_MSGS = "http://chat.talk.example/msgs";
    public static final String SINGLE_CHAT_UNKNOWNMSG = "http://chat.talk.example/unknownmsg";
    public static final String SINGLE_DEL_MSG = "http://chat.talk.example/delmsg";
    public static final String SINGLE_DEL_SESSION = "http://chat.talk.example/delsession";
    public static final String LATEST_USER_MSGS = "http://chat.talk.example/coldstart";
    /**
     * Appended after '@' to both ids of one-to-one read report acks.
     */
    public static final String SINGLE_DOMAIN = "talk.m.example";
    public static final String SINGLE_DOMAIN2 = "direct.example";
    public static final String SINGLE_DOMAIN3 = "chat.talk.example";
    public static final String HTTP_SINGLE_DOMAIN = "http://chat.talk.example/";
    public static final String HTTP_SINGLE_DOMAIN1 = "http://talk.m.example/";


    /**
     * Namespace for public command requests.
     */
    public static final String PUBLIC_COMMAND = "http://talk.m.example/public/command";

    /**
     * Namespace for the stranger blocking setting.
     */
    public static final String BLOCK_STRANGER = "http://blockstranger.talk.example/blockstranger";
}
