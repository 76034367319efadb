// Part of the REST API replacement (RestApiServer): the account calls of the login, registration and binding
// screens (net/LoginApiManager), computed from the request, SafeServer's accounts and sessions, and a small store
// of sent codes, picture codes and account restrictions. RestApiServer passes it the paths it has no answer for.
//  - /icode/v1/getBase64ImgCode: a picture code {ick, imageBase64String}; the code it shows is captchaCode(ick).
//  - /account/v1/getSmsVerifyCode[LogOn]: sends a 6-digit code to the mainland number (a leading +86 is dropped)
//    by SMS, or by phone call with needVoice; a picture code sent along must be right (1129015). The texts land
//    in messagesTo(number). A code stays valid until the next one is sent to that number.
//  - /account/v1/loginByPassword: user = number, e-mail or id; password = MD5 of the password. Wrong password:
//    1129013; from the third failure on a picture code is needed (1129018, wrong: 1129015).
//  - /account/v1/loginByVerifyCode: the code sent to the number (wrong: 1128011); no account: 1120012.
//  - /account/v1/registerByVerifyCode: a new account for the number (nickName, else name), newRegister true;
//    a number that has an account signs that account in (newRegister false).
//  - A restricted account can't sign in: frozen 1129021, banned until a time 1129022 (data.releaseTime),
//    banned for good 1129023, cancelled 1129024 (data.account).
//  - /account/v1/bindMobile (signed, session): binds the number the code was sent to; a number bound to another
//    account gives 1129028 with that account's userName/headUrl/homeProvince/homeCity unless confirm is "1",
//    which moves the number.
//  - /account/v1/logout: ok.
//  - /account/v1/updateQRCodeStatus (signed; qrCodeId, status): the PC web login code shown by the web page:
//    4 scanned by the user, 5 confirmed (the web session is that user's; only after the same user scanned it),
//    6 cancelled. webLogin(id) gives {status, uid}.
// Legacy method API (installLegacyCalls): client.getVerifyLeftTimes {phone_num}: the password tries left today
// (3 less the failed password sign-ins of the number), and the question tries left; client.getLoginInfo: the
// signed-in session's account, session and ticket (102 without a session); client.loginThird (a bound third-party
// account signs in to its account; none: 10020), client.createThirdAccount (a new account bound to it),
// client.boundThirdAccount (binds it to the account of user/password); client.getVerifyQuestion (type 1 the number's
// account's friends among other users, 2 its head among others', 3 the school directory) and client.verifyQuestion
// (result 1000 right, 1001 wrong with a try less); sso.getAppInfo (its name, rights and an icon: a plain square
// served by the legacy API) and client.ssoLogin for a registered app (registerApp); phoneclient.addLoginToken (counted per user); user.getCommonSmsVerifyCode (phone_num, is_voice 1:
// by phone call): a code to the number like getSmsVerifyCode, {"result": 1}; not a mainland number: error 10011;
// photos.uploadHead (data): the signed-in user's new head picture, kept and served by the legacy API ({"result": 1}).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.Png;
import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AccountApi {

    /** Calls the client sends before a sign-in, without a signature. */
    static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("/icode/v1/getBase64ImgCode",
            "/account/v1/getSmsVerifyCode", "/account/v1/getSmsVerifyCodeLogOn", "/account/v1/loginByPassword",
            "/account/v1/loginByVerifyCode", "/account/v1/registerByVerifyCode", "/account/v1/logout"));

    /** How an account is kept from signing in. */
    public enum Restriction { FROZEN, BANNED_UNTIL, BANNED, CANCELLED }

    private final SafeServer safe;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<Integer, Restriction> restrictions = new HashMap<>();
    private final Map<Integer, String> releaseTimes = new HashMap<>();
    private final Map<String, int[]> webLogins = new HashMap<>();
    private int nextUid = 900001;
    /** Third-party accounts: "loginType:openId" -> the account they sign in to (1 QQ, 2 WeChat, 3 Weibo). */
    private final Map<String, Integer> thirdAccounts = new HashMap<>();
    /** Apps that may sign in through this client (SSO): app key -> {secret, name, description}. */
    private final Map<String, String[]> ssoApps = new HashMap<>();
    /** Login tokens registered by the client after a sign-in: uid -> how many. */
    private final Map<Integer, Integer> loginTokens = new HashMap<>();
    /** The legacy API server, which serves the registered apps' icons. */
    private LegacyApiServer legacy;

    private static final Map<SafeServer, AccountApi> APIS = new java.util.IdentityHashMap<>();

    AccountApi(SafeServer safe) {
        this.safe = safe;
    }

    /** The one account store of the servers that share this account server. */
    static synchronized AccountApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, AccountApi::new);
    }

    // ---- store ----

    public synchronized void restrict(int uid, Restriction restriction, String releaseTime) {
        restrictions.put(uid, restriction);
        releaseTimes.put(uid, releaseTime);
    }

    public synchronized Restriction restriction(int uid) {
        return restrictions.get(uid);
    }

    /** Texts sent to a number, oldest first. */
    public synchronized List<String> messagesTo(String number) {
        List<String> list = outbox.get(number);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** The code shown in a picture code. */
    public synchronized String captchaCode(String ick) {
        return captchas.get(ick);
    }

    /** The state of a PC web login code: {status, uid}, or null if no one scanned it. */
    public synchronized int[] webLogin(String qrCodeId) {
        return webLogins.get(qrCodeId);
    }

    /** The account a number is bound to, or null. */
    public SafeServer.Account byMobile(String number) {
        SafeServer.Account a = safe.find(number);
        return a != null && number.equals(a.mobile) ? a : null;
    }

    /** Puts the account calls of the legacy method API into its table. */
    public void installLegacyCalls(LegacyApiServer legacy) {
        this.legacy = legacy;
        legacy.install("client.getVerifyLeftTimes", this::verifyLeftTimes);
        legacy.install("client.getLoginInfo", this::loginInfo);
        legacy.install("client.loginThird", this::loginThird);
        legacy.install("client.createThirdAccount", this::createThirdAccount);
        legacy.install("client.boundThirdAccount", this::boundThirdAccount);
        legacy.install("client.getVerifyQuestion", this::verifyQuestions);
        legacy.install("client.verifyQuestion", this::verifyQuestion);
        legacy.install("client.ssoLogin", this::ssoLogin);
        legacy.install("sso.getAppInfo", this::ssoAppInfo);
        legacy.install("phoneclient.addLoginToken", this::addLoginToken);
        legacy.install("user.getCommonSmsVerifyCode", this::commonSmsCode);
        legacy.install("photos.uploadHead", this::uploadHead);
    }

    /** photos.uploadHead (data: the picture): the signed-in user's new head, served by the legacy API; {"result": 1}. */
    private synchronized JSONObject uploadHead(LegacyApiServer.Call c) throws JSONException {
        SafeServer.Account account = c.viewer == null ? null : safe.account(c.viewer.intValue());
        if (account == null) {
            return LegacyApiServer.error(102, "会话已失效，请重新登录");
        }
        byte[] data = c.files.get("data");
        if (data == null || data.length == 0) {
            return LegacyApiServer.error(20001, "没有图片");
        }
        account.headUrl = legacy.keep(data, "jpg");
        return new JSONObject().put("result", 1).put("head_url", account.headUrl).put("main_url", account.headUrl)
                .put("large_url", account.headUrl).put("tiny_url", account.headUrl);
    }

    /** Binds a third-party account (1 QQ, 2 WeChat, 3 Weibo; its open id) to uid. */
    public synchronized void bindThird(int uid, int loginType, String openId) {
        thirdAccounts.put(loginType + ":" + openId, uid);
    }

    /** Whether uid has a third-party account of loginType bound. */
    public synchronized boolean thirdBound(int uid, int loginType) {
        for (Map.Entry<String, Integer> e : thirdAccounts.entrySet()) {
            if (e.getValue() == uid && e.getKey().startsWith(loginType + ":")) {
                return true;
            }
        }
        return false;
    }

    /** An app that may ask this client for a sign-in (SSO). */
    public synchronized void registerApp(String appKey, String secret, String name, String description) {
        ssoApps.put(appKey, new String[]{secret, name, description, null});
    }

    public synchronized int loginTokens(int uid) {
        return loginTokens.getOrDefault(uid, 0);
    }

    /** Signs in the account a third-party account (open_id, login_type) is bound to; none: 10020. */
    private synchronized JSONObject loginThird(LegacyApiServer.Call c) throws JSONException {
        Integer uid = thirdAccounts.get(c.p.get("login_type") + ":" + c.p.get("open_id"));
        SafeServer.Account account = uid == null ? null : safe.account(uid);
        if (account == null || c.p.getOrDefault("third_token", "").isEmpty()) {
            return LegacyApiServer.error(10020, "人人网账号不存在");
        }
        return safe.signIn(account);
    }

    /** A new account for a third-party account that has none, bound to it and signed in. */
    private synchronized JSONObject createThirdAccount(LegacyApiServer.Call c) throws JSONException {
        String key = c.p.get("login_type") + ":" + c.p.get("open_id");
        if (c.p.getOrDefault("open_id", "").isEmpty() || c.p.getOrDefault("third_token", "").isEmpty()) {
            return LegacyApiServer.error(100, "参数错误");
        }
        Integer uid = thirdAccounts.get(key);
        if (uid == null) {
            while (safe.account(nextUid) != null) {
                nextUid++;
            }
            uid = safe.addAccount(nextUid++, "新用户" + (nextUid % 10000), null, null, null).uid;
            thirdAccounts.put(key, uid);
        }
        return safe.signIn(safe.account(uid));
    }

    /** Binds a third-party account to the account of user and password (as the login checks them), signed in. */
    private synchronized JSONObject boundThirdAccount(LegacyApiServer.Call c) throws JSONException {
        Map<String, String> login = new HashMap<>(c.p);
        login.remove("session_key");
        Object answer = safe.answerApiCall("/api/client/login", login, java.util.Collections.<String, byte[]>emptyMap());
        if (!(answer instanceof JSONObject) || ((JSONObject) answer).optInt("error_code") != 0) {
            return (JSONObject) answer;
        }
        thirdAccounts.put(c.p.get("login_type") + ":" + c.p.get("open_id"), ((JSONObject) answer).getInt("uid"));
        return (JSONObject) answer;
    }

    /**
     * The questions that prove a number's account is one's own (type 1 its friends, 2 its head photo, 3 its school),
     * each right answer among other users' friends, heads and the school directory.
     */
    private synchronized JSONObject verifyQuestions(LegacyApiServer.Call c) throws JSONException {
        String number = mobile(c.p.get("phone_num"));
        SafeServer.Account owner = number == null ? null : byMobile(number);
        if (owner == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        List<SafeServer.Account> others = new ArrayList<>();
        for (SafeServer.Account a : safe.accounts()) {
            if (a.uid != owner.uid && !owner.friends.contains(a.uid)) {
                others.add(a);
            }
        }
        JSONObject answer = new JSONObject();
        long type = c.num("type", 1);
        if (type == 1) {
            JSONArray list = new JSONArray();
            for (int friend : owner.friends) {
                SafeServer.Account f = safe.account(friend);
                list.put(new JSONObject().put("user_id", f.uid).put("user_name", f.name).put("head_url", f.headUrl));
            }
            for (SafeServer.Account other : others.subList(0, Math.min(others.size(), Math.max(0, 9 - list.length())))) {
                list.put(new JSONObject().put("user_id", other.uid).put("user_name", other.name).put("head_url", other.headUrl));
            }
            answer.put("confused_friend_data", new JSONObject().put("count", list.length()).put("friend_list", sorted(list, "user_id")));
        } else if (type == 2) {
            JSONArray list = new JSONArray().put(new JSONObject().put("photo_id", owner.uid).put("head_url", owner.headUrl));
            for (SafeServer.Account other : others.subList(0, Math.min(others.size(), 8))) {
                list.put(new JSONObject().put("photo_id", other.uid).put("head_url", other.headUrl));
            }
            answer.put("confused_head_data", new JSONObject().put("count", list.length()).put("head_list", sorted(list, "photo_id")));
        } else {
            JSONArray list = new JSONArray();
            List<String> schools = safe.schools();
            for (int i = 0; i < schools.size(); i++) {
                String[] school = schools.get(i).split(",");
                list.put(new JSONObject().put("school_id", i + 1).put("school_name", school.length > 1 ? school[1] : school[0]));
            }
            answer.put("confused_school_data", new JSONObject().put("count", list.length()).put("school_type", 1).put("school_list", list));
        }
        return answer;
    }

    private static JSONArray sorted(JSONArray list, String key) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            items.add(list.getJSONObject(i));
        }
        items.sort((a, b) -> Long.compare(a.optLong(key), b.optLong(key)));
        return new JSONArray(items);
    }

    /**
     * The answers: friend_id_array (three of the account's friends), head_id_array (its head photo, the account's id)
     * and school_id_array (its school in the directory). result 1000 right, 1001 wrong (a try less).
     */
    private synchronized JSONObject verifyQuestion(LegacyApiServer.Call c) throws JSONException {
        String number = mobile(c.p.get("phone_num"));
        SafeServer.Account owner = number == null ? null : byMobile(number);
        if (owner == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        int left = Math.max(0, 3 - failures.getOrDefault("question:" + number, 0));
        if (left == 0) {
            return new JSONObject().put("result", 1001).put("leftQuestionTimes", 0);
        }
        JSONArray friends = new JSONArray(c.p.getOrDefault("friend_id_array", "[]"));
        JSONArray heads = new JSONArray(c.p.getOrDefault("head_id_array", "[]"));
        JSONArray schools = new JSONArray(c.p.getOrDefault("school_id_array", "[]"));
        boolean right = friends.length() == Math.min(3, owner.friends.size()) && heads.length() == 1
                && heads.getLong(0) == owner.uid && schools.length() == 1;
        for (int i = 0; right && i < friends.length(); i++) {
            right = owner.friends.contains(friends.getInt(i));
        }
        if (right) {
            List<String> directory = safe.schools();
            int index = schools.getInt(0) - 1;
            String[] school = index >= 0 && index < directory.size() ? directory.get(index).split(",") : new String[]{""};
            right = owner.school.equals(school.length > 1 ? school[1] : school[0]);
        }
        if (!right) {
            failures.merge("question:" + number, 1, Integer::sum);
            return new JSONObject().put("result", 1001).put("leftQuestionTimes", left - 1);
        }
        return new JSONObject().put("result", 1000).put("leftQuestionTimes", left);
    }

    /** The registered app (app_key, app_secret) that asks for a sign-in: its name and what it may do. */
    private synchronized JSONObject ssoAppInfo(LegacyApiServer.Call c) throws JSONException {
        String[] app = ssoApps.get(c.p.get("app_key"));
        if (app == null || !app[0].equals(c.p.get("app_secret"))) {
            return LegacyApiServer.error(10, "应用不存在");
        }
        if (app[3] == null) {
            app[3] = legacy.keep(Png.solid(48, 48, 0x3B7FD4), "png");
        }
        return new JSONObject().put("app_key", c.p.get("app_key")).put("app_name", app[1]).put("auth_desc", app[2])
                .put("page_id", 0).put("app_icon_url_small", app[3]);
    }

    /** A sign-in for a registered app (its key and secret), answered as the login is (without error_code 0). */
    private synchronized JSONObject ssoLogin(LegacyApiServer.Call c) throws JSONException {
        String[] app = ssoApps.get(c.p.get("app_key"));
        if (app == null || !app[0].equals(c.p.get("app_secret"))) {
            return LegacyApiServer.error(10, "应用不存在");
        }
        JSONObject login = (JSONObject) safe.answerApiCall("/api/client/login", c.p, java.util.Collections.<String, byte[]>emptyMap());
        // SSO_Login reads the answer with Methods.noError, for which any error_code is an error.
        if (login.optInt("error_code", -1) == 0) {
            login.remove("error_code");
        }
        // Methods.noError shows 10003 as a wrong password (10002 as a locked account); the legacy login's own
        // reader (WelcomeActivity) takes 10003 as a frozen account, so only this answer says it so.
        if (login.optInt("error_code", -1) == 10002) {
            login.put("error_code", 10003);
        }
        return login;
    }

    /** The signed-in client registers its login (once per sign-in). */
    private synchronized JSONObject addLoginToken(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "会话已失效，请重新登录");
        }
        loginTokens.merge(c.viewer.intValue(), 1, Integer::sum);
        return new JSONObject().put("result", 1);
    }

    /** The signed-in session's account (the ticket that other apps get through the sign-in provider). */
    private synchronized JSONObject loginInfo(LegacyApiServer.Call c) throws JSONException {
        SafeServer.Account account = c.viewer == null ? null : safe.account(c.viewer.intValue());
        if (account == null) {
            return LegacyApiServer.error(102, "会话已失效，请重新登录");
        }
        String sessionKey = c.p.get("session_key");
        return new JSONObject().put("uid", account.uid).put("user_name", account.name).put("head_url", account.headUrl)
                .put("session_key", sessionKey).put("secret_key", safe.sessionSecret(sessionKey)).put("ticket", sessionKey);
    }

    // ---- answers ----

    /** The tries left today of the two ways to prove that a number's account is one's own. */
    private synchronized JSONObject commonSmsCode(LegacyApiServer.Call c) throws JSONException {
        JSONObject sent = sendSmsCode(new JSONObject().put("phoneNum", c.p.getOrDefault("phone_num", ""))
                .put("needVoice", "1".equals(c.p.get("is_voice"))));
        return sent.getInt("errorCode") == 0 ? new JSONObject().put("result", 1)
                : LegacyApiServer.error(10011, sent.getString("errorMsg"));
    }

    private synchronized JSONObject verifyLeftTimes(LegacyApiServer.Call c) throws JSONException {
        String number = mobile(c.p.get("phone_num"));
        if (number == null || byMobile(number) == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        return new JSONObject().put("leftPassTimes", Math.max(0, 3 - failures.getOrDefault(number, 0)))
                .put("leftQuestionTimes", Math.max(0, 3 - failures.getOrDefault("question:" + number, 0)));
    }

    synchronized JSONObject answer(String path, JSONObject p, Integer uid) throws JSONException {
        switch (path) {
            case "/icode/v1/getBase64ImgCode":
                return pictureCode();
            case "/account/v1/getSmsVerifyCode":
            case "/account/v1/getSmsVerifyCodeLogOn":
                return sendSmsCode(p);
            case "/account/v1/loginByPassword":
                return loginByPassword(p);
            case "/account/v1/loginByVerifyCode":
                return loginByVerifyCode(p);
            case "/account/v1/registerByVerifyCode":
                return register(p);
            case "/account/v1/bindMobile":
                return bindMobile(p, uid);
            case "/account/v1/logout":
                return ok();
            case "/account/v1/updateQRCodeStatus":
                return webLogin(p, uid);
            default:
                return null;
        }
    }

    private JSONObject webLogin(JSONObject p, Integer uid) throws JSONException {
        int status = p.optInt("status");
        int[] state = webLogins.get(p.optString("qrCodeId"));
        if (uid == null) {
            return error(102, "请先登录");
        }
        if (status != 4 && (state == null || state[1] != uid || state[0] != 4)) {
            return error(1129030, "二维码已失效");
        }
        webLogins.put(p.optString("qrCodeId"), new int[] {status, uid});
        return ok();
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMsg", "");
    }

    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", message);
    }

    /** A mainland number without +86, or null. */
    private static String mobile(String number) {
        String n = number == null ? "" : number.trim();
        if (n.startsWith("+86")) {
            n = n.substring(3);
        }
        return n.matches("1[3-9]\\d{9}") ? n : null;
    }

    private JSONObject pictureCode() throws JSONException {
        String ick = String.format(Locale.US, "%016x", random.nextLong());
        captchas.put(ick, String.format(Locale.US, "%04d", random.nextInt(10000)));
        return ok().put("data", new JSONObject().put("ick", ick)
                .put("imageBase64String", Base64.getEncoder().encodeToString(Png.solid(60, 24, 0xE8E8E8))));
    }

    /** A picture code sent with a call: true if none was sent or it is the one shown (used once). */
    private boolean pictureCodeRight(JSONObject p) {
        String typed = p.optString("verifyCode", "");
        if (typed.isEmpty()) {
            return true;
        }
        String shown = captchas.remove(p.optString("ick", ""));
        return shown != null && shown.equalsIgnoreCase(typed);
    }

    private JSONObject sendSmsCode(JSONObject p) throws JSONException {
        String number = mobile(p.optString("phoneNum"));
        if (number == null) {
            return error(1128010, "手机号格式错误");
        }
        if (!pictureCodeRight(p)) {
            return error(1129015, "图形验证码错误");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(number, code);
        outbox.computeIfAbsent(number, k -> new ArrayList<String>())
                .add((p.optBoolean("needVoice") ? "语音验证码：" : "验证码：") + code);
        return ok();
    }

    private boolean smsCodeRight(String number, String code) {
        return number != null && code != null && !code.isEmpty() && code.equals(smsCodes.get(number));
    }

    /** The sign-in answer for an account that may sign in, or the restriction's error. */
    private JSONObject signIn(SafeServer.Account account, boolean newRegister) throws JSONException {
        Restriction restriction = restrictions.get(account.uid);
        if (restriction == Restriction.FROZEN) {
            return error(1129021, "账号已冻结");
        } else if (restriction == Restriction.BANNED_UNTIL) {
            return error(1129022, "账号封禁中").put("data", new JSONObject().put("releaseTime", releaseTimes.get(account.uid)));
        } else if (restriction == Restriction.BANNED) {
            return error(1129023, "账号已被永久封禁");
        } else if (restriction == Restriction.CANCELLED) {
            return error(1129024, "账号已注销").put("data", new JSONObject().put("account",
                    account.mobile != null ? account.mobile : account.email));
        }
        String[] session = safe.openSession(account.uid);
        long now = System.currentTimeMillis();
        long lastLogin = account.lastLoginTime;
        account.lastLoginTime = now;
        account.loginCount++;
        return ok().put("data", new JSONObject().put("uid", account.uid).put("userName", account.name)
                .put("headUrl", account.headUrl).put("sessionKey", session[0]).put("secretKey", session[1])
                .put("ticket", session[0]).put("webTicket", session[2]).put("uniqKey", session[1].substring(0, 8))
                .put("bindMobile", account.mobile != null).put("fissionStep", account.fissionStep)
                .put("loginCount", account.loginCount).put("registerTime", account.registerTime)
                .put("lastLoginTime", String.valueOf(lastLogin)).put("now", String.valueOf(now))
                .put("fillStage", 0).put("isGuide", 0).put("newRegister", newRegister).put("gender", String.valueOf(account.gender)));
    }

    private SafeServer.Account find(String login) {
        String number = mobile(login);
        return number != null ? byMobile(number) : safe.find(login);
    }

    private JSONObject loginByPassword(JSONObject p) throws JSONException {
        String user = mobile(p.optString("user")) != null ? mobile(p.optString("user")) : p.optString("user", "").trim();
        SafeServer.Account account = find(user);
        int failed = failures.getOrDefault(user, 0);
        if (failed >= 2) {
            if (p.optString("verifyCode", "").isEmpty()) {
                return error(1129018, "请输入图形验证码");
            }
            if (!pictureCodeRight(p)) {
                return error(1129015, "图形验证码错误");
            }
        }
        if (account == null) {
            failures.put(user, failed + 1);
            return error(1129014, "账号不存在");
        }
        if (!LegacyApiServer.md5(account.password).equalsIgnoreCase(p.optString("password"))) {
            failures.put(user, failed + 1);
            return error(1129013, "密码错误");
        }
        failures.remove(user);
        return signIn(account, false);
    }

    private JSONObject loginByVerifyCode(JSONObject p) throws JSONException {
        String number = mobile(p.optString("user"));
        if (!smsCodeRight(number, p.optString("smsVerifyCode"))) {
            return error(1128011, "验证码错误");
        }
        SafeServer.Account account = byMobile(number);
        if (account == null) {
            return error(1120012, "该手机号未注册");
        }
        return signIn(account, false);
    }

    private JSONObject register(JSONObject p) throws JSONException {
        String number = mobile(p.optString("mobile"));
        if (!smsCodeRight(number, p.optString("smsVerifyCode"))) {
            return error(1128011, "验证码错误");
        }
        SafeServer.Account account = byMobile(number);
        if (account != null) {
            return signIn(account, false);
        }
        String name = p.optString("nickName", "").trim();
        if (name.isEmpty()) {
            name = p.optString("name", "").trim();
        }
        while (safe.account(nextUid) != null) {
            nextUid++;
        }
        account = safe.addAccount(nextUid++, name, null, number, null);
        account.registerTime = System.currentTimeMillis();
        account.lastLoginTime = account.registerTime;
        account.gender = p.optInt("gender", 0);
        return signIn(account, true);
    }

    private JSONObject bindMobile(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return error(102, "请先登录");
        }
        String number = mobile(p.optString("bindMobile"));
        if (!smsCodeRight(number, p.optString("smsVerifyCode"))) {
            return error(1128011, "验证码错误");
        }
        SafeServer.Account owner = byMobile(number);
        if (owner != null && owner.uid != uid) {
            if (!"1".equals(p.optString("confirm"))) {
                return error(1129028, "该手机号已绑定其他账号").put("data", new JSONObject().put("userName", owner.name)
                        .put("headUrl", owner.headUrl).put("homeProvince", "").put("homeCity", owner.city));
            }
            owner.mobile = null;
        }
        safe.account(uid).mobile = number;
        smsCodes.remove(number);
        return ok();
    }
}
