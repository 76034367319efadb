// Part of the replacements of the program's servers: the own-profile and settings calls of the legacy method API
// (LegacyApiServer methods), computed from the request and an in-memory store of each user's profile values and
// main privacy (users and sessions are SafeServer's). Every call needs a session (102 without one).
//  - profile.updateInfo (type, values: a JSON object of the fields, e.g. update_birthday): keeps the user's
//    latest value of each field; answers {"result": 1}.
//  - profile.setMainPrivacy (open): the user's homepage open to everyone (true) or to friends only; {"result": 1}.
//  - phoneclient.getUpdateInfo (version_code): the latest published release when it is newer than the client's
//    (version_code, version, url, force_update), else {"version_code": the client's}.
//  - phoneclient.addFeedback (content, images): keeps the user's feedback (uid: content); {"result": 1}.
//  - news.getNewsList (types, nid, load_more, page_size): the viewer's notices (addNotice: comments, replies,
//    likes ... on their things) of the asked types, newest first; with load_more those older than nid.
//  - cardpackage.verifyCode (code): an unused code of a card (addCardCode) puts the card into the viewer's card
//    package ({"code": 1}); an unknown or used code gives {"code": 0, "msg": ...}.
//  - cardpackage.getCardList: {"code": 1, "data": the viewer's cards}.
//  - reward.getAccount: the viewer's reward account: rewardCount (the tips received, addReward), whether a mobile
//    is bound, no payment password, no Alipay account.
// and the settings calls of the REST API (RestApiServer routes; answers {"errorCode": 0, "errorMsg": "", ...}):
//  - /setting/v1/batchupdate (updateConfigData: {userConfigDetails: [{configType, configChoose}]}): keeps the
//    user's choice of each config type;
//  - /setting/v1/batchget (userConfigTypeList): data.userConfigDetail[0].userConfigDetails, the user's choice of
//    each asked type (1, on, for a type never set);
//  - /userbase/v1/sendVerifyCode (hostId = the signed-in user): a new 6-digit code for cancelling the account,
//    texted to the user's mobile (codeSentTo(uid));
//  - /userbase/v1/cancelAccount (hostId, verifyCode, reason): with the last code sent, the account is cancelled
//    (cancelled(uid)); a wrong code gives 1129013.
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeApi {

    private static final Map<SafeServer, MeApi> APIS = new IdentityHashMap<>();

    /** user -> the latest value of each profile field sent with profile.updateInfo. */
    private final Map<Long, JSONObject> profileValues = new HashMap<>();
    /** user -> homepage open to everyone. */
    private final Map<Long, Boolean> mainPrivacy = new HashMap<>();
    /** The latest published release: version code, name, download url, forced (null: none). */
    private Object[] release;
    /** Feedback received, "uid: content" (0 for a visitor). */
    private final List<String> feedback = new ArrayList<>();
    /** user -> the last account-cancelling code texted to them. */
    private final Map<Integer, String> cancelCodes = new HashMap<>();
    private final Map<Integer, String> cancelled = new HashMap<>();
    private final java.util.Random random = new java.util.Random();
    /** Notices, oldest first: {id, to, type, from, source, title, time}. */
    private final List<long[]> notices = new ArrayList<>();
    private final Map<Long, String> noticeTitles = new HashMap<>();
    private long nextNoticeId = 5000;
    private final SafeServer safe;
    /** Redeemable card codes -> the card (card_id, title, description, card_type, invite_code ...). */
    private final Map<String, JSONObject> cardCodes = new HashMap<>();
    private final Map<Long, JSONArray> cards = new HashMap<>();
    /** user -> config type -> choice. */
    private final Map<Integer, Map<Integer, Integer>> configs = new HashMap<>();
    /** user -> reward beans received. */
    private final Map<Long, Long> rewards = new HashMap<>();

    private MeApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized MeApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, MeApi::new);
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("profile.updateInfo", this::updateInfo);
        methods.put("profile.setMainPrivacy", this::setMainPrivacy);
        methods.put("phoneclient.getUpdateInfo", this::updateInfoOfClient);
        methods.put("phoneclient.addFeedback", this::addFeedback);
        methods.put("news.getNewsList", this::newsList);
        methods.put("cardpackage.verifyCode", this::redeemCard);
        methods.put("reward.getAccount", this::rewardAccount);
        methods.put("cardpackage.getCardList", c -> new JSONObject().put("code", 1).put("msg", "")
                .put("data", c.viewer == null ? new JSONArray() : cardsOf(c.viewer)));
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/setting/v1/batchupdate", this::batchUpdate);
        routes.put("/setting/v1/batchget", this::batchGet);
        routes.put("/userbase/v1/sendVerifyCode", this::sendCancelCode);
        routes.put("/userbase/v1/cancelAccount", this::cancelAccount);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** A notice to uid that user from did something (type: 16 comment, ...) on uid's source; its id. */
    public synchronized long addNotice(int to, int type, int from, long source, String title) {
        long id = nextNoticeId++;
        notices.add(new long[]{id, to, type, from, source, System.currentTimeMillis()});
        noticeTitles.put(id, title);
        return id;
    }

    /** A code that redeems a card with this title; the card's id. */
    public synchronized int addCardCode(String code, String title, String description) throws JSONException {
        int id = cardCodes.size() + 1;
        cardCodes.put(code, new JSONObject().put("card_id", id).put("title", title).put("description", description)
                .put("card_type", 1).put("invite_code", 10000 + id).put("link_url", "").put("img_url", "")
                .put("publisher_head_url", ""));
        return id;
    }

    /** The cards in uid's card package (copy). */
    public synchronized JSONArray cardsOf(long uid) throws JSONException {
        return new JSONArray(cards.getOrDefault(uid, new JSONArray()).toString());
    }

    /** Publishes a release of the client that getUpdateInfo offers to older clients. */
    public synchronized void publishRelease(int versionCode, String versionName, String url, boolean forced) {
        release = new Object[]{versionCode, versionName, url, forced};
    }

    /** The last account-cancelling code texted to uid (null: none). */
    public synchronized String codeSentTo(int uid) {
        return cancelCodes.get(uid);
    }

    /** The reason uid gave when cancelling the account (null: not cancelled). */
    public synchronized String cancelled(int uid) {
        return cancelled.get(uid);
    }

    /** uid's choice of a config type (null: never set). */
    public synchronized Integer config(int uid, int configType) {
        return configs.getOrDefault(uid, new HashMap<Integer, Integer>()).get(configType);
    }

    /** The profile fields uid sent (copy). */
    public synchronized JSONObject profileValues(long uid) throws JSONException {
        return new JSONObject(profileValues.getOrDefault(uid, new JSONObject()).toString());
    }

    /** Whether uid's homepage is open to everyone (null: never set). */
    public synchronized Boolean mainPrivacy(long uid) {
        return mainPrivacy.get(uid);
    }

    private synchronized JSONObject updateInfo(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        JSONObject values = new JSONObject(c.p.getOrDefault("values", "{}"));
        JSONObject mine = profileValues.computeIfAbsent(c.viewer, k -> new JSONObject());
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            mine.put(key, values.get(key));
        }
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject setMainPrivacy(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        mainPrivacy.put(c.viewer, "true".equals(c.p.get("open")) || "1".equals(c.p.get("open")));
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject updateInfoOfClient(LegacyApiServer.Call c) throws JSONException {
        long clientCode = c.num("version_code", 0);
        if (release == null || (Integer) release[0] <= clientCode) {
            return new JSONObject().put("version_code", clientCode);
        }
        return new JSONObject().put("version_code", release[0]).put("version", release[1]).put("url", release[2])
                .put("force_update", (Boolean) release[3] ? 1 : 0);
    }

    private synchronized JSONObject addFeedback(LegacyApiServer.Call c) throws JSONException {
        String content = c.p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return LegacyApiServer.error(20001, "反馈内容不能为空");
        }
        feedback.add((c.viewer == null ? 0 : c.viewer) + ": " + content);
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject newsList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        String types = "," + c.p.getOrDefault("types", "") + ",";
        boolean more = "true".equals(c.p.get("load_more"));
        long nid = c.num("nid", 0);
        JSONArray list = new JSONArray();
        for (int i = notices.size() - 1; i >= 0 && list.length() < c.num("page_size", 30); i--) {
            long[] n = notices.get(i);
            if (n[1] == c.viewer && types.contains("," + n[2] + ",") && (!more || n[0] < nid)) {
                SafeServer.Account from = safe.account((int) n[3]);
                list.put(new JSONObject().put("id", new JSONArray().put(n[0])).put("type", n[2])
                        .put("user_id", new JSONArray().put(n[3])).put("user_name", new JSONArray().put(from == null ? "" : from.name))
                        .put("head_url", new JSONArray().put(from == null ? "" : from.headUrl)).put("time", n[5])
                        .put("source_id", n[4]).put("owner_id", c.viewer).put("title", noticeTitles.get(n[0]))
                        .put("prefix", "").put("brief", "").put("latest", 1).put("user_count", 1));
            }
        }
        return new JSONObject().put("count", list.length()).put("news_list", list);
    }

    /** Tips of count beans that uid received. */
    public synchronized void addReward(long uid, long count) {
        rewards.merge(uid, count, Long::sum);
    }

    private synchronized JSONObject rewardAccount(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        SafeServer.Account me = safe.account(c.viewer.intValue());
        boolean mobile = me != null && me.mobile != null;
        return new JSONObject().put("rewardAccount", new JSONObject()
                .put("rewardCount", String.valueOf(rewards.getOrDefault(c.viewer.longValue(), 0L)))
                .put("bindPhoneNumber", mobile ? 1 : 0).put("phoneNumber", mobile ? me.mobile : "")
                .put("setPaymentPassword", 0).put("alipayInfoList", new JSONArray()));
    }

    private synchronized JSONObject redeemCard(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        JSONObject card = cardCodes.get(c.p.getOrDefault("code", ""));
        if (card == null || card.optBoolean("used")) {
            return new JSONObject().put("code", 0).put("msg", "邀请码无效");
        }
        card.put("used", true);
        JSONObject mine = new JSONObject(card.toString());
        mine.remove("used");
        cards.computeIfAbsent(c.viewer, k -> new JSONArray()).put(mine);
        return new JSONObject().put("code", 1).put("msg", "");
    }

    private synchronized JSONObject batchUpdate(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return AccountApi.error(102, "请先登录");
        }
        JSONObject data = p.optJSONObject("updateConfigData");
        JSONArray details = data == null ? null : data.optJSONArray("userConfigDetails");
        if (details == null) {
            return AccountApi.error(1098011, "参数错误");
        }
        Map<Integer, Integer> mine = configs.computeIfAbsent(uid, k -> new HashMap<Integer, Integer>());
        for (int i = 0; i < details.length(); i++) {
            mine.put(details.getJSONObject(i).getInt("configType"), details.getJSONObject(i).getInt("configChoose"));
        }
        return AccountApi.ok();
    }

    private synchronized JSONObject batchGet(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return AccountApi.error(102, "请先登录");
        }
        JSONArray types = p.optJSONArray("userConfigTypeList");
        JSONArray details = new JSONArray();
        for (int i = 0; types != null && i < types.length(); i++) {
            Integer choice = config(uid, types.getInt(i));
            details.put(new JSONObject().put("configType", types.getInt(i)).put("configChoose", choice == null ? 1 : choice));
        }
        return AccountApi.ok().put("data", new JSONObject().put("userConfigDetail", new JSONArray()
                .put(new JSONObject().put("userId", uid).put("userConfigDetails", details))));
    }

    private synchronized JSONObject sendCancelCode(JSONObject p, Integer uid) throws JSONException {
        if (uid == null || p.optInt("hostId") != uid) {
            return AccountApi.error(102, "请先登录");
        }
        cancelCodes.put(uid, String.format("%06d", random.nextInt(1000000)));
        return AccountApi.ok();
    }

    private synchronized JSONObject cancelAccount(JSONObject p, Integer uid) throws JSONException {
        if (uid == null || p.optInt("hostId") != uid) {
            return AccountApi.error(102, "请先登录");
        }
        if (cancelCodes.get(uid) == null || !cancelCodes.get(uid).equals(p.optString("verifyCode"))) {
            return AccountApi.error(1129013, "验证码错误");
        }
        cancelCodes.remove(uid);
        cancelled.put(uid, p.optString("reason"));
        return AccountApi.ok();
    }
}
