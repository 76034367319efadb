// Stands in for the program's legacy signed method API (com.obvadex.renren.android.service.ServiceProvider
// posting to ConstantUrls.m_test_apiUrl = "http://api.m.<domain>/api"; common/config/ConstantUrl.BASE_URL for the
// account calls) and for the app-domain config (https://config.example/app-domain.json, read by AppConfigUtils).
// An HTTP server on 127.0.0.1 (ephemeral port) with an in-memory store of news, profile visits, refresh
// points, group-entry users and ad bars; users and sessions are SafeServer's, the posts FeedApi's (one store with the
// REST API: the HOME feed, the publisher and the post pages see the same posts). It answers
//  - POST <api>/<ns>/<method>, POST <api> with "method" in the body, POST <api>/batch/run with "method_feed"
//    (a JSON array of call bodies, answered with the array of their answers); form or multipart bodies;
//  - the account calls (/api/client/login, /api/user/...) by passing them to SafeServer;
//  - phoneclient.uploadEventLog: the crash logs (pid, time, msgs) kept for eventLogs();
//  - campuslibrary.addVote: a ballot (title, options, end time) kept for ballots(), answered {"code": 1};
//  - phoneclient.uploadApiError: the API errors the client reports (name, error, request, time), kept for apiErrors();
//  - profile.getInfo: a user's profile; to the user and friends also the birthday ("birth": year, month, day),
//    to the user also whether a mobile number is bound ("bindMobile"); its live VIP state (liveVipInfoList: 0);
//    whom he follows and his fans, as friends.getFocusPersonal and getFocusMe list them (pub_count, sub_count);
//    the region and home town that profile.updateInfo saved (region_info, hometown_province/_city) and the work and
//    school entries (workplace_info, left out when there are none, and school_list, ProfileApi's);
//  - phoneclient.newVerifyMobileBind, phoneclient.newBindMobile: a bind code sent to the number, the number bound with
//    it, through SafeServer's bind codes;
//  - phoneclient.sendBindMobileVerifyCode, phoneclient.bindMobile: the same for the contacts matching's bind pages
//    (105 a wrong number, 10009 a wrong code);
//  - user.getBindPhoneNumber: {"mobile": the caller's bound number, "" when none};
//  - visitors.get: a user's visitors (time: of the visit; on the may-meet visitors page, type 4 without a source,
//    the count of common friends, which that page shows as such);
//  - visitors.setFootPrint: the caller's visit to uid (a friend's profile leaves it), kept as profile.getInfo keeps
//    one, {"result": 1};
//  - GET /files/<n>.<ext>: the files other calls kept (keep(), e.g. live and short video covers, uploaded pictures);
//    a picture also under the sized name the program asks for, /files/p/<size>_<n>.<ext>;
//  - GET /ad/report/<id>, /ad/landing/<id>: the click address and the landing page of an ad inserted in the HOME feed (FeedApi);
//  - a call that one type of it is answered apart (comment.addComment of type 39, a live room's): "method#type";
//  - the location-group calls (lbsgroup.create, getPoisByLocation, ...): LbsGroupApi;
//  - the flash video message (flashchat.create): ChatApi;
//  - the posts, their comments and likes (feed.get, status.get, comment.addComment, like.addUser2, ...): FeedApi;
//  - the news articles' comments, reminders and the news feed API (likes, collections): NewsApi;
//  - the live rooms', gifts', boards' and short videos' calls (livevideo.*, gift.*, rank.*, shortvideo.* ...): LiveApi;
//  - GET /app-domain.json: {"boot_host": the host this server was reached at};
//  - GET /gn?op=resize&w=&h=&p=<address>: the picture resizer (renren.setting.IMG_URL) for the pictures kept here
//    and those uploaded to the REST replacement; p a user's id (the chats' heads): that user's head picture;
//  - the photo editors' filter list (GET /static/appupgrade/renren_filters*.json), stickers (chart.*) and the words
//    stickers' fonts (GET /preview/fontN.jpg, /download/fontN.ttf|otf): PhotoEditApi.
// Every call is checked: "sig" = MD5 of the sorted key=value pairs (but sig and files) + the secret (the session's
// secret_key, or "" / SafeServer.APP_SECRET without a session); values whole, or cut to 50 characters as some of
// the client's signers do; the parameters a call's signer always signs but leaves out of the body when null
// (NULLABLE) count as "". Errors come as {"error_code": n, "error_msg"/"msg": ...} (3 unknown method, printed to standard error as UNANSWERED; 102 unknown session,
// 104 bad signature, 10 no such user), answers without error_code; all carry the gateway's rspcode/errormsg.
// The program is pointed at it with the system properties renren.setting.BASE_URL (apiUrl()) and
// renren.setting.APP_DOMAIN_URL (domainConfigUrl()); LocalServers sets them.
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LegacyApiServer {

    /** An article of the recommended-news list. */
    public static class News {
        public final long id;
        public String title, source, author, url = "";
        public int channel, displayMode, comments;
        public long time;
        public final Set<Long> likes = new LinkedHashSet<>();
        public final Set<Long> collectors = new LinkedHashSet<>();

        News(long id) {
            this.id = id;
        }
    }

    /** One call: its parameters and the signed-in user (null: a visitor). */
    static class Call {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        final Long viewer;

        Call(Map<String, String> p, Map<String, byte[]> files, Long viewer) {
            this.p = p;
            this.files = files;
            this.viewer = viewer;
        }

        long num(String key, long def) {
            try {
                String v = p.get(key);
                return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    interface Method {
        JSONObject call(Call c) throws JSONException;
    }

    private static final long DAY = 86400000L;

    private final HttpServer server;
    private final SafeServer safe;
    private final Map<String, Method> methods = new HashMap<>();
    private MediaApi media;
    private final Map<Long, News> news = new LinkedHashMap<>();
    /** owner -> (visitor -> time of the last visit). */
    private final Map<Long, Map<Long, Long>> visits = new HashMap<>();
    /** user -> day of the last refresh points given. */
    private final Map<Long, Long> refreshPointDays = new HashMap<>();
    private final Set<Long> groupEntryUsers = new LinkedHashSet<>();
    private final Map<String, JSONObject> adBars = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** Files the calls keep (uploaded covers ...) by the path they are served under (GET /files/<n>.<ext>). */
    private final Map<String, byte[]> kept = new java.util.concurrent.ConcurrentHashMap<>();
    /** The uploaded crash logs: {pid, time, msgs}. */
    private final List<JSONObject> eventLogs = new ArrayList<>();
    /** The API errors the client reported (phoneclient.uploadApiError): {name, error, request, time}. */
    private final List<JSONObject> apiErrors = new ArrayList<>();
    /** The published ballots: the call's parameters and "uid", the publisher. */
    private final List<Map<String, String>> ballots = new ArrayList<>();
    private boolean parkingEntry;
    private int refreshPoints = 5;
    private long nextId = 1000;

    public LegacyApiServer(SafeServer safe) throws IOException {
        this.safe = safe;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LegacyApiServer");
            t.setDaemon(true);
            return t;
        }));
        methods.put("campus.getRefreshRp", this::refreshPoints);
        methods.put("news.getRecommendList", this::recommendNews);
        methods.put("profile.getInfo", this::profileInfo);
        methods.put("visitors.get", this::visitorsGet);
        methods.put("visitors.setFootPrint", this::setFootPrint);
        methods.put("lbsgroup.getShowGroupIds", this::showGroupIds);
        methods.put("ad.getBar", c -> adBar(c.p.get("slot_id")));
        methods.put("ad.getBarFromAder", c -> adBar("ader"));
        methods.put("phoneclient.uploadEventLog", this::uploadEventLog);
        methods.put("campuslibrary.addVote", this::addVote);
        methods.put("phoneclient.uploadApiError", this::uploadApiError);
        methods.put("phoneclient.newVerifyMobileBind", c -> bindMobile(c, "/api/user/newVerifyMobileBind"));
        methods.put("phoneclient.newBindMobile", c -> bindMobile(c, "/api/user/newBindMobile"));
        methods.put("phoneclient.sendBindMobileVerifyCode", c -> contactBind(c, "/api/user/newVerifyMobileBind"));
        methods.put("phoneclient.bindMobile", c -> contactBind(c, "/api/user/newBindMobile"));
        methods.put("user.getBindPhoneNumber", this::bindPhoneNumber);
        SocialApi.of(safe).installMethods(methods);
        MeApi.of(safe).installMethods(methods);
        PlaceApi.of(safe).installMethods(methods);
        LbsGroupApi.of(safe).installMethods(this, methods);
        VoiceApi.of(safe).installMethods(methods);
        ChatApi.of(safe).installMethods(methods);
        ClientConfigApi.of(safe).installMethods(this, methods);
        PhotoEditApi.of(safe).installMethods(methods);
        media = MediaApi.install(this, safe, methods);
        FeedApi.of(safe).installMethods(this, methods);
        NewsApi.of(safe).installMethods(this, methods);
        SearchApi.of(safe).installMethods(this, methods);
        LiveApi.of(safe).installMethods(this, methods);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The store of the albums, school pages, live rooms, videos and the like (MediaApi). */
    public MediaApi media() {
        return media;
    }

    /** Adds a call that another part of the replacement answers (AccountApi's account calls). */
    synchronized void install(String method, Method handler) {
        methods.put(method, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Keeps an uploaded file; the URL it is served at. */
    public String keep(byte[] data, String ext) {
        String path = "/files/" + (kept.size() + 1) + "." + ext;
        kept.put(path, data);
        return baseUrl() + path;
    }

    /** What ConstantUrls.m_test_apiUrl and ConstantUrl.BASE_URL point at. */
    public String apiUrl() {
        return baseUrl() + "/api";
    }

    public String domainConfigUrl() {
        return baseUrl() + "/app-domain.json";
    }

    // ---- store (the start command and tests seed it) ----

    /** A post of uid in the one post store (FeedApi), a minute older than the one added before. */
    public synchronized FeedApi.Post addFeed(long uid, String text, boolean open) {
        FeedApi.Post post = FeedApi.of(safe).addPost(uid, text, open);
        post.time = System.currentTimeMillis() - (post.id % 100) * 60000L;
        return post;
    }

    public synchronized News addNews(String title, String source, long time) {
        News item = new News(nextId++);
        item.title = title;
        item.source = source;
        item.author = source;
        item.time = time;
        news.put(item.id, item);
        return item;
    }

    public synchronized void showGroupEntryTo(long uid) {
        groupEntryUsers.add(uid);
    }

    public synchronized void setParkingEntry(boolean shown) {
        parkingEntry = shown;
    }

    /** The ad bar answered for a slot id ("ader" for the fallback ad source). */
    public synchronized void putAdBar(String slotId, JSONObject bar) {
        adBars.put(slotId, bar);
    }

    /** The posts of uid, newest first. */
    public List<FeedApi.Post> feedsOf(long uid) {
        return FeedApi.of(safe).postsOf(uid);
    }

    public synchronized Map<Long, Long> visitorsOf(long uid) {
        return new LinkedHashMap<>(visits.getOrDefault(uid, Collections.<Long, Long>emptyMap()));
    }

    /** Method names (or paths) of the calls served, in order. */
    public synchronized List<JSONObject> eventLogs() {
        return new ArrayList<>(eventLogs);
    }

    public synchronized List<JSONObject> apiErrors() {
        return new ArrayList<>(apiErrors);
    }

    public synchronized List<Map<String, String>> ballots() {
        return new ArrayList<>(ballots);
    }

    /** A ballot of the signed-in user: a title ("content"), options ("itemList", a JSON array) and an end in the future. */
    private synchronized JSONObject addVote(Call c) throws JSONException {
        if (c.viewer == null) {
            return error(102, "请先登录");
        }
        boolean valid = new JSONArray(c.p.getOrDefault("itemList", "[]")).length() > 0
                && !c.p.getOrDefault("content", "").trim().isEmpty()
                && Long.parseLong(c.p.getOrDefault("endTime", "0")) > System.currentTimeMillis() / 1000;
        if (valid) {
            Map<String, String> ballot = new HashMap<>(c.p);
            ballot.put("uid", String.valueOf(c.viewer));
            ballots.add(ballot);
        }
        return new JSONObject().put("code", valid ? 1 : 0);
    }

    private synchronized JSONObject uploadApiError(Call c) throws JSONException {
        apiErrors.add(new JSONObject().put("name", c.p.getOrDefault("name", "")).put("error", c.p.getOrDefault("error", ""))
                .put("request", c.p.getOrDefault("request", "")).put("time", c.num("time", 0)));
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject uploadEventLog(Call c) throws JSONException {
        JSONArray logs = new JSONArray(c.p.get("logs"));
        for (int i = 0; i < logs.length(); i++) {
            eventLogs.add(logs.getJSONObject(i));
        }
        return new JSONObject().put("result", logs.length() > 0 ? 1 : 0);
    }

    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    // ---- HTTP ----

    /**
     * The picture resizer (op=resize, w, h, p: the picture's address): a picture kept here or uploaded to the REST
     * replacement, made to fit w x h as a JPEG (one that fits already: as it is); another one: none. A user's id as p
     * (Utils.transFormIDToUrl, the chats' heads) stands for that user's head picture.
     */
    private byte[] resized(String query) throws IOException {
        Map<String, String> q = new TreeMap<>();
        parseForm(query == null ? "" : query, q);
        String from = q.getOrDefault("p", "");
        SafeServer.Account user = from.matches("\\d{1,9}") ? safe.account(Integer.parseInt(from)) : null;
        from = user != null ? user.headUrl : from;
        byte[] picture = from.startsWith(baseUrl() + "/") ? kept.get(from.substring(baseUrl().length())) : null;
        RestApiServer rest = com.obvadex.stub.LocalServers.rest();
        if (picture == null && rest != null && from.startsWith(rest.baseUrl() + "/")) {
            picture = rest.kept(from.substring(rest.baseUrl().length()));
        }
        java.awt.image.BufferedImage image = picture == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
        int w = Integer.parseInt(q.getOrDefault("w", "0")), h = Integer.parseInt(q.getOrDefault("h", "0"));
        if (image == null || w <= 0 || h <= 0 || image.getWidth() <= w && image.getHeight() <= h) {
            return picture;
        }
        double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
        java.awt.image.BufferedImage fit = new java.awt.image.BufferedImage(Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), java.awt.image.BufferedImage.TYPE_INT_RGB);
        fit.getGraphics().drawImage(image.getScaledInstance(fit.getWidth(), fit.getHeight(), java.awt.Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(fit, "jpg", out);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try {
            // a kept picture in the sized form the program asks for (<folder>/p/<size>_<name>): the picture as kept
            String sized = path.replaceFirst("^(/files)/p/[^/_]+_([^/]+)$", "$1/$2");
            if (kept.containsKey(path) || kept.containsKey(sized)) {
                answer = kept.containsKey(path) ? kept.get(path) : kept.get(sized);
            } else if (path.equals("/gn")) {
                answer = resized(exchange.getRequestURI().getRawQuery());
            } else if (path.startsWith("/static/appupgrade/renren_filters")) {
                calls.add(path);
                answer = PhotoEditApi.of(safe).filterList();
            } else if (path.startsWith("/preview/font") || path.startsWith("/download/font")) {
                calls.add(path);
                answer = PhotoEditApi.of(safe).font(path);
            } else if (path.equals("/app-domain.json")) {
                calls.add(path);
                String host = exchange.getRequestHeaders().getFirst("Host");
                answer = new JSONObject().put("boot_host", host != null ? host : baseUrl().substring(7));
            } else if (path.startsWith("/ad/")) {
                calls.add(path);
                Map<String, String> query = new TreeMap<>();
                if (exchange.getRequestURI().getRawQuery() != null) {
                    parseForm(exchange.getRequestURI().getRawQuery(), query);
                }
                answer = FeedApi.of(safe).adPage(path, query);
            } else if (path.equals("/api") || path.startsWith("/api/")) {
                Map<String, String> params = new TreeMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    parseForm(query, params);
                }
                byte[] body = readAll(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), params, files);
                } else if (body.length > 0) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                answer = answer(path.equals("/api") ? params.get("method") : path.substring(5).replace('/', '.'),
                        params, files);
            } else {
                answer = null;
            }
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0]
                : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        if (path.startsWith("/api") && (answer instanceof JSONObject || answer instanceof JSONArray)) {
            // The client's method-API reader inflates every answer (HttpRequestWrapper gzip on by default).
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go to params, parts with a file name to files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                // Several parts of one name (e.g. two "files") are kept apart: the later ones as name#2, name#3 ...
                String key = name;
                for (int n = 2; files.containsKey(key); n++) {
                    key = name + "#" + n;
                }
                files.put(key, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- calls ----

    /** The answer to one call (a JSONObject, or a JSONArray for batch.run). */
    Object answer(String method, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        calls.add(String.valueOf(method));
        String sessionKey = p.get("session_key");
        Long viewer = null;
        List<String> secrets;
        if (sessionKey != null && !sessionKey.isEmpty()) {
            Integer uid = safe.sessionUid(sessionKey);
            if (uid == null) {
                return error(102, "会话已失效，请重新登录");
            }
            viewer = (long) uid;
            secrets = Collections.singletonList(safe.sessionSecret(sessionKey));
        } else {
            secrets = Arrays.asList("", SafeServer.APP_SECRET);
        }
        if (!signed(p, secrets) && !signed(withNulls(method, p), secrets)) {
            return error(104, "签名错误");
        }
        if ("batch.run".equals(method)) {
            JSONArray feed = new JSONArray(p.containsKey("method_feed") ? p.get("method_feed") : "[]");
            JSONArray answers = new JSONArray();
            for (int i = 0; i < feed.length(); i++) {
                JSONObject item = feed.getJSONObject(i);
                Map<String, String> itemParams = new TreeMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    itemParams.put(key, item.isNull(key) ? "" : String.valueOf(item.get(key)));
                }
                Object itemAnswer = answer(itemParams.get("method"), itemParams, Collections.<String, byte[]>emptyMap());
                answers.put(itemAnswer instanceof JSONArray ? error(3, "batch.run 不能嵌套") : itemAnswer);
            }
            return answers;
        }
        if (method == null || method.isEmpty()) {
            return error(3, "未知的方法");
        }
        // A call that some type of it is answered apart (e.g. comment.addComment of type 39, a live room's): "method#type".
        Method handler = methods.containsKey(method + "#" + p.get("type")) ? methods.get(method + "#" + p.get("type"))
                : methods.get(method);
        if (handler != null) {
            synchronized (this) {
                return ok(handler.call(new Call(p, files, viewer)));
            }
        }
        Object account = safe.answerApiCall("/api/" + method.replace('.', '/'), p, files);
        if (account == null) {
            System.err.println("UNANSWERED legacy " + method + " " + p.keySet());
        }
        return account != null ? account : error(3, "未知的方法：" + method);
    }

    /**
     * The parameters that some calls' signers always sign but leave out of the body when their value is null (the
     * client signs "key=" for them): those not sent are added as "".
     */
    private static final Map<String, List<String>> NULLABLE = new HashMap<>();

    static {
        NULLABLE.put("campuslibrary.addActivity",
                Arrays.asList("activityName", "description", "longitudeNew", "latitudeNew", "positionNew"));
    }

    private static Map<String, String> withNulls(String method, Map<String, String> p) {
        Map<String, String> all = new TreeMap<>(p);
        for (String key : NULLABLE.getOrDefault(method, Collections.<String>emptyList())) {
            all.putIfAbsent(key, "");
        }
        return all;
    }

    private static boolean signed(Map<String, String> p, List<String> secrets) {
        String sig = p.get("sig");
        if (sig == null) {
            return false;
        }
        StringBuilder whole = new StringBuilder();
        StringBuilder cut = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sig")) {
                String value = e.getValue();
                whole.append(e.getKey()).append('=').append(value);
                cut.append(e.getKey()).append('=').append(value.length() > 50 ? value.substring(0, 50) : value);
            }
        }
        for (String secret : secrets) {
            if (sig.equalsIgnoreCase(md5(whole + secret)) || sig.equalsIgnoreCase(md5(cut + secret))) {
                return true;
            }
        }
        return false;
    }

    /** The gateway's envelope (rspcode 1000 = delivered) around an answer. */
    private static JSONObject ok(JSONObject answer) throws JSONException {
        return answer.has("error_code") ? answer : answer.put("rspcode", 1000).put("errormsg", "");
    }

    static JSONObject error(int code, String message) throws JSONException {
        // Some screens show "msg" of an error answer.
        return new JSONObject().put("error_code", code).put("error_msg", message).put("msg", message)
                .put("rspcode", code).put("errormsg", message);
    }

    private boolean friends(long a, long b) {
        SafeServer.Account account = safe.account((int) a);
        return account != null && account.friends.contains((int) b);
    }

    /** Points for the first feed refresh of a day, for a signed-in user. */
    private JSONObject refreshPoints(Call c) throws JSONException {
        int points = 0;
        if (c.viewer != null) {
            long today = System.currentTimeMillis() / DAY;
            Long last = refreshPointDays.put(c.viewer, today);
            points = last != null && last == today ? 0 : refreshPoints;
        }
        return new JSONObject().put("fresh_character", points);
    }

    /** page (from 1) of the news, count items, newest first; iflike/ifcollection for the viewer. */
    private JSONObject recommendNews(Call c) throws JSONException {
        List<News> list = new ArrayList<>(news.values());
        Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
        int page = (int) Math.max(1, c.num("page", 1));
        int count = (int) Math.max(1, c.num("count", 10));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            items.put(newsJson(list.get(i), c.viewer));
        }
        return new JSONObject().put("result", new JSONObject().put("lists", items).put("total", list.size()));
    }

    /** A news article as the client's NewsBean reads it (times in seconds); iflike/ifcollection for the viewer. */
    static JSONObject newsJson(News n, Long viewer) throws JSONException {
        return new JSONObject().put("newsid", String.valueOf(n.id)).put("title", n.title).put("source", n.source)
                .put("author", n.author).put("channelid", n.channel).put("displaymode", n.displayMode)
                .put("commentcount", n.comments).put("likecount", n.likes.size())
                .put("iflike", viewer != null && n.likes.contains(viewer) ? 1 : 0)
                .put("ifcollection", viewer != null && n.collectors.contains(viewer) ? 1 : 0)
                .put("publishtime", n.time / 1000).put("ctime", n.time / 1000).put("wapurl", n.url).put("shareurl", n.url)
                .put("imgcount", 0).put("thumbnailimglists", new JSONArray());
    }

    /** The news articles, newest first (NewsApi). */
    synchronized List<News> newsList() {
        List<News> list = new ArrayList<>(news.values());
        Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    /** A user's profile; a signed-in viewer looking at someone else's is counted as a visit. */
    private JSONObject profileInfo(Call c) throws JSONException {
        long uid = c.num("uid", c.viewer == null ? 0 : c.viewer);
        SafeServer.Account account = safe.account((int) uid);
        if (account == null) {
            return error(10, "用户不存在");
        }
        if (c.viewer != null && c.viewer != uid) {
            visit(uid, c.viewer);
        }
        boolean friend = c.viewer != null && friends(c.viewer, uid);
        // What the user saved with profile.updateInfo: the region and the home town.
        JSONObject saved = MeApi.of(safe).profileValues(uid);
        JSONObject region = new JSONObject(saved.optString("update_region", "{}"));
        JSONObject home = new JSONObject(saved.optString("update_home_city", "{}"));
        return new JSONObject().put("user_id", uid).put("user_name", account.name).put("name", account.name)
                .put("tiny_url", account.headUrl).put("main_url", account.headUrl).put("large_url", account.headUrl)
                .put("is_default_head", account.headUrl.isEmpty() ? 1 : 0)
                .put("visitor_count", visits.getOrDefault(uid, Collections.<Long, Long>emptyMap()).size())
                .put("follow_status", friend ? 1 : 0).put("has_followed", friend ? 1 : 0)
                .put("friend_count", account.friends.size()).put("gender", account.gender)
                .put("pub_count", FeedApi.of(safe).followedBy(account).size()).put("sub_count", FeedApi.of(safe).fansOf(account).size())
                .put("region_info", new JSONObject().put("province_name", region.optString("province"))
                        .put("city_name", region.optString("city", account.city)).putOpt("region_id", region.opt("region_id")))
                .putOpt("hometown_province", home.opt("province")).putOpt("hometown_city", home.opt("city"))
                .put("school_list", ProfileApi.of(safe).legacySchools((int) uid))
                .putOpt("workplace_info", ProfileApi.of(safe).legacyWorks((int) uid))
                .put("recent_education_work", new JSONObject().put("name", account.school).put("type", 0))
                .put("fissionStep", account.fissionStep).putOpt("birth", c.viewer != null && c.viewer == uid || friend ? birth(uid) : null)
                .putOpt("bindMobile", c.viewer != null && c.viewer == uid ? account.mobile != null : null)
                // the store makes no one a live VIP (LiveApi's vip.getInfo answers 0 as well)
                .put("liveVipInfoList", new JSONArray().put(new JSONObject().put("liveVipState", 0)));
    }

    /**
     * phoneclient.newVerifyMobileBind / newBindMobile (mobile, verify_code): the safe store's own bind code sent to the
     * number, and the number bound with it (SafeServer's /api/user/newVerifyMobileBind and newBindMobile); an answer
     * without error carries none, as the legacy API's do.
     */
    private JSONObject bindMobile(Call c, String path) throws JSONException {
        Map<String, String> p = new TreeMap<>(c.p);
        p.put("phone_number", c.p.getOrDefault("mobile", ""));
        p.put("captcha", c.p.getOrDefault("verify_code", ""));
        JSONObject answer = (JSONObject) safe.answerApiCall(path, p, c.files);
        if (answer.optInt("error_code") == 0) {
            answer.remove("error_code");
        }
        return answer;
    }

    /**
     * phoneclient.sendBindMobileVerifyCode / bindMobile (mobile, verify_code), the contacts matching's bind: the same
     * bind codes, with the errors the two bind pages read, 105 a wrong number and 10009 a wrong code.
     */
    private JSONObject contactBind(Call c, String path) throws JSONException {
        JSONObject answer = bindMobile(c, path);
        int code = answer.optInt("error_code");
        return code == 10131 ? answer.put("error_code", 105) : code == 10134 ? answer.put("error_code", 10009) : answer;
    }

    /** user.getBindPhoneNumber: the number the signed-in user bound (SafeServer's account), "" when none. */
    private JSONObject bindPhoneNumber(Call c) throws JSONException {
        SafeServer.Account account = c.viewer == null ? null : safe.account((int) (long) c.viewer);
        if (account == null) {
            return error(102, "请先登录");
        }
        return new JSONObject().put("mobile", account.mobile == null ? "" : account.mobile);
    }

    /**
     * uid's birthday as ProfileDataHelper reads "birth": the one the user saved (profile.updateInfo), else the month
     * and day known (FeedApi's) with year "-1", which the client reads as a birthday without a year, else all unknown.
     */
    private JSONObject birth(long uid) throws JSONException {
        JSONObject values = MeApi.of(safe).profileValues(uid);
        if (values.has("update_birthday")) {
            JSONObject saved = new JSONObject(values.getString("update_birthday"));
            return new JSONObject().put("year", saved.optString("year", "-1")).put("month", saved.optInt("month"))
                    .put("day", saved.optInt("day"));
        }
        int[] day = FeedApi.of(safe).birthday(uid);
        return new JSONObject().put("year", "-1").put("month", day == null ? 0 : day[0]).put("day", day == null ? 0 : day[1]);
    }

    /** A visit of viewer to uid's profile, the latest last. */
    private void visit(long uid, long viewer) {
        visits.computeIfAbsent(uid, k -> new LinkedHashMap<>()).remove(viewer);
        visits.get(uid).put(viewer, System.currentTimeMillis());
    }

    /** The signed-in caller's footprint on uid's profile: his visit to uid, as visitors.get lists it. */
    private JSONObject setFootPrint(Call c) throws JSONException {
        long uid = c.num("uid", 0);
        if (c.viewer == null) {
            return error(102, "请先登录");
        }
        if (safe.account((int) uid) == null) {
            return error(10, "用户不存在");
        }
        if (c.viewer != uid) {
            visit(uid, c.viewer);
        }
        return new JSONObject().put("result", 1);
    }

    /** The latest visitors of uid, shown to uid only. */
    private JSONObject visitorsGet(Call c) throws JSONException {
        long uid = c.num("uid", 0);
        if (c.viewer == null || c.viewer != uid) {
            return error(200, "没有权限查看访客");
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<>(visits.getOrDefault(uid, Collections.<Long, Long>emptyMap()).entrySet());
        Collections.reverse(list);
        int page = (int) Math.max(1, c.num("page", 1));
        int size = (int) Math.max(1, c.num("page_size", 10));
        // The visitors page of the may-meet screen (type 4 without a source) shows "time" as the count of common
        // friends; the other visitor lists show it as the time of the visit.
        boolean commonCount = c.num("type", 0) == 4 && !c.p.containsKey("source");
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            SafeServer.Account visitor = safe.account((int) (long) list.get(i).getKey());
            SafeServer.Account owner = safe.account((int) uid);
            Set<Integer> common = new HashSet<>(owner == null ? Collections.<Integer>emptySet() : owner.friends);
            common.retainAll(visitor == null ? Collections.<Integer>emptySet() : visitor.friends);
            items.put(new JSONObject().put("user_id", list.get(i).getKey())
                    .put("time", commonCount ? common.size() : list.get(i).getValue()).put("shared_friends_count", common.size())
                    .put("user_name", visitor == null ? "" : visitor.name).put("tiny_url", visitor == null ? "" : visitor.headUrl)
                    .put("gender", visitor == null ? 0 : visitor.gender).put("is_friend", friends(uid, list.get(i).getKey()) ? 1 : 0));
        }
        return new JSONObject().put("visitor_list", items).put("count", list.size());
    }

    /** Who sees the group entry of the FIND tab, and whether the parking entry is shown. */
    private JSONObject showGroupIds(Call c) throws JSONException {
        StringBuilder ids = new StringBuilder();
        for (long uid : groupEntryUsers) {
            ids.append(ids.length() > 0 ? "," : "").append(uid);
        }
        return new JSONObject().put("groupshowUids", ids.toString()).put("parkingSpace", parkingEntry ? 1 : 0);
    }

    private JSONObject adBar(String slotId) throws JSONException {
        JSONObject bar = slotId == null ? null : adBars.get(slotId);
        if (bar == null) {
            return new JSONObject().put("result", 0).put("data", "");
        }
        return new JSONObject(bar.toString()).put("result", 1);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
