// Part of the replacements of the program's servers: the calls of the chat screens that the program's server
// answers for the IM (Tencent Cloud IM; its stand-in com.tencent.imsdk.v2 keeps the messages and groups, and
// this server reaches it as the program's server reaches the IM service's server API: LocalImHub).
//  REST (answers {"errorCode": 0, "errorMsg": "", ...}; a session is needed):
//  - /notify/v1/getUserSig: the signed-in user's IM signature (data.userSig, success true), made from the
//    user's id and session; the account is made known to the IM with its name and head picture;
//  - /notify/v1/destroyGroup {groupId}: the IM group is dismissed when the signed-in user owns it (else 10004);
//  - /im/v1/group/members {groupid, offset, pagesize}: a page of the IM group's members from offset (data
//    [{groupid, userid, headpic, nickname, admin (the IM role, 400 the owner)}]; 10010 for an unknown group);
//  - /buddy/v1/getFullFriendInfoAsync {page (from 1), pageSize}: a page of the signed-in user's friends
//    (data.friendFullInfoDOList: friendId, name, nickname, headUrl, gender; data.friendCount: all of them),
//    which the chat screens keep in the user's IM database (the friend picker, the not-a-friend tip);
//  - /blacklist/v1/hasBlackedHim {hostId, anotherId}: whether the signed-in user blocks anotherId;
//    batchAddBlackList / batchDeleteBlackList {blackerIdList}: the user blocks / unblocks them (SocialApi's
//    block list).
//  Legacy methods (a session is needed, else error 102):
//  - flashchat.create {type (1 one-to-one, 2 group), to_id}: a new flash video message of the signed-in user
//    to to_id (kept: flashChats()), answered with its msgId and the streaming server's push and play
//    addresses of it (flashchat.example; there is no streaming server here, so nothing plays);
//  - flashchat.stop {msgId, videoLength}: the recording of the user's message ended; flashchat.getList
//    {msgType, toId}: the ended messages between the user and toId (imType 1) or of group toId (2), oldest
//    first (flashChatList); flashchat.getStickerList: the stickers (none are kept: chartList empty);
//  - blacklist.isInBlockList {uid}: result 1 the user blocks uid, 2 uid blocks the user, else 0;
//  - publicAccount.getAccounts {page (from 1), page_size}: the public accounts the operator added
//    (addPublicAccount) that the user follows, as account_list [{id, name, head_url, desc, is_follow 1,
//    service_type 1 (a service account, PublicAccount.SERVICE_TYPE_SERVICE), command "[]" (no menu command), ...}]; a visitor (no session, whose resident service asks too) follows none;
//    publicAccount.getAccountById {account_id}: that account (is_follow for the user), error 10 if unknown;
//    publicAccount.getIsFocused {account_id}: result 1, successed 1 when the user follows it (else 0);
//  - talk.getSecretResourceId {live_time, head_url, url}: a secret picture of the user's chat kept under a new
//    resource_id; talk.getSecretResourceUrl {resource_id}: its picture and life time (content
//    {"originalsrc", "playtime"}, status 1), error 10 for an unknown id;
//  - talk.getChatBackground: the recommended chat backgrounds the operator keeps (addChatBackground), as
//    list [{id, realImage, thumb}].
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;
import com.tencent.imsdk.v2.LocalImHub;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatApi {

    /** A flash video message: from the user to a user (type 1) or group (type 2); length 0 while recording. */
    public static class FlashChat {
        public final long msgId, from, to;
        public final int type;
        public final long startTime = System.currentTimeMillis();
        public int length;

        FlashChat(long msgId, long from, long to, int type) {
            this.msgId = msgId;
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    /** A secret picture of a chat: its address and the seconds it shows for, kept under its resource id. */
    public static class SecretPicture {
        public final long id, from;
        public final String url;
        public final int liveTime;

        SecretPicture(long id, long from, String url, int liveTime) {
            this.id = id;
            this.from = from;
            this.url = url;
            this.liveTime = liveTime;
        }
    }

    private static final Map<SafeServer, ChatApi> APIS = new java.util.IdentityHashMap<>();

    private final SafeServer safe;
    private final List<FlashChat> flashChats = new ArrayList<>();
    private final List<SecretPicture> secrets = new ArrayList<>();
    private final List<JSONObject> backgrounds = new ArrayList<>();
    private final Map<Long, JSONObject> publicAccounts = new java.util.LinkedHashMap<>();
    private final Map<Long, java.util.Set<Long>> publicFollowers = new java.util.HashMap<>();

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

    /** Operator: a recommended chat background (its picture's and thumbnail's addresses), listed from now on. */
    public synchronized JSONObject addChatBackground(String realImage, String thumb) throws JSONException {
        JSONObject background = new JSONObject().put("id", backgrounds.size() + 1).put("realImage", realImage).put("thumb", thumb);
        backgrounds.add(background);
        return background;
    }

    /** Operator: a public account (its id, name, head picture and description) followed by those users. */
    public synchronized JSONObject addPublicAccount(long id, String name, String headUrl, String desc, long... followers) throws JSONException {
        JSONObject account = new JSONObject().put("id", id).put("name", name).put("head_url", headUrl).put("desc", desc)
                .put("type", 0).put("service_type", 1).put("main_url", "").put("command", "[]").put("mini_app_switch", 0);
        publicAccounts.put(id, account);
        java.util.Set<Long> fans = publicFollowers.computeIfAbsent(id, k -> new java.util.HashSet<>());
        for (long follower : followers) {
            fans.add(follower);
        }
        return account;
    }

    public synchronized List<SecretPicture> secretPictures() {
        return new ArrayList<>(secrets);
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("talk.getSecretResourceId", this::keepSecret);
        methods.put("talk.getSecretResourceUrl", this::secret);
        methods.put("talk.getChatBackground", this::chatBackgrounds);
        methods.put("flashchat.create", this::createFlashChat);
        methods.put("flashchat.stop", this::stopFlashChat);
        methods.put("flashchat.getList", this::flashChatList);
        methods.put("flashchat.getStickerList", c -> signedIn(c, "chartList"));
        methods.put("blacklist.isInBlockList", this::isInBlockList);
        methods.put("publicAccount.getAccounts", this::publicAccounts);
        methods.put("publicAccount.getAccountById", this::publicAccount);
        methods.put("publicAccount.getIsFocused", this::followsPublicAccount);
    }

    private synchronized JSONObject keepSecret(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        SecretPicture picture = new SecretPicture(700000 + secrets.size() + 1, c.viewer, c.p.get("url"), (int) c.num("live_time", 10));
        secrets.add(picture);
        return new JSONObject().put("resource_id", String.valueOf(picture.id));
    }

    private synchronized JSONObject secret(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        for (SecretPicture picture : secrets) {
            if (picture.id == c.num("resource_id", 0)) {
                String content = new JSONObject().put("originalsrc", picture.url).put("playtime", picture.liveTime).toString();
                return new JSONObject().put("content", content).put("status", 1);
            }
        }
        return LegacyApiServer.error(10, "没有这张图片");
    }

    private synchronized JSONObject chatBackgrounds(LegacyApiServer.Call c) throws JSONException {
        return c.viewer == null ? LegacyApiServer.error(102, "请先登录") : new JSONObject().put("list", new JSONArray(backgrounds)).put("count", backgrounds.size());
    }

    private synchronized JSONObject publicAccounts(LegacyApiServer.Call c) throws JSONException {
        List<JSONObject> followed = new ArrayList<>();
        for (long id : publicAccounts.keySet()) {
            if (c.viewer != null && publicFollowers.get(id).contains(c.viewer)) {
                followed.add(shown(id, c.viewer));
            }
        }
        int size = (int) Math.max(1, c.num("page_size", 20));
        int from = (int) Math.min(followed.size(), (Math.max(1, c.num("page", 1)) - 1) * size);
        return new JSONObject().put("account_list", new JSONArray(followed.subList(from, Math.min(followed.size(), from + size))))
                .put("count", followed.size());
    }

    private synchronized JSONObject publicAccount(LegacyApiServer.Call c) throws JSONException {
        long id = c.num("account_id", 0);
        return publicAccounts.containsKey(id) ? shown(id, c.viewer) : LegacyApiServer.error(10, "没有这个公众号");
    }

    private synchronized JSONObject followsPublicAccount(LegacyApiServer.Call c) throws JSONException {
        java.util.Set<Long> fans = publicFollowers.get(c.num("account_id", 0));
        return fans == null ? LegacyApiServer.error(10, "没有这个公众号")
                : new JSONObject().put("result", 1).put("successed", c.viewer != null && fans.contains(c.viewer) ? 1 : 0);
    }

    /** The account as the viewer sees it: whether he follows it and how many do. */
    private JSONObject shown(long id, Long viewer) throws JSONException {
        java.util.Set<Long> fans = publicFollowers.get(id);
        return new JSONObject(publicAccounts.get(id).toString()).put("is_follow", viewer != null && fans.contains(viewer) ? 1 : 0)
                .put("followcounts", fans.size());
    }

    /** An empty list under key for a signed-in caller. */
    private static JSONObject signedIn(LegacyApiServer.Call c, String key) throws JSONException {
        return c.viewer == null ? LegacyApiServer.error(102, "请先登录") : new JSONObject().put(key, new JSONArray()).put("count", 0);
    }

    private synchronized JSONObject stopFlashChat(LegacyApiServer.Call c) throws JSONException {
        for (FlashChat chat : flashChats) {
            if (chat.msgId == c.num("msgId", 0) && c.viewer != null && chat.from == c.viewer) {
                chat.length = (int) Math.max(1, c.num("videoLength", 1));
                return new JSONObject().put("result", 1);
            }
        }
        return LegacyApiServer.error(10, "没有这条消息");
    }

    private synchronized JSONObject flashChatList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        long to = c.num("toId", 0);
        int type = (int) c.num("msgType", 1);
        JSONArray list = new JSONArray();
        long last = 0;
        for (FlashChat chat : flashChats) {
            boolean between = type == 2 ? chat.to == to : chat.from == c.viewer && chat.to == to || chat.from == to && chat.to == c.viewer;
            if (chat.type == type && chat.length > 0 && between) {
                SafeServer.Account from = safe.account((int) chat.from);
                String stream = "flashchat.example/live/" + chat.from + "_" + chat.to + "_" + chat.msgId;
                list.put(new JSONObject().put("id", chat.msgId).put("lastMsgId", last).put("userId", chat.from).put("toId", chat.to)
                        .put("imType", chat.type).put("gifUrl", "").put("playUrl", "http://" + stream + ".flv").put("duration", chat.length)
                        .put("userName", from == null ? "" : from.name).put("startTime", chat.startTime).put("jointId", 0));
                last = chat.msgId;
            }
        }
        return new JSONObject().put("flashChatList", list).put("count", list.length());
    }

    private JSONObject isInBlockList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        long other = c.num("uid", 0);
        SocialApi social = SocialApi.of(safe);
        return new JSONObject().put("result", social.blocks(c.viewer, other) ? 1 : social.blocks(other, c.viewer) ? 2 : 0);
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
        routes.put("/im/v1/group/members", this::groupMembers);
        routes.put("/buddy/v1/getFullFriendInfoAsync", this::friends);
        routes.put("/blacklist/v1/hasBlackedHim", (p, uid) -> uid == null ? answer(102, "请先登录") : answer(0, "")
                .put("data", new JSONObject().put("hasBlackedHim", SocialApi.of(safe).blocks(uid, p.optLong("anotherId")))));
        routes.put("/blacklist/v1/batchAddBlackList", (p, uid) -> block(p, uid, true));
        routes.put("/blacklist/v1/batchDeleteBlackList", (p, uid) -> block(p, uid, false));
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

    private JSONObject groupMembers(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return answer(102, "请先登录");
        }
        List<V2TIMGroupMemberFullInfo> members = LocalImHub.groupMembers(p.optString("groupid"));
        if (members == null) {
            return answer(10010, "群组不存在");
        }
        int from = Math.min(members.size(), Math.max(0, p.optInt("offset")));
        JSONArray list = new JSONArray();
        for (V2TIMGroupMemberFullInfo m : members.subList(from, Math.min(members.size(), from + Math.max(1, p.optInt("pagesize", 20))))) {
            list.put(new JSONObject().put("groupid", p.optLong("groupid")).put("userid", Long.parseLong(m.getUserID()))
                    .put("headpic", m.getFaceUrl()).put("nickname", m.getNickName()).put("admin", m.getRole()));
        }
        return answer(0, "").put("data", list);
    }

    private JSONObject block(JSONObject p, Integer uid, boolean add) throws JSONException {
        if (uid == null) {
            return answer(102, "请先登录");
        }
        JSONArray ids = new JSONArray(p.optString("blackerIdList", "[]"));
        for (int i = 0; i < ids.length(); i++) {
            if (add) {
                SocialApi.of(safe).block(uid, ids.getLong(i));
            } else {
                SocialApi.of(safe).unblock(uid, ids.getLong(i));
            }
        }
        return answer(0, "");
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
