// Part of the replacements of the program's servers: the calls of the chat screens that the program's server
// answers for the IM (Tencent Cloud IM; its stand-in com.tencent.imsdk.v2 keeps the messages and groups, and
// this server reaches it as the program's server reaches the IM service's server API: LocalImHub).
//  REST (answers {"errorCode": 0, "errorMsg": "", ...}; a session is needed):
//  - /notify/v1/getUserSig: the signed-in user's IM signature (data.userSig, success true), made from the
//    user's id and session; the account is made known to the IM with its name and head picture;
//  - /notify/v1/destroyGroup {groupId}: the IM group is dismissed when the signed-in user owns it (else 10004);
//  - /buddy/v1/getFullFriendInfoAsync {page (from 1), pageSize}: a page of the signed-in user's friends
//    (data.friendFullInfoDOList: friendId, name, nickname, headUrl, gender; data.friendCount: all of them),
//    which the chat screens keep in the user's IM database (the friend picker, the not-a-friend tip).
//  Legacy methods (a session is needed, else error 102):
//  - flashchat.create {type (1 one-to-one, 2 group), to_id}: a new flash video message of the signed-in user
//    to to_id (kept: flashChats()), answered with its msgId and the streaming server's push and play
//    addresses of it (flashchat.example; there is no streaming server here, so nothing plays).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;
import com.tencent.imsdk.v2.LocalImHub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatApi {

    /** A flash video message: from the user to a user (type 1) or group (type 2). */
    public static class FlashChat {
        public final long msgId, from, to;
        public final int type;

        FlashChat(long msgId, long from, long to, int type) {
            this.msgId = msgId;
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    private static final Map<SafeServer, ChatApi> APIS = new java.util.IdentityHashMap<>();

    private final SafeServer safe;
    private final List<FlashChat> flashChats = new ArrayList<>();

    private ChatApi(SafeServer safe) {
        this.safe = safe;
    }

    /** The one store of the servers that share this account server. */
    public static synchronized ChatApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, ChatApi::new);
    }

    public synchronized List<FlashChat> flashChats() {
        return new ArrayList<>(flashChats);
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("flashchat.create", this::createFlashChat);
    }

    private synchronized JSONObject createFlashChat(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        FlashChat chat = new FlashChat(900000 + flashChats.size() + 1, c.viewer, c.num("to_id", 0), (int) c.num("type", 1));
        flashChats.add(chat);
        String stream = "flashchat.example/live/" + chat.from + "_" + chat.to + "_" + chat.msgId;
        return new JSONObject().put("msgId", chat.msgId).put("pushUrl", "rtmp://" + stream).put("playUrl", "http://" + stream + ".flv");
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/notify/v1/getUserSig", this::userSig);
        routes.put("/notify/v1/destroyGroup", this::destroyGroup);
        routes.put("/buddy/v1/getFullFriendInfoAsync", this::friends);
    }

    private JSONObject userSig(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return answer(102, "请先登录");
        }
        SafeServer.Account account = safe.account(uid);
        LocalImHub.importAccount(String.valueOf(uid), account.name, account.headUrl);
        String sig = LegacyApiServer.md5(uid + ":" + p.optString("sessionKey"));
        return answer(0, "").put("success", true).put("data", new JSONObject().put("userSig", sig));
    }

    private JSONObject destroyGroup(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return answer(102, "请先登录");
        }
        return LocalImHub.destroyGroup(p.optString("groupId"), String.valueOf(uid)) ? answer(0, "")
                : answer(10004, "只有群主可以解散群组");
    }

    private JSONObject friends(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return answer(102, "请先登录");
        }
        List<Integer> ids = new ArrayList<>(safe.account(uid).friends);
        int size = Math.max(1, p.optInt("pageSize", 200));
        int from = Math.min(ids.size(), (Math.max(1, p.optInt("page", 1)) - 1) * size);
        JSONArray list = new JSONArray();
        for (int friend : ids.subList(from, Math.min(ids.size(), from + size))) {
            SafeServer.Account a = safe.account(friend);
            list.put(new JSONObject().put("friendId", friend).put("name", a.name).put("nickname", a.name)
                    .put("headUrl", a.headUrl).put("gender", a.gender));
        }
        return answer(0, "").put("data", new JSONObject().put("userId", uid).put("friendCount", ids.size())
                .put("friendFullInfoDOList", list));
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", message);
    }
}
