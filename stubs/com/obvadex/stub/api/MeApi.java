// Part of the replacements of the program's servers: the own-profile and settings calls of the legacy method API
// (LegacyApiServer methods), computed from the request and an in-memory store of each user's profile values and
// main privacy (users and sessions are SafeServer's). Every call but batchget needs a session (102 without one).
//  - profile.updateInfo (type, values: a JSON object of the fields, e.g. update_birthday): keeps the user's
//    latest value of each field (a birthday also in FeedApi's birthdays; a gender, update_gender "0" 男 or "1" 女,
//    also the account's gender, 1 or 2); answers {"result": 1}; a name change
//    (new_name) renames the account and answers error_code 16, which the edit page reads as done; the school
//    lists (save_university_info ...) are the user's school entries, save_workplace_info his work entries (ProfileApi's);
//  - user.updateInfo (type 8192, new_name): renames the account ({"result": 1}; a name that can't be: error 10);
//  - user.setPrivacy: type 32 fissionStep (the onboarding step profile.getInfo gives), type 16 contact_open_status;
//  - user.getBindInfo: bind_mobile, is_set_pwd and the bound third-party accounts (AccountApi's);
//  - user.changePassword (old_password as typed or its MD5, new_password of 8 or more): {"result": 1}; wrong: 10010;
//  - phoneclient.setPush (type, state), get/setSpecialPushSetting (state; on until set off);
//  - profile.getBasicConfig (uid): has_right 99 when the viewer may see uid's homepage, else 0;
//  - feed.isBaned (uid): result 1 when the viewer shields uid's posts (FeedApi's shields);
//  - feed.banFriend (uid): the viewer shields uid's posts for good; feed.cancelShieldFriend (uid): no longer; {"result": 1};
//  - school.getRecommendSchools (type 1): the provinces of the region directory (SafeServer's); type 8 (query
//    {"university_id"}): that university's departments (addDepartment) as "id,name";
//  - the new-user sign-in: user.getSignInInfo (newRegisterInfo: registerTime, registerDays, signToday, signDays),
//    user.signAndGetGift (today's sign-in and its gift, receiveGift; twice: 11124), user.getSignStatus;
//  - profile.getTaskListInfo (the novice tasks: 0 to do, 1 reward waiting, 2 reward taken),
//    reward.getBindMobileReward (once, a token for a bound mobile);
//  - the wallet: tokens.getAccount (TokensAccountResponse.tokensAmount), tokens.getProduct (the products on sale),
//    reward.getTodayLikeEarning (earning_count of today, "0.0000" none);
//  - cardpackage.verifyQrCode (invite_code, code_id: the holder): a merchant redeems a card once ({code, msg}).
//  - profile.setMainPrivacy (open): the user's homepage open to everyone (true) or to friends only; {"result": 1}.
//  - phoneclient.getUpdateInfo (version_code): the latest published release when it is newer than the client's
//    (version_code, version, url, force_update), else {"version_code": the client's}.
//  - phoneclient.addFeedback (content, images): keeps the user's feedback (uid: content); {"result": 1}.
//  - news.getNewsList (types, nid, load_more, page_size): the viewer's notices (addNotice: comments, replies,
//    likes ... on their things) of the asked types, newest first, the comment's text as news_source.comment_content;
//    with load_more those older than nid.
//  - cardpackage.verifyCode (code): an unused code of a card (addCardCode) puts the card into the viewer's card
//    package ({"code": 1}); an unknown or used code gives {"code": 0, "msg": ...}.
//  - cardpackage.getCardList: {"code": 1, "data": the viewer's cards}.
//  - reward.getAccount: the viewer's reward account: rewardCount (the tips received, addReward), whether a mobile
//    is bound, no payment password, no Alipay account.
// and the settings calls of the REST API (RestApiServer routes; answers {"errorCode": 0, "errorMsg": "", ...}):
//  - /setting/v1/batchupdate (updateConfigData: {userConfigDetails: [{configType, configChoose}]}): keeps the
//    user's choice of each config type;
//  - /setting/v1/batchget (userConfigTypeList): data.userConfigDetail[0].userConfigDetails, the user's choice of
//    each asked type (1, on, for a type never set); a visitor (no session, whose desktop asks too) has no saved
//    settings: userConfigDetail empty;
//  - /userbase/v1/sendVerifyCode (hostId = the signed-in user): a new 6-digit code for cancelling the account,
//    texted to the user's mobile (codeSentTo(uid));
//  - /userbase/v1/cancelAccount (hostId, verifyCode, reason): with the last code sent, the account is cancelled
//    (cancelled(uid)); a wrong code gives 1129013;
//  - /verify/v1/applyVerify (verifyRecordInfo: type, unit, uploaded images): kept for review (verifications()),
//    answered with the message the screens show; missing images: 1097001; an ID card (ID_CARD) is read at once: the
//    card of the user's identity in the register (registerIdentity, what the card pictures show), answered as
//    data.idCardInfo {userId, userName, idNum} and kept as verified; no identity registered: 1097002;
//  - /verify/v1/getUserIdCardVerifyInfo: data.idCardInfo of the user's verified ID card; none: 1097003;
//  - /security/v1/getUserById: the user's mobile and config choices; /security/v1/pwdStatus: data.pwdStatus 1 when a
//    password is set.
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
    /** user -> push switch type -> state. */
    private final Map<Long, Map<Integer, Integer>> pushes = new HashMap<>();
    /** user -> whether friends may find them by their address book (contact_open_status). */
    private final Map<Long, Integer> contactOpen = new HashMap<>();
    /** user -> days (yyyyMMdd) of the new-user sign-ins, in order. */
    private final Map<Long, List<String>> signIns = new HashMap<>();
    /** The gift of each sign-in day (1-7) of the new-user sign-in; none: "". */
    private final Map<Integer, String> signInGifts = new HashMap<>();
    /** user -> task rewards taken ("bindMobile"). */
    private final Map<Long, java.util.Set<String>> taskRewards = new HashMap<>();
    /** user -> tokens (the coin of gifts and tips), in hundredths. */
    private final Map<Long, Long> tokens = new HashMap<>();
    /** The tokens products on sale: {id, tokensCount, unitPrice, name}. */
    private final List<Object[]> tokensProducts = new ArrayList<>();
    /** user -> like earnings of today {yyyyMMdd, amount in ten-thousandths}. */
    private final Map<Long, long[]> likeEarnings = new HashMap<>();
    /** Verification applications: {uid, verifyTypeEnum, unitId, images, status 0 waiting}. */
    private final List<JSONObject> verifications = new ArrayList<>();
    /** The identity register the ID card check reads: user -> {name, ID number}; and the users' verified cards. */
    private final Map<Integer, String[]> identities = new HashMap<>();
    private final Map<Integer, String[]> verifiedIdCards = new HashMap<>();
    /** university id -> its departments as "id,name". */
    private final Map<Long, List<String>> departments = new HashMap<>();

    private MeApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized MeApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, MeApi::new);
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("profile.updateInfo", c -> {
            JSONObject answer = updateInfo(c);
            if (answer.has("result")) { // outside this store's lock: ProfileApi's answers ask this store
                ProfileApi.of(safe).saveLegacySchools(c.viewer.intValue(), new JSONObject(c.p.getOrDefault("values", "{}")));
                ProfileApi.of(safe).saveLegacyWorks(c.viewer.intValue(), new JSONObject(c.p.getOrDefault("values", "{}")));
            }
            return answer;
        });
        methods.put("profile.setMainPrivacy", this::setMainPrivacy);
        methods.put("phoneclient.getUpdateInfo", this::updateInfoOfClient);
        methods.put("phoneclient.addFeedback", this::addFeedback);
        methods.put("news.getNewsList", this::newsList);
        methods.put("cardpackage.verifyCode", this::redeemCard);
        methods.put("reward.getAccount", this::rewardAccount);
        methods.put("cardpackage.getCardList", c -> new JSONObject().put("code", 1).put("msg", "")
                .put("data", c.viewer == null ? new JSONArray() : cardsOf(c.viewer)));
        methods.put("cardpackage.verifyQrCode", this::verifyCard);
        methods.put("user.updateInfo", this::updateName);
        methods.put("school.getRecommendSchools", this::regions);
        methods.put("user.setPrivacy", this::setPrivacy);
        methods.put("user.getBindInfo", this::bindInfo);
        methods.put("user.changePassword", this::changePassword);
        methods.put("phoneclient.setPush", this::setPush);
        // The special-attention push switch (on unless set off), kept as push type -1.
        methods.put("phoneclient.getSpecialPushSetting", c -> c.viewer == null ? signInFirst()
                : new JSONObject().put("result", pushState(c.viewer, -1) == null ? 1 : pushState(c.viewer, -1)));
        methods.put("phoneclient.setSpecialPushSetting", c -> {
            if (c.viewer == null) {
                return signInFirst();
            }
            pushes.computeIfAbsent(c.viewer, k -> new HashMap<>()).put(-1, (int) c.num("state", 0));
            return new JSONObject().put("result", 1);
        });
        methods.put("profile.getBasicConfig", this::basicConfig);
        methods.put("feed.isBaned", c -> c.viewer == null ? LegacyApiServer.error(102, "请先登录")
                : new JSONObject().put("result", FeedApi.of(safe).shields(c.viewer, c.num("uid", 0)) ? 1 : 0));
        for (String method : new String[]{"feed.banFriend", "feed.cancelShieldFriend"}) {
            methods.put(method, c -> {
                if (c.viewer == null) {
                    return LegacyApiServer.error(102, "请先登录");
                }
                FeedApi.of(safe).shield(c.viewer, c.num("uid", 0), method.equals("feed.banFriend"));
                return new JSONObject().put("result", 1);
            });
        }
        methods.put("user.getSignInInfo", this::signInInfo);
        methods.put("user.signAndGetGift", this::signIn);
        methods.put("user.getSignStatus", this::signStatus);
        methods.put("profile.getTaskListInfo", this::tasks);
        methods.put("reward.getBindMobileReward", this::bindMobileReward);
        methods.put("tokens.getAccount", this::tokensAccount);
        methods.put("tokens.getProduct", this::tokensProducts);
        methods.put("reward.getTodayLikeEarning", this::todayLikeEarning);
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/setting/v1/batchupdate", this::batchUpdate);
        routes.put("/setting/v1/batchget", this::batchGet);
        routes.put("/userbase/v1/sendVerifyCode", this::sendCancelCode);
        routes.put("/userbase/v1/cancelAccount", this::cancelAccount);
        routes.put("/verify/v1/applyVerify", this::applyVerify);
        routes.put("/verify/v1/getUserIdCardVerifyInfo", this::idCardInfo);
        routes.put("/security/v1/getUserById", this::securitySettings);
        routes.put("/security/v1/pwdStatus", (p, uid) -> uid == null ? AccountApi.error(102, "请先登录")
                : AccountApi.ok().put("data", new JSONObject().put("pwdStatus", hasPassword(uid) ? 1 : 0)));
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** A notice to uid that user from did something (type: 16 comment, ...) on uid's source, with the comment's text; its id. */
    public synchronized long addNotice(int to, int type, int from, long source, String comment) {
        long id = nextNoticeId++;
        notices.add(new long[]{id, to, type, from, source, System.currentTimeMillis()});
        noticeTitles.put(id, comment);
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

    /** An unused code puts its card into uid's card package; false for an unknown or used code. */
    public synchronized boolean redeem(long uid, String code) throws JSONException {
        JSONObject card = cardCodes.get(code);
        if (card == null || card.optBoolean("used")) {
            return false;
        }
        card.put("used", true);
        JSONObject mine = new JSONObject(card.toString());
        mine.remove("used");
        cards.computeIfAbsent(uid, k -> new JSONArray()).put(mine);
        return true;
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
        if (values.has("new_name")) {
            // A name change is answered with error_code 16 ("changed"), which the edit page reads as success.
            JSONObject refused = rename(c, values.optString("new_name"));
            return refused != null ? refused : LegacyApiServer.error(16, "名字已修改");
        }
        JSONObject mine = profileValues.computeIfAbsent(c.viewer, k -> new JSONObject());
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            mine.put(key, values.get(key));
        }
        JSONObject birthday = values.has("update_birthday") ? new JSONObject(values.getString("update_birthday")) : null;
        if (birthday != null) {
            FeedApi.of(safe).setBirthday(c.viewer, birthday.optInt("month"), birthday.optInt("day"));
        }
        if (values.has("update_gender")) {
            synchronized (safe) {
                safe.account(c.viewer.intValue()).gender = "0".equals(values.optString("update_gender")) ? 1 : 2;
            }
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
            // a visitor (no session) has no notices
            return new JSONObject().put("count", 0).put("news_list", new JSONArray());
        }
        String types = "," + c.p.getOrDefault("types", "") + ",";
        boolean more = "true".equals(c.p.get("load_more"));
        long nid = c.num("nid", 0);
        JSONArray list = new JSONArray();
        for (int i = notices.size() - 1; i >= 0 && list.length() < c.num("page_size", 30); i--) {
            long[] n = notices.get(i);
            // a requested 635 (likes) takes the like notices too, whose own types are above 300000 (LocalNewsHelper)
            boolean like = n[2] > 300000 && types.contains(",635,");
            if (n[1] == c.viewer && (types.contains("," + n[2] + ",") || like) && (!more || n[0] < nid)) {
                SafeServer.Account from = safe.account((int) n[3]);
                list.put(new JSONObject().put("id", new JSONArray().put(n[0])).put("type", n[2])
                        .put("user_id", new JSONArray().put(n[3])).put("user_name", new JSONArray().put(from == null ? "" : from.name))
                        .put("head_url", new JSONArray().put(from == null ? "" : from.headUrl)).put("time", n[5])
                        .put("source_id", n[4]).put("owner_id", c.viewer).put("title", "")
                        .put("news_source", new JSONObject().put("comment_content", noticeTitles.get(n[0])))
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
        return redeem(c.viewer, c.p.getOrDefault("code", "")) ? new JSONObject().put("code", 1).put("msg", "")
                : new JSONObject().put("code", 0).put("msg", "邀请码无效");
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
            return AccountApi.ok().put("data", new JSONObject().put("userConfigDetail", new JSONArray()));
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

    // ---- own account: name, privacy, bindings, password, push ----

    private static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    /** The new-user sign-in gift of day (1-7). */
    public synchronized void setSignInGift(int day, String gift) {
        signInGifts.put(day, gift);
    }

    /** A product of the tokens shop: count tokens at a unit price (yuan). */
    public synchronized void addTokensProduct(int count, double unitPrice, String name) {
        tokensProducts.add(new Object[]{tokensProducts.size() + 1, count, unitPrice, name});
    }

    /** Tokens (coins) given to uid, e.g. by a recharge. */
    public synchronized void addTokens(long uid, double amount) {
        tokens.merge(uid, Math.round(amount * 100), Long::sum);
    }

    /** uid's tokens. */
    public synchronized double tokens(long uid) {
        return tokens.getOrDefault(uid, 0L) / 100.0;
    }

    /** Takes amount tokens from uid; false when uid has too few. */
    public synchronized boolean spendTokens(long uid, double amount) {
        long cents = Math.round(amount * 100);
        if (tokens.getOrDefault(uid, 0L) < cents) {
            return false;
        }
        tokens.merge(uid, -cents, Long::sum);
        return true;
    }

    /** Like earnings (tokens) of uid today. */
    public synchronized void addLikeEarning(long uid, double amount) {
        long[] today = likeEarnings.get(uid);
        if (today == null || today[0] != Long.parseLong(today())) {
            today = new long[]{Long.parseLong(today()), 0};
            likeEarnings.put(uid, today);
        }
        today[1] += Math.round(amount * 10000);
    }

    public synchronized Integer pushState(long uid, int type) {
        return pushes.getOrDefault(uid, new HashMap<Integer, Integer>()).get(type);
    }

    public synchronized void addDepartment(long universityId, long id, String name) {
        departments.computeIfAbsent(universityId, k -> new ArrayList<>()).add(id + "," + name);
    }

    public synchronized void registerIdentity(int uid, String name, String idNum) {
        identities.put(uid, new String[]{name, idNum});
    }

    /** Whether the user's ID card is verified (the profile's realnameAuthStatus 3). */
    public synchronized boolean idCardVerified(int uid) {
        return verifiedIdCards.containsKey(uid);
    }

    public synchronized List<JSONObject> verifications() {
        return new ArrayList<>(verifications);
    }

    private static JSONObject signInFirst() throws JSONException {
        return LegacyApiServer.error(102, "请先登录");
    }

    /** The viewer's new name (new_name); names with characters a name cannot hold give error 10. */
    private synchronized JSONObject rename(LegacyApiServer.Call c, String name) throws JSONException {
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.length() > 32 || name.matches(".*[<>&\"'/\\\\].*")) {
            return LegacyApiServer.error(10, "名字不合法");
        }
        synchronized (safe) {
            safe.account(c.viewer.intValue()).name = name;
        }
        return null;
    }

    /** user.updateInfo (type 8192, new_name): the visitor's or new user's name. */
    private synchronized JSONObject updateName(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        if (c.num("type", 0) != 8192) {
            return LegacyApiServer.error(100, "参数错误");
        }
        JSONObject refused = rename(c, c.p.get("new_name"));
        return refused != null ? refused : new JSONObject().put("result", 1);
    }

    /** type 32: the returning-user onboarding step (fissionStep); type 16: contact_open_status. */
    private synchronized JSONObject setPrivacy(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        long type = c.num("type", 0);
        if (type == 32) {
            synchronized (safe) {
                safe.account(c.viewer.intValue()).fissionStep = (int) c.num("fissionStep", 0);
            }
        } else if (type == 16) {
            contactOpen.put(c.viewer, (int) c.num("contact_open_status", 0));
        } else {
            return LegacyApiServer.error(100, "参数错误");
        }
        return new JSONObject().put("result", 1);
    }

    /** The viewer's bound mobile, whether a password is set, and the bound third-party accounts. */
    private synchronized JSONObject bindInfo(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        SafeServer.Account me = safe.account(c.viewer.intValue());
        AccountApi accounts = AccountApi.of(safe);
        return new JSONObject().put("bind_mobile", me.mobile == null ? "" : me.mobile)
                .put("is_set_pwd", me.password != null && !me.password.isEmpty())
                .put("is_bind_qq", accounts.thirdBound(me.uid, 1)).put("is_bind_weixin", accounts.thirdBound(me.uid, 2))
                .put("is_bind_weibo", accounts.thirdBound(me.uid, 3));
    }

    /** The viewer's password changes when old_password (as typed, or its MD5) is the current one. */
    private synchronized JSONObject changePassword(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        String old = c.p.getOrDefault("old_password", ""), now = c.p.getOrDefault("new_password", "");
        synchronized (safe) {
            SafeServer.Account me = safe.account(c.viewer.intValue());
            if (!old.equals(me.password) && !old.equalsIgnoreCase(LegacyApiServer.md5(me.password))) {
                return LegacyApiServer.error(10010, "原密码错误");
            }
            if (now.length() < 8) {
                return new JSONObject().put("result", 0);
            }
            me.password = now;
        }
        return new JSONObject().put("result", 1);
    }

    /** A push switch (type) of the viewer on (state 1) or off. */
    private synchronized JSONObject setPush(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        pushes.computeIfAbsent(c.viewer, k -> new HashMap<>()).put((int) c.num("type", 0), (int) c.num("state", 0));
        return new JSONObject().put("result", 1);
    }

    /** has_right 99 when the viewer may see uid's homepage (open to all, a friend's, or the viewer's own), else 0. */
    private synchronized JSONObject basicConfig(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("uid", 0);
        SafeServer.Account account = safe.account((int) uid);
        if (account == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        boolean open = !Boolean.FALSE.equals(mainPrivacy.get(uid)) || c.viewer != null
                && (c.viewer == uid || account.friends.contains(c.viewer.intValue()));
        return new JSONObject().put("uid", uid).put("has_right", open ? 99 : 0);
    }

    // ---- new-user sign-in and tasks ----

    /** The days (yyyyMMdd) uid signed in on, in order. */
    public synchronized List<String> signIns(long uid) {
        return new ArrayList<>(signInsOf(uid));
    }

    private List<String> signInsOf(long uid) {
        return signIns.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** Days since the account was made (0 on its first day). */
    private int registerDays(long uid) {
        SafeServer.Account me = safe.account((int) uid);
        return me == null ? 0 : (int) ((System.currentTimeMillis() - me.registerTime) / 86400000L);
    }

    /** newRegisterInfo: registerTime, registerDays, signToday, signDays (days signed, up to 7). */
    private synchronized JSONObject signInInfo(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        List<String> days = signInsOf(c.viewer);
        return new JSONObject().put("newRegisterInfo", new JSONObject()
                .put("registerTime", safe.account(c.viewer.intValue()).registerTime)
                .put("registerDays", registerDays(c.viewer)).put("signToday", days.contains(today()) ? 1 : 0)
                .put("signDays", days.size() + (days.contains(today()) ? 0 : 1)));
    }

    /** Signs the viewer in today (a new user, in the first 7 days) and gives that day's gift (receiveGift). */
    private synchronized JSONObject signIn(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        List<String> days = signInsOf(c.viewer);
        if (days.contains(today())) {
            return LegacyApiServer.error(11124, "今天已经签到过了");
        }
        if (registerDays(c.viewer) > 7 || days.size() >= 7) {
            return LegacyApiServer.error(11125, "签到活动已结束");
        }
        days.add(today());
        return new JSONObject().put("result", 1).put("signDays", days.size())
                .put("receiveGift", signInGifts.getOrDefault(days.size(), ""));
    }

    /** signDay: the viewer's sign-ins so far; result 1 when today's is done. */
    private synchronized JSONObject signStatus(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        List<String> days = signInsOf(c.viewer);
        return new JSONObject().put("signDay", days.size()).put("result", days.contains(today()) ? 1 : 0);
    }

    /** The novice tasks: 0 not done, 1 done (reward waiting), 2 reward taken. */
    private synchronized JSONObject tasks(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        SafeServer.Account me = safe.account(c.viewer.intValue());
        java.util.Set<String> taken = taskRewards.getOrDefault(c.viewer.longValue(), java.util.Collections.<String>emptySet());
        return new JSONObject().put("isBindMobile", me.mobile == null ? 0 : taken.contains("bindMobile") ? 2 : 1)
                .put("isSign", signInsOf(c.viewer).contains(today()) ? 1 : 0)
                .put("livevideo", 0).put("shortvideo", 0).put("firstRecharge", 0);
    }

    /** The reward of the bound-mobile task, once: the tokens of a first bind. */
    private synchronized JSONObject bindMobileReward(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        if (safe.account(c.viewer.intValue()).mobile == null
                || !taskRewards.computeIfAbsent(c.viewer, k -> new java.util.HashSet<>()).add("bindMobile")) {
            return new JSONObject().put("result", false);
        }
        addTokens(c.viewer, 1);
        return new JSONObject().put("result", true).put("giftName", "人人果").put("giftCount", 1).put("giftUrl", "");
    }

    // ---- wallet ----

    private synchronized JSONObject tokensAccount(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        return new JSONObject().put("TokensAccountResponse", new JSONObject().put("userId", c.viewer)
                .put("tokensAmount", String.format(java.util.Locale.US, "%.2f", tokens(c.viewer))));
    }

    private synchronized JSONObject tokensProducts(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] product : tokensProducts) {
            list.put(new JSONObject().put("id", product[0]).put("tokensCount", product[1])
                    .put("unitPrice", String.valueOf(product[2])).put("productName", product[3])
                    .put("productDescription", "").put("isDiscount", false).put("hasActivity", false));
        }
        return new JSONObject().put("total", list.length()).put("hasActivity", false).put("activityTitle", "")
                .put("tokensProductInfoList", list);
    }

    /** earning_count: the viewer's like earnings of today ("0.0000" none). */
    private synchronized JSONObject todayLikeEarning(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        long[] today = likeEarnings.get(c.viewer);
        long amount = today != null && today[0] == Long.parseLong(today()) ? today[1] : 0;
        return new JSONObject().put("earning_count", String.format(java.util.Locale.US, "%.4f", amount / 10000.0));
    }

    // ---- card codes and verification ----

    /** A merchant redeems the card (invite_code) in the card package of code_id: {code 1, msg}; used or unknown: code 0. */
    private synchronized JSONObject verifyCard(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        JSONArray held = cards.get(c.num("code_id", 0));
        for (int i = 0; held != null && i < held.length(); i++) {
            JSONObject card = held.getJSONObject(i);
            if (String.valueOf(card.opt("invite_code")).equals(c.p.get("invite_code"))) {
                if (card.optBoolean("redeemed")) {
                    return new JSONObject().put("code", 0).put("msg", "该券已核销");
                }
                card.put("redeemed", true);
                return new JSONObject().put("code", 1).put("msg", "核销成功：" + card.optString("title"));
            }
        }
        return new JSONObject().put("code", 0).put("msg", "核销码无效");
    }

    /**
     * A verification application (verifyRecordInfo: verifyTypeEnum, unitId, imageInfoList of uploaded images) of the
     * signed-in user, kept for review; answered with the message the screens show.
     */
    private synchronized JSONObject applyVerify(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return AccountApi.error(102, "请先登录");
        }
        JSONObject record = p.optJSONObject("verifyRecordInfo");
        JSONArray images = record == null ? null : record.optJSONArray("imageInfoList");
        for (int i = 0; images != null && i < images.length(); i++) {
            if (images.getJSONObject(i).optString("imageUrl", "").isEmpty()) {
                return AccountApi.error(1097001, "请上传完整的认证图片");
            }
        }
        if (images == null || images.length() == 0) {
            return AccountApi.error(1097001, "请上传完整的认证图片");
        }
        boolean idCard = "ID_CARD".equals(record.optString("verifyTypeEnum"));
        if (idCard && !identities.containsKey(uid)) {
            return AccountApi.error(1097002, "无法识别身份证信息，请重新上传");
        }
        verifications.add(new JSONObject().put("uid", uid).put("verifyTypeEnum", record.optString("verifyTypeEnum"))
                .put("unitId", record.optLong("unitId")).put("images", images).put("status", idCard ? 3 : 0));
        if (idCard) {
            verifiedIdCards.put(uid, identities.get(uid));
            return idCardInfo(p, uid).put("errorMsg", "身份证认证成功");
        }
        return AccountApi.ok().put("errorMsg", "认证信息已提交，请等待审核");
    }

    private synchronized JSONObject idCardInfo(JSONObject p, Integer uid) throws JSONException {
        String[] card = uid == null ? null : verifiedIdCards.get(uid);
        if (card == null) {
            return AccountApi.error(1097003, "尚未通过身份证认证");
        }
        return AccountApi.ok().put("data", new JSONObject().put("idCardInfo",
                new JSONObject().put("userId", uid).put("userName", card[0]).put("idNum", card[1])));
    }

    private boolean hasPassword(int uid) {
        SafeServer.Account me = safe.account(uid);
        return me != null && me.password != null && !me.password.isEmpty();
    }

    /** The signed-in user's bound mobile and the choices of every config type they set. */
    private synchronized JSONObject securitySettings(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return AccountApi.error(102, "请先登录");
        }
        SafeServer.Account me = safe.account(uid);
        JSONArray details = new JSONArray();
        for (Map.Entry<Integer, Integer> e : configs.getOrDefault(uid, new HashMap<Integer, Integer>()).entrySet()) {
            details.put(new JSONObject().put("configType", e.getKey()).put("configChoose", e.getValue()));
        }
        return AccountApi.ok().put("data", new JSONObject().put("userId", uid).put("mobile", me.mobile == null ? "" : me.mobile)
                .put("userConfigDetail", new JSONArray().put(new JSONObject().put("userId", uid).put("userConfigDetails", details))));
    }

    /**
     * type 1: the provinces of the region directory (the home town picker); type 8: the departments of the
     * university of the query; other types: none.
     */
    private JSONObject regions(LegacyApiServer.Call c) throws JSONException {
        if (c.num("type", 0) == 8) {
            long university = new JSONObject(c.p.getOrDefault("query", "{}")).optLong("university_id");
            List<String> list = departments.getOrDefault(university, new ArrayList<String>());
            return new JSONObject().put("university_department_list", new JSONArray(list)).put("count", list.size());
        }
        JSONArray provinces = new JSONArray();
        if (c.num("type", 0) == 1) {
            for (String province : safe.provinces()) {
                provinces.put(province);
            }
        }
        return new JSONObject().put("province_list", provinces);
    }
}
