// Stands in for the program's REST API (network/configs/NetWorkUrlConfig.getBaseUrl(): https://api.app.example,
// request builders in net/*NetManager posting JSON through network/clients/CommonOkHttpClient). An HTTP server on
// 127.0.0.1 (ephemeral port) with an in-memory store of banners; users and sessions are SafeServer's. A request
// is a JSON object of the common parameters (appKey, callId, sessionKey, uid, clientInfo ...) plus its own, with
// "sig" = MD5 of the sorted key=value pairs (values cut to 50 characters, objects as JSON) + the session's
// secret_key ("" without a session). Answers are {"errorCode": 0, "errorMsg": "", ...}; a bad signature or an
// unknown session gives errorCode 104 / 102, an unknown path HTTP 404 (printed to standard error as UNANSWERED).
// Served: POST /banner/v1/getBannerFromNacos (the FIND tab's banners of the requested version); the account calls
// in AccountApi (the unsigned ones before a sign-in: AccountApi.UNSIGNED); the profile calls in ProfileApi; the
// friend, chat-group, nearby and interest-group calls in SocialApi (its routes); the face-to-face group calls
// (/im/v1/group/f2f, /notify/v1/createF2FGroup, listF2FMember, reportF2FJoin) in F2fApi; /im/v1/data/move in MoveApi;
// the IM signature, group dismissal and friend list (/notify/v1/getUserSig, destroyGroup, /buddy/v1/getFullFriendInfoAsync) in ChatApi;
// the posts, comments,
// likes and topics (/topic/v1.0.0/detail|follow|followList) in FeedApi; /topic/v1.0.0/hotList in MediaApi; the
// settings, verification and security calls in MeApi. GET calls carry the
// parameters in the query. POST /upload/v1/upload (multipart: the signed parameters as text parts, the files as
// "files" parts; a session needed) keeps each file and answers data.fileInfoList [{domainUrl, url, fileName (the
// part's file name), fileSize, errorCode, and for a picture imageInfoList [{type large|main|head|tiny, url: the
// address that serves it}]}]; GET /upload/v1/file/<n>.<ext> serves a kept file.
// The program is pointed at it with the system property renren.setting.ONLINE_API (baseUrl()); LocalServers sets it.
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RestApiServer {

    /** A banner of the FIND tab. state 1: shown. version: the client version it is for ("": every version). */
    public static class Banner {
        public final int id;
        public String imgUrl, url, text, version = "";
        public int state = 1;

        Banner(int id) {
            this.id = id;
        }
    }

    /** A call that a part of the API (SocialApi) answers: its parameters and the signed-in user (null: none). */
    public interface Route {
        JSONObject answer(JSONObject p, Integer uid) throws JSONException;
    }

    private final HttpServer server;
    private final SafeServer safe;
    private final Map<String, Route> routes = new java.util.HashMap<>();
    private final List<Banner> banners = new ArrayList<>();
    /** Uploaded files by the path they are served under. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private int bannerPeriod = 5000;
    private final AccountApi account;
    private final ProfileApi profile;

    public RestApiServer(SafeServer safe) throws IOException {
        this.safe = safe;
        account = AccountApi.of(safe);
        profile = ProfileApi.of(safe);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "RestApiServer");
            t.setDaemon(true);
            return t;
        }));
        SocialApi.of(safe).installRoutes(routes);
        FeedApi.of(safe).installRoutes(routes);
        MeApi.of(safe).installRoutes(routes);
        MediaApi.installRoutes(safe, routes);
        new F2fApi(safe).installRoutes(routes);
        MoveApi.of(safe).installRoutes(routes);
        ChatApi.of(safe).installRoutes(routes);
        SearchApi.of(safe).installRoutes(routes);
        GroupApi.of(safe).installRoutes(routes);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What NetWorkUrlConfig.getBaseUrl() points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized Banner addBanner(String imgUrl, String url, String text) {
        Banner banner = new Banner(banners.size() + 1);
        banner.imgUrl = imgUrl;
        banner.url = url;
        banner.text = text;
        banners.add(banner);
        return banner;
    }

    public synchronized void setBannerPeriod(int millis) {
        bannerPeriod = millis;
    }

    /** The account calls' store (sent codes, picture codes, restrictions). */
    public AccountApi account() {
        return account;
    }

    /** The profile calls' store (profile fields, education and work entries, school directory). */
    public ProfileApi profile() {
        return profile;
    }

    public List<String> paths() {
        synchronized (paths) {
            return new ArrayList<>(paths);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        byte[] file = path.startsWith("/upload/v1/file/") ? uploads.get(path) : null;
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        JSONObject answer;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> files = new java.util.LinkedHashMap<>();
            List<String> fileNames = new ArrayList<>();
            JSONObject params;
            if (type.startsWith("multipart/form-data")) {
                Map<String, String> form = new TreeMap<>();
                LegacyApiServer.parseMultipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), form, files);
                java.util.regex.Matcher named = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"")
                        .matcher(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
                while (named.find()) {
                    fileNames.add(new String(named.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
                params = new JSONObject(form);
                text = "";
            } else {
                params = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            }
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            answer = answer(path, params, nested(text));
            if (path.equals("/upload/v1/upload") && answer != null && answer.optInt("errorCode") == 0) {
                answer = upload(files, fileNames);
            }
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            System.err.println("UNANSWERED rest " + exchange.getRequestURI().getPath());
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject p, Map<String, String> nested) throws JSONException {
        String sessionKey = p.optString("sessionKey", "");
        String secret = "";
        if (AccountApi.UNSIGNED.contains(path) && !p.has("sig")) {
            return account.answer(path, p, null);
        }
        if (!sessionKey.isEmpty()) {
            secret = safe.sessionSecret(sessionKey);
            if (secret == null) {
                return error(102, "会话已失效，请重新登录");
            }
        }
        // GET calls add clientInfo after signing.
        JSONObject signed = new JSONObject(p.toString());
        signed.remove("clientInfo");
        // Objects and arrays are signed as the client's JSON text wrote them (e.g. 0.0, which org.json prints as 0).
        JSONObject written = new JSONObject(p.toString());
        for (Map.Entry<String, String> e : nested.entrySet()) {
            written.put(e.getKey(), e.getValue());
        }
        if (!LegacyApiServer.md5(signBase(p) + secret).equalsIgnoreCase(p.optString("sig"))
                && !LegacyApiServer.md5(signBase(signed) + secret).equalsIgnoreCase(p.optString("sig"))
                && !LegacyApiServer.md5(signBase(written) + secret).equalsIgnoreCase(p.optString("sig"))) {
            return error(104, "签名错误");
        }
        switch (path) {
            case "/banner/v1/getBannerFromNacos":
                return banners(p.optString("version", ""));
            case "/upload/v1/upload":
                return sessionKey.isEmpty() ? error(102, "请先登录") : ok();
            default:
                Route route = routes.get(path.replace("//", "/"));
                if (route != null) {
                    return route.answer(p, sessionKey.isEmpty() ? null : safe.sessionUid(sessionKey));
                }
                JSONObject answer = account.answer(path, p, sessionKey.isEmpty() ? null : safe.sessionUid(sessionKey));
                return answer != null ? answer : profile.answer(path, p, sessionKey.isEmpty() ? null : safe.sessionUid(sessionKey));
        }
    }

    /** The top-level values of a JSON object text that are objects or arrays, as written, by key. */
    private static Map<String, String> nested(String body) {
        Map<String, String> values = new java.util.HashMap<>();
        int depth = 0, start = 0;
        String key = "";
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '"') {
                int from = i;
                for (i++; body.charAt(i) != '"'; i++) {
                    i += body.charAt(i) == '\\' ? 1 : 0;
                }
                key = depth == 1 ? body.substring(from + 1, i) : key;
            } else if (c == '{' || c == '[') {
                start = ++depth == 2 ? i : start;
            } else if ((c == '}' || c == ']') && --depth == 1) {
                values.put(key, body.substring(start, i + 1));
            }
        }
        return values;
    }

    /** An uploaded file by the path that serves it (/upload/v1/file/<n>.<ext>), or null. */
    public byte[] kept(String path) {
        return uploads.get(path);
    }

    /** Keeps the uploaded files; each is served under its own path and answered with the file name it was sent with. */
    private synchronized JSONObject upload(Map<String, byte[]> files, List<String> names) throws JSONException {
        JSONArray list = new JSONArray();
        int i = 0;
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String url = "/upload/v1/file/" + (uploads.size() + 1) + ".jpg";
            uploads.put(url, f.getValue());
            String name = i < names.size() ? names.get(i) : f.getKey();
            i++;
            JSONObject info = new JSONObject().put("domainUrl", baseUrl()).put("url", url).put("fileName", name)
                    .put("fileSize", f.getValue().length).put("errorCode", 0);
            if (isPicture(f.getValue())) {
                JSONArray sizes = new JSONArray();
                for (String size : new String[] {"large", "main", "head", "tiny"}) {
                    sizes.put(new JSONObject().put("type", size).put("url", baseUrl() + url));
                }
                info.put("imageInfoList", sizes);
            }
            list.put(info);
        }
        return ok().put("data", new JSONObject().put("fileInfoList", list));
    }

    private static boolean isPicture(byte[] file) {
        try {
            return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The signed text: sorted key=value pairs but sig, each value cut to 50 characters. */
    private static String signBase(JSONObject p) throws JSONException {
        Map<String, String> sorted = new TreeMap<>();
        for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sorted.put(key, p.isNull(key) ? "" : String.valueOf(p.get(key)));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getKey().equals("sig")) {
                String value = e.getValue();
                sb.append(e.getKey()).append('=').append(value.length() > 50 ? value.substring(0, 50) : value);
            }
        }
        return sb.toString();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMsg", "");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", message);
    }

    /** The shown banners for the client version (and those for every version). */
    private JSONObject banners(String version) throws JSONException {
        JSONArray data = new JSONArray();
        for (Banner b : banners) {
            if (b.state == 1 && (b.version.isEmpty() || b.version.equals(version))) {
                data.put(new JSONObject().put("id", b.id).put("imgUrl", b.imgUrl).put("url", b.url).put("text", b.text)
                        .put("state", b.state).put("version", b.version.isEmpty() ? version : b.version));
            }
        }
        return ok().put("isBannerShow", data.length() > 0 ? 1 : 0).put("switchPeriod", bannerPeriod).put("data", data);
    }
}
