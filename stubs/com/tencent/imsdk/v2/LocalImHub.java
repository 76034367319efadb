// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "server" of the stand-in: every user's conversations, messages, unread counts, groups, black lists
 * and receive options, held in this process. The SDK object of the process is logged in as one user at a
 * time; messages for other users wait in their conversations until they log in. The program's own server
 * (its replacement in com.obvadex.stub) reaches it as an app server reaches the IM service's server API:
 * {@link #importAccount}, {@link #sendCustom}, {@link #destroyGroup} and {@link #groupMembers}.
 */
public final class LocalImHub {

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_FILE_NOT_FOUND = 6004;
    static final int ERR_IO = 6005;
    static final int ERR_IN_BLACKLIST = 20007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_NO_PERMISSION = 10004;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;

    static final LocalImHub HUB = new LocalImHub();

    // ------------------------------------------------------------------ state of the "server"

    static final class UserBox {
        final String userID;
        String nickName;
        String faceUrl;
        final LinkedHashMap<String, ConvBox> conversations = new LinkedHashMap<>();
        final Set<String> blackList = new HashSet<>();
        final Map<String, Integer> c2cRecvOpt = new HashMap<>();
        final Map<String, Integer> groupRecvOpt = new HashMap<>();

        UserBox(String userID) {
            this.userID = userID;
        }
    }

    static final class ConvBox {
        final String conversationID;
        final int type;
        final String peer;
        final List<V2TIMMessage> messages = new ArrayList<>();
        int unread;

        ConvBox(int type, String peer) {
            this.type = type;
            this.peer = peer;
            this.conversationID = (type == V2TIMConversation.V2TIM_C2C ? "c2c_" : "group_") + peer;
        }
    }

    static final class GroupBox {
        String groupID;
        String groupType;
        String groupName;
        String faceUrl;
        String notification;
        String introduction;
        String owner;
        long createTime;
        final LinkedHashMap<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
    }

    final Map<String, UserBox> users = new HashMap<>();
    final LinkedHashMap<String, GroupBox> groups = new LinkedHashMap<>();
    private long seq;
    private int groupCounter;

    // ------------------------------------------------------------------ the SDK object of this process

    boolean initialized;
    String loginUser;
    V2TIMSDKListener sdkListener;
    V2TIMConversationListener conversationListener;
    V2TIMGroupListener groupListener;
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();

    private static Handler handler;

    /** Callbacks come on the main thread, after the call returns, as the real SDK does. */
    static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    synchronized UserBox user(String userID) {
        UserBox box = users.get(userID);
        if (box == null) {
            box = new UserBox(userID);
            users.put(userID, box);
        }
        return box;
    }

    synchronized long nextSeq() {
        return ++seq;
    }

    synchronized String newGroupID() {
        return "@TGS#" + (++groupCounter) + "L" + Long.toHexString(System.currentTimeMillis());
    }

    /** Fails the callback and returns true when nobody is logged in. */
    boolean notLoggedIn(V2TIMCallback cb) {
        if (loginUser != null) {
            return false;
        }
        if (cb != null) {
            post(() -> cb.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
        }
        return true;
    }

    boolean notLoggedIn(V2TIMValueCallback<?> cb) {
        if (loginUser != null) {
            return false;
        }
        if (cb != null) {
            post(() -> cb.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
        }
        return true;
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    static void fail(V2TIMValueCallback<?> cb, int code, String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    // ------------------------------------------------------------------ the server API of the app's server

    /** Makes the account known with its profile (kept when the user already set one through the SDK). */
    public static void importAccount(String userID, String nickName, String faceUrl) {
        synchronized (HUB) {
            UserBox box = HUB.user(userID);
            if (box.nickName == null || box.nickName.isEmpty()) {
                box.nickName = nickName;
            }
            if (box.faceUrl == null || box.faceUrl.isEmpty()) {
                box.faceUrl = faceUrl;
            }
        }
    }

    /** Sends a custom message from an account (a notice account of the app's server) to a user, who gets it as any message. */
    public static void sendCustom(String from, String to, byte[] data) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        msg.customElem = new V2TIMCustomElem();
        msg.customElem.data = data;
        HUB.stamp(msg, from);
        msg.userID = from;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        HUB.deliver(to, V2TIMConversation.V2TIM_C2C, from, msg, true);
    }

    /** Dismisses the group when byUser owns it; a signed-in member hears of it. False: no such group or not the owner. */
    public static boolean destroyGroup(String groupID, String byUser) {
        final boolean member;
        synchronized (HUB) {
            GroupBox g = HUB.groups.get(groupID);
            if (g == null || !g.owner.equals(byUser)) {
                return false;
            }
            HUB.groups.remove(groupID);
            member = HUB.loginUser != null && g.members.containsKey(HUB.loginUser);
        }
        final V2TIMGroupListener gl = HUB.groupListener;
        if (member && gl != null) {
            final V2TIMGroupMemberInfo op = HUB.member(byUser, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
            post(() -> gl.onGroupDismissed(groupID, op));
        }
        return true;
    }

    /** The members of a group with their current profiles, in the order they joined; null: no such group. */
    public static List<V2TIMGroupMemberFullInfo> groupMembers(String groupID) {
        synchronized (HUB) {
            GroupBox g = HUB.groups.get(groupID);
            if (g == null) {
                return null;
            }
            List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) {
                list.add(HUB.member(m.userID, m.role));
            }
            return list;
        }
    }

    // ------------------------------------------------------------------ conversations

    synchronized ConvBox conversation(String owner, int type, String peer, boolean create, List<V2TIMConversation> created) {
        UserBox box = user(owner);
        String id = (type == V2TIMConversation.V2TIM_C2C ? "c2c_" : "group_") + peer;
        ConvBox conv = box.conversations.get(id);
        if (conv == null && create) {
            conv = new ConvBox(type, peer);
            box.conversations.put(id, conv);
            if (created != null) {
                created.add(null);
            }
        }
        return conv;
    }

    synchronized V2TIMConversation toConversation(String owner, ConvBox conv) {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = conv.conversationID;
        c.type = conv.type;
        c.unreadCount = conv.unread;
        for (int i = conv.messages.size() - 1; i >= 0; i--) {
            V2TIMMessage m = conv.messages.get(i);
            if (!m.excludedFromLastMessage) {
                c.lastMessage = m;
                break;
            }
        }
        UserBox me = user(owner);
        if (conv.type == V2TIMConversation.V2TIM_C2C) {
            UserBox peer = user(conv.peer);
            c.userID = conv.peer;
            c.showName = peer.nickName == null || peer.nickName.isEmpty() ? conv.peer : peer.nickName;
            c.faceUrl = peer.faceUrl;
            Integer opt = me.c2cRecvOpt.get(conv.peer);
            c.recvOpt = opt == null ? 0 : opt;
        } else {
            GroupBox g = groups.get(conv.peer);
            c.groupID = conv.peer;
            c.showName = g == null || g.groupName == null || g.groupName.isEmpty() ? conv.peer : g.groupName;
            c.faceUrl = g == null ? null : g.faceUrl;
            c.groupType = g == null ? null : g.groupType;
            Integer opt = me.groupRecvOpt.get(conv.peer);
            c.recvOpt = opt == null ? 0 : opt;
        }
        return c;
    }

    /** A sent message's id, sequence, time and sender (with the sender's name and face). */
    private void stamp(V2TIMMessage msg, String from) {
        UserBox sender = user(from);
        msg.msgID = from + "-" + nextSeq() + "-" + System.nanoTime();
        msg.seq = nextSeq();
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.sender = from;
        msg.nickName = sender.nickName;
        msg.faceUrl = sender.faceUrl;
    }

    /** Puts the message in the owner's conversation and tells the owner's listeners if they are logged in. */
    void deliver(String owner, int type, String peer, V2TIMMessage msg, boolean countUnread) {
        List<V2TIMConversation> created = new ArrayList<>();
        final V2TIMConversation snapshot;
        synchronized (this) {
            ConvBox conv = conversation(owner, type, peer, true, created);
            conv.messages.add(msg);
            if (countUnread && !msg.isSelf) {
                conv.unread++;
            }
            snapshot = toConversation(owner, conv);
        }
        if (!owner.equals(loginUser)) {
            return;
        }
        if (!msg.isSelf) {
            for (V2TIMAdvancedMsgListener l : msgListeners) {
                post(() -> l.onRecvNewMessage(msg));
            }
        }
        final V2TIMConversationListener cl = conversationListener;
        if (cl != null) {
            final List<V2TIMConversation> list = new ArrayList<>();
            list.add(snapshot);
            if (created.isEmpty()) {
                post(() -> cl.onConversationChanged(list));
            } else {
                post(() -> cl.onNewConversation(list));
                if (countUnread && !msg.isSelf) {
                    // its unread count moved from 0, which the SDK reports as a change of the conversation
                    post(() -> cl.onConversationChanged(list));
                }
            }
        }
    }

    // ------------------------------------------------------------------ sending

    void send(final V2TIMMessage msg, String receiver, String groupID, final V2TIMSendCallback<V2TIMMessage> cb) {
        final String me = loginUser;
        if (msg == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "message is null");
            return;
        }
        if ((receiver == null || receiver.isEmpty()) && (groupID == null || groupID.isEmpty())) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            fail(cb, ERR_INVALID_PARAMETERS, "receiver and groupID are both empty");
            return;
        }
        String missing = missingFile(msg);
        if (missing != null) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            fail(cb, ERR_FILE_NOT_FOUND, "file not found: " + missing);
            return;
        }
        stamp(msg, me);
        // a group tips message is the group's notice, no one's own message (the operator gets it as the others do)
        msg.isSelf = msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
        msg.isRead = true;
        if (groupID != null && !groupID.isEmpty()) {
            GroupBox g;
            List<String> members;
            synchronized (this) {
                g = groups.get(groupID);
                members = g == null ? null : new ArrayList<>(g.members.keySet());
            }
            if (g == null) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                return;
            }
            if (msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS && !members.contains(me)) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                fail(cb, ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
                return;
            }
            msg.groupID = groupID;
            msg.userID = null;
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            deliver(me, V2TIMConversation.V2TIM_GROUP, groupID, msg, false);
            for (String member : members) {
                if (member.equals(me)) {
                    continue;
                }
                Integer opt = user(member).groupRecvOpt.get(groupID);
                if (opt != null && opt == 1) {
                    continue;
                }
                deliver(member, V2TIMConversation.V2TIM_GROUP, groupID, msg.copyFor(member, null), true);
            }
        } else {
            UserBox to = user(receiver);
            if (to.blackList.contains(me)) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                fail(cb, ERR_IN_BLACKLIST, "the receiver has blocked you");
                return;
            }
            msg.userID = receiver;
            msg.groupID = null;
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            deliver(me, V2TIMConversation.V2TIM_C2C, receiver, msg, false);
            Integer opt = to.c2cRecvOpt.get(me);
            if (opt == null || opt != 1) {
                deliver(receiver, V2TIMConversation.V2TIM_C2C, me, msg.copyFor(receiver, me), true);
            }
        }
        if (cb != null) {
            post(() -> {
                cb.onProgress(100);
                cb.onSuccess(msg);
            });
        }
    }

    /** The file an image, sound or video message carries, when it is not on this machine. */
    private static String missingFile(V2TIMMessage msg) {
        String path = null;
        if (msg.imageElem != null) {
            path = msg.imageElem.imageList.isEmpty() ? "" : msg.imageElem.imageList.get(0).url.replaceFirst("^file://", "");
        } else if (msg.soundElem != null) {
            path = msg.soundElem.source;
        } else if (msg.videoElem != null) {
            path = msg.videoElem.videoSource;
        }
        if (path == null || new java.io.File(path).isFile()) {
            return null;
        }
        return path;
    }

    // ------------------------------------------------------------------ groups

    V2TIMGroupMemberFullInfo member(String userID, int role) {
        UserBox u = user(userID);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.nickName = u.nickName;
        m.faceUrl = u.faceUrl;
        m.role = role;
        m.joinTime = System.currentTimeMillis() / 1000;
        return m;
    }

    /** The group as the user {@code viewer} sees it. */
    synchronized V2TIMGroupInfo toGroupInfo(GroupBox g, String viewer) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(g.groupID);
        info.setGroupType(g.groupType);
        info.setGroupName(g.groupName);
        info.setFaceUrl(g.faceUrl);
        info.setNotification(g.notification);
        info.setIntroduction(g.introduction);
        info.setOwner(g.owner);
        info.setCreateTime(g.createTime);
        info.setMemberCount(g.members.size());
        V2TIMGroupMemberFullInfo m = viewer == null ? null : g.members.get(viewer);
        info.setRole(m == null ? 0 : m.role);
        Integer opt = viewer == null ? null : user(viewer).groupRecvOpt.get(g.groupID);
        info.setRecvOpt(opt == null ? 0 : opt);
        return info;
    }

    /** Sends a group tips message about the logged-in user's change to every member (him too) and tells the group listener. */
    void groupTips(GroupBox g, int tipsType, List<String> users, List<V2TIMGroupChangeInfo> changes) {
        V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem();
        tips.groupID = g.groupID;
        tips.type = tipsType;
        tips.opMember = member(loginUser, 0);
        if (users != null) {
            for (String u : users) {
                tips.memberList.add(member(u, 0));
            }
        }
        if (changes != null) {
            tips.groupChangeInfoList.addAll(changes);
        }
        tips.memberCount = g.members.size();
        V2TIMMessage msg = new V2TIMMessage();
        msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
        msg.groupTipsElem = tips;
        send(msg, null, g.groupID, null);
        final V2TIMGroupListener gl = groupListener;
        if (gl == null) {
            return;
        }
        final String gid = g.groupID;
        final List<V2TIMGroupMemberInfo> list = new ArrayList<>(tips.memberList);
        final V2TIMGroupMemberInfo op = tips.opMember;
        switch (tipsType) {
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN:
                post(() -> gl.onMemberEnter(gid, list));
                break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE:
                post(() -> gl.onMemberInvited(gid, op, list));
                break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED:
                post(() -> gl.onMemberKicked(gid, op, list));
                break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT:
                post(() -> gl.onMemberLeave(gid, op));
                break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE:
                post(() -> gl.onGroupInfoChanged(gid, new ArrayList<>(changes)));
                break;
            default:
                break;
        }
    }
}
