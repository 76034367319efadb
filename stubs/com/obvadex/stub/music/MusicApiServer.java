// Stands in for the music API server that the bundled music SDK (com.baidu.music) calls: its OAuth
// token and authorize calls (/oauth/2.0/*), the REST calls under /rest/2.0/music/ (song links, new
// songs, lossless and HD lists, official playlists, radio, lyric search, recommendations, audio ads,
// cloud song lists, lossless purchase, user info), the fingerprint upload (/file/2.0/music/song/afp),
// the flow-product check (/v1/restserver/ting), the log pixels (*.gif), and the files it links to
// (/file/*, /lrc/*, /ad/*, /show/*): each song and audio ad is a tone of its own, encoded as MP3 (or
// FLAC) by the served ffmpeg (FFmpegProgram).
// A small HTTP/1.1 server on 127.0.0.1 (ephemeral port) with an in-memory catalogue (songs, radio
// channels, playlists, ads), registered apps, issued tokens, users, orders and logs; every answer is
// computed from what it holds and what the client sent (signed calls are checked against the
// session secret the server issued). The SDK is pointed at it with the setting
// com.baidu.music.Config.setServer(baseUrl()) (or the system property baidu.music.server).
package com.obvadex.stub.music;

import com.meltavex.videoaudio.sdk.FFmpegProgram;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MusicApiServer {

    // answer codes of the API (the SDK maps 22000 to OK)
    public static final int OK = 22000;
    public static final int NO_RESULT = 22001;
    public static final int BAD_PARAM = 22005;
    public static final int INVALID_TOKEN = 110;
    public static final int BAD_SIGN = 104;
    public static final int NOT_PAID = 22465;
    public static final int NO_PERMISSION = 22466;
    public static final int AFP_DATA_INVALID = 22900;
    public static final int AFP_MATCH_FAIL = 22903;

    /** Seconds a token lives. */
    public static final long TOKEN_LIFETIME = 30L * 24 * 3600;
    /** Price of a lossless song, in fen. */
    public static final int LOSSLESS_PRICE = 200;

    /** How the client cuts its fingerprint sample (the SDK's default PCMConfig). */
    static final long FP_BIT_RATE = 128000;
    static final double FP_END_TIME = 10.0;
    static final long FP_MD5_WINDOW_MS = 2000;

    public static class Song {
        public final long id;
        public String title;
        public String artist;
        public String artistId = "";
        public String album = "";
        public String albumId = "";
        public String lyric = "";
        /** "1" own copy, "2"/"3" a third party's copy (shown with a link). */
        public String resourceType = "1";
        public int durationSec = 20;
        public boolean lossless;
        public final long added;
        private final Map<String, byte[]> files = new HashMap<>();

        Song(long id, String title, String artist, long added) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.added = added;
        }

        /**
         * The song's audio file at a bitrate ("128", "192", "320" MP3, "1000"/"flac" FLAC, "2000" a 30 s lossless
         * clip): the song's own tone, made once.
         */
        public synchronized byte[] audio(String bitrate) {
            int seconds = "2000".equals(bitrate) ? Math.min(durationSec, 30) : durationSec;
            return files.computeIfAbsent(bitrate + "/" + seconds, key -> tone(id, seconds * 1000, kbps(bitrate)));
        }

        static int kbps(String bitrate) {
            if ("flac".equals(bitrate) || "1000".equals(bitrate) || "2000".equals(bitrate)) {
                return 1000;
            }
            try {
                return Integer.parseInt(bitrate);
            } catch (NumberFormatException e) {
                return 128;
            }
        }
    }

    public static class Channel {
        public final String id;
        public final String name;
        public final String artistId;
        public final String category;
        public final List<Song> songs = new ArrayList<>();

        Channel(String id, String name, String artistId, String category) {
            this.id = id;
            this.name = name;
            this.artistId = artistId;
            this.category = category;
        }
    }

    public static class Playlist {
        public final String id;
        public final String title;
        public final String tag;
        public String desc = "";
        public int listens;
        public final List<Song> songs = new ArrayList<>();

        Playlist(String id, String title, String tag) {
            this.id = id;
            this.title = title;
            this.tag = tag;
        }
    }

    public static class Ad {
        public final int id;
        public final int audioMs;
        public String displayType = "2";
        public int showSec = 5;
        public String webUrl = "";

        Ad(int id, int audioMs) {
            this.id = id;
            this.audioMs = audioMs;
        }

        byte[] audio() {
            return tone(id, audioMs, 128);
        }
    }

    /**
     * A tone of its own for each id (100 Hz and 10 Hz more for each id), ms long, as the served ffmpeg encodes it:
     * MP3 at the kbps, or FLAC from 1000 kbps on (lossless).
     */
    static byte[] tone(long id, int ms, int kbps) {
        try {
            File file = File.createTempFile("music-" + id + "-", kbps >= 1000 ? ".flac" : ".mp3");
            try {
                if (FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                        "sine=frequency=" + (100 + 10 * (id % 1000)) + ":sample_rate=44100:duration=" + ms / 1000.0,
                        "-b:a", kbps + "k", file.getPath())) != 0) {
                    throw new IOException("ffmpeg made no audio");
                }
                return Files.readAllBytes(file.toPath());
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static class Token {
        final String clientId;
        final String user;
        final String accessToken;
        final String refreshToken;
        final String sessionKey;
        final String sessionSecret;
        final String scope;

        Token(String clientId, String user, String scope, AtomicLong seq) {
            this.clientId = clientId;
            this.user = user;
            this.scope = scope == null ? "" : scope;
            long n = seq.incrementAndGet();
            accessToken = "at." + n + "." + md5(clientId + "|" + user + "|" + n);
            refreshToken = "rt." + n + "." + md5("r" + clientId + n);
            sessionKey = "sk." + n;
            sessionSecret = md5("secret" + clientId + n + System.nanoTime());
        }
    }

    static class Order {
        final String id;
        final String user;
        final long songId;
        boolean notifiedPaid;
        boolean settled;

        Order(String id, String user, long songId) {
            this.id = id;
            this.user = user;
            this.songId = songId;
        }
    }

    private final Map<String, String> apps = new LinkedHashMap<>();
    private final Map<Long, Song> songs = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private final Map<String, Token> tokensBySession = new LinkedHashMap<>();
    private final Map<String, Token> tokensByAccess = new LinkedHashMap<>();
    private final Map<String, Token> tokensByRefresh = new LinkedHashMap<>();
    private final Map<String, Set<Long>> purchases = new LinkedHashMap<>();
    private final Map<String, Set<Long>> favourites = new LinkedHashMap<>();
    private final Map<String, Map<String, List<String>>> cloudLists = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<String> adFeedback = new CopyOnWriteArrayList<>();
    private final AtomicLong seq = new AtomicLong();
    private String signedInUser;
    private int adFirstInsertSongNum = 0;
    private int adMaxPerSong = 1;

    private ServerSocket socket;
    private Thread acceptor;
    private volatile boolean running;

    /** A server holding a small catalogue: songs of two artists, two radio channels, one playlist, one ad. */
    public MusicApiServer() {
        Song a1 = addSong("Morning Light", "Lin Qing");
        a1.artistId = "88";
        a1.album = "First Light";
        a1.albumId = "801";
        a1.lyric = "[ti:Morning Light]\n[00:01.00]the sky turns grey\n[00:05.50]and then turns gold\n";
        Song a2 = addSong("River Road", "Lin Qing");
        a2.artistId = "88";
        a2.album = "First Light";
        a2.albumId = "801";
        a2.lossless = true;
        a2.lyric = "[00:00.50]down the river road\n[00:04.00]we walked alone\n";
        Song b1 = addSong("Night Market", "Zhou Ming");
        b1.artistId = "99";
        b1.resourceType = "2";
        Song b2 = addSong("Paper Boats", "Zhou Ming");
        b2.artistId = "99";
        b2.lossless = true;
        Channel pop = addChannel("public_tuijian_ktv", "KTV hits", null, "public");
        pop.songs.add(a1);
        pop.songs.add(b1);
        pop.songs.add(b2);
        Channel lin = addChannel("artist_88", "Lin Qing radio", "88", "artist");
        lin.songs.add(a1);
        lin.songs.add(a2);
        Playlist p = addPlaylist("7001", "Quiet evening", "calm");
        p.desc = "songs for a quiet evening";
        p.songs.add(a2);
        p.songs.add(b2);
        addAd(501, 3000);
    }

    // ---- catalogue and accounts ----

    public synchronized void registerApp(String clientId, String clientSecret) {
        apps.put(clientId, clientSecret);
    }

    public synchronized Song addSong(String title, String artist) {
        long id = 1000 + songs.size() + 1;
        Song song = new Song(id, title, artist, seq.incrementAndGet());
        songs.put(id, song);
        return song;
    }

    public synchronized Song song(long id) {
        return songs.get(id);
    }

    public synchronized Channel addChannel(String id, String name, String artistId, String category) {
        Channel channel = new Channel(id, name, artistId, category);
        channels.put(id, channel);
        return channel;
    }

    public synchronized Playlist addPlaylist(String id, String title, String tag) {
        Playlist playlist = new Playlist(id, title, tag);
        playlists.put(id, playlist);
        return playlist;
    }

    public synchronized Ad addAd(int id, int audioMs) {
        Ad ad = new Ad(id, audioMs);
        ads.add(ad);
        return ad;
    }

    /** Ad rules handed out: ads from the song after the first n songs, at most max per song. */
    public synchronized void setAdTactics(int firstInsertSongNum, int maxPerSong) {
        adFirstInsertSongNum = firstInsertSongNum;
        adMaxPerSong = maxPerSong;
    }

    /** The user who is signed in on the authorize page (null: nobody, authorize is refused). */
    public synchronized void signIn(String user) {
        signedInUser = user;
    }

    /** Alipay's notice to this server that the order was paid. */
    public synchronized boolean notifyPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.notifiedPaid = true;
        return true;
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    public synchronized boolean hasBought(String user, long songId) {
        Set<Long> bought = purchases.get(user);
        return bought != null && bought.contains(songId);
    }

    /** Query strings of the log pixels received, in order. */
    public List<String> logs() {
        return new ArrayList<>(logs);
    }

    /** "adId:type" of the ad feedback received. */
    public List<String> adFeedback() {
        return new ArrayList<>(adFeedback);
    }

    /** The fingerprint (begin and end MD5) the client computes for the song's 128 kbps file. */
    public static String[] fingerprint(byte[] file) {
        int end = (int) Math.min(file.length, (long) (FP_END_TIME * FP_BIT_RATE / 8));
        int window = (int) Math.min(end, FP_MD5_WINDOW_MS * FP_BIT_RATE / 8000);
        return new String[] {md5(file, 0, window), md5(file, end - window, window)};
    }

    // ---- server ----

    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        acceptor = new Thread(this::acceptLoop, "MusicApiServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "MusicApiServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    static class Request {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
    }

    static class Response {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();

        static Response json(JSONObject json) {
            Response r = new Response();
            r.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request request = readRequest(in, out);
            if (request == null) {
                return;
            }
            Response response;
            try {
                response = handle(request);
            } catch (JSONException | RuntimeException e) {
                response = new Response();
                response.status = 500;
                response.contentType = "text/plain";
                response.body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
            head.append("Content-Type: ").append(response.contentType).append("\r\n");
            head.append("Content-Length: ").append(response.body.length).append("\r\n");
            for (Map.Entry<String, String> h : response.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(request.method)) {
                out.write(response.body);
            }
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            default: return "Error";
        }
    }

    private static Request readRequest(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        Request r = new Request();
        r.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        r.path = q >= 0 ? target.substring(0, q) : target;
        if (q >= 0) {
            parseQuery(target.substring(q + 1), r.params);
        }
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        String length = r.headers.get("content-length");
        if (length != null) {
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            // A body is read only when Content-Length is given. A chunked body, which an HTTP/1.1
            // client may send instead, is not read here, and such a request keeps an empty body.
            int n = Integer.parseInt(length);
            byte[] body = new byte[n];
            int read = 0;
            while (read < n) {
                int k = in.read(body, read, n - read);
                if (k < 0) {
                    break;
                }
                read += k;
            }
            r.body = body;
        }
        return r;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    private static void parseQuery(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                String value = URLDecoder.decode(eq >= 0 ? pair.substring(eq + 1) : "", "UTF-8");
                into.put(name, value);
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }

    // ---- routing ----

    private synchronized Response handle(Request r) throws JSONException {
        String path = r.path;
        if (path.endsWith(".gif")) {
            logs.add(path + "?" + queryOf(r.params));
            Response ok = new Response();
            ok.contentType = "image/gif";
            return ok;
        }
        if (path.equals("/oauth/2.0/token")) {
            return token(r);
        }
        if (path.equals("/oauth/2.0/authorize")) {
            return authorize(r);
        }
        if (path.startsWith("/file/2.0/music/song/afp")) {
            if (!tokensByAccess.containsKey(r.params.get("access_token"))) {
                return error(INVALID_TOKEN, "invalid access token");
            }
            return fingerprintMatch(r);
        }
        if (path.startsWith("/file/")) {
            return songFile(r, path.substring("/file/".length()));
        }
        if (path.startsWith("/lrc/")) {
            Song song = songs.get(parseLong(path.substring(5).replace(".lrc", "")));
            return song == null || song.lyric.isEmpty() ? notFound() : text(song.lyric);
        }
        if (path.startsWith("/ad/") && path.endsWith(".mp3")) {
            for (Ad ad : ads) {
                if (path.equals("/ad/" + ad.id + ".mp3")) {
                    return bytes(ad.audio(), "audio/mpeg", r);
                }
            }
            return notFound();
        }
        if (path.startsWith("/show/")) {
            return text("third-party page of song " + path.substring(6));
        }
        if (path.equals("/v1/restserver/ting")) {
            return flowProduct(r);
        }
        int rest = path.indexOf("/rest/2.0/");
        if (rest < 0) {
            return notFound();
        }
        String call = path.substring(rest + "/rest/2.0/".length());
        Token caller = authenticate(r);
        if (caller == null) {
            return error(r.params.containsKey("sign") ? BAD_SIGN : INVALID_TOKEN, "invalid credentials");
        }
        switch (call) {
            case "music/song/playlink":
            case "music/song/downlink":
            case "music/song/info":
                return songLink(r, caller);
            case "music/song/songBitrate":
                return songAllRates(r);
            case "music/song/higherInfo":
                return songWithFiles(songs.get(parseLong(r.params.get("songid"))), "2000");
            case "music/song/recommand":
                return recommend(r);
            case "music/song/audio":
                return fileMatch(r);
            case "music/plaza/newarrival":
                return newArrivals(r);
            case "music/hot/highsong":
            case "music/hot/highsonglist":
                return losslessSongs(r);
            case "music/lossless/usersonglist":
                return userLossless(r, caller);
            case "music/lossless/playinfo":
                return losslessPlayInfo(r, caller);
            case "music/lossless/buysong":
                return buySong(r, caller);
            case "music/lossless/paycallback":
                return payCallback(r, caller);
            case "music/officialdiy/getGeDanList":
                return playlistList(r);
            case "music/officialdiy/getGeDanInfo":
                return playlistInfo(r);
            case "music/officialdiy/getGeDanCategory":
                return playlistTags(r);
            case "music/radio/catalog":
                return radioCatalog();
            case "music/radio/songlist":
                return channelSongs(channels.get(r.params.get("channelid")), r);
            case "music/radio/artistsonglist":
                return channelSongs(artistChannel(r.params.get("artist_id")), r);
            case "music/radio/serv":
                return userRadio(caller, false);
            case "music/radio/getFavoriteSong":
                return userRadio(caller, true);
            case "music/radio/playAction":
                return radioAction(r, caller);
            case "music/search/lrcpic":
                return lyricSearch(r, true);
            case "music/search/lrc":
                return lyricSearch(r, false);
            case "music/ad/start":
                return ok(new JSONObject());
            case "music/ad/tactics":
                return adTactics();
            case "music/ad/material":
                return adMaterial();
            case "music/ad/feedback":
                adFeedback.add(r.params.get("ad_id") + ":" + r.params.get("type"));
                return ok(new JSONObject());
            case "music/cloud/addSonglist":
            case "music/cloud/addSongToSonglist":
                return cloud(call, r, caller);
            case "music/user/getUserBaseInfo":
            case "passport/users/getLoggedInUser":
            case "music/vip/uservipinfo":
                return userInfo(caller);
            default:
                return notFound();
        }
    }

    // ---- OAuth ----

    private Response token(Request r) throws JSONException {
        String grant = r.params.get("grant_type");
        Token token;
        if ("client_credentials".equals(grant)) {
            String secret = apps.get(r.params.get("client_id"));
            if (secret == null || !secret.equals(r.params.get("client_secret"))) {
                return oauthError("invalid_client", "unknown client id or wrong secret");
            }
            token = issue(r.params.get("client_id"), null, r.params.get("scope"));
        } else if ("refresh_token".equals(grant)) {
            Token old = tokensByRefresh.get(r.params.get("refresh_token"));
            String secret = apps.get(r.params.get("client_id"));
            if (old == null || secret == null || !secret.equals(r.params.get("client_secret"))
                    || !old.clientId.equals(r.params.get("client_id"))) {
                return oauthError("invalid_grant", "refresh token is not valid");
            }
            forget(old);
            token = issue(old.clientId, old.user, old.scope);
        } else {
            return oauthError("unsupported_grant_type", "grant type not supported");
        }
        JSONObject json = new JSONObject();
        json.put("access_token", token.accessToken);
        json.put("refresh_token", token.refreshToken);
        json.put("session_key", token.sessionKey);
        json.put("session_secret", token.sessionSecret);
        json.put("scope", token.scope);
        // expires_in is reported, yet nothing here ever expires a token or refuses one for its
        // age. Under OAuth 2.0, an access token stops being accepted once this lifetime has run
        // out.
        json.put("expires_in", String.valueOf(TOKEN_LIFETIME));
        return Response.json(json);
    }

    private Response authorize(Request r) {
        String redirect = r.params.get("redirect_uri");
        if (redirect == null || !apps.containsKey(r.params.get("client_id"))) {
            return oauthError("invalid_client", "unknown client id");
        }
        StringBuilder location = new StringBuilder(redirect).append('#');
        if (signedInUser == null) {
            location.append("error=access_denied&error_description=").append(enc("user did not sign in"));
        } else {
            Token token = issue(r.params.get("client_id"), signedInUser, r.params.get("scope"));
            location.append("expires_in=").append(TOKEN_LIFETIME)
                    .append("&access_token=").append(enc(token.accessToken))
                    .append("&refresh_token=").append(enc(token.refreshToken))
                    .append("&session_key=").append(enc(token.sessionKey))
                    .append("&session_secret=").append(enc(token.sessionSecret))
                    .append("&scope=").append(enc(token.scope));
        }
        Response response = new Response();
        response.status = 302;
        response.headers.put("Location", location.toString());
        return response;
    }

    /** Issues a user token for the signed-in user directly (what the authorize page gives the app). */
    public synchronized Map<String, String> issueUserToken(String clientId, String user) {
        Token token = issue(clientId, user, "music_userdata_basic");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("access_token", token.accessToken);
        values.put("refresh_token", token.refreshToken);
        values.put("session_key", token.sessionKey);
        values.put("session_secret", token.sessionSecret);
        values.put("expires_in", String.valueOf(TOKEN_LIFETIME));
        return values;
    }

    private Token issue(String clientId, String user, String scope) {
        Token token = new Token(clientId, user, scope, seq);
        tokensBySession.put(token.sessionKey, token);
        tokensByAccess.put(token.accessToken, token);
        tokensByRefresh.put(token.refreshToken, token);
        return token;
    }

    private void forget(Token token) {
        tokensBySession.remove(token.sessionKey);
        tokensByAccess.remove(token.accessToken);
        tokensByRefresh.remove(token.refreshToken);
    }

    /**
     * The token the call was made with: an access_token, or a session_key whose secret signs the
     * other parameters (MD5 of "k=v" in name order, then the secret).
     */
    private Token authenticate(Request r) {
        String access = r.params.get("access_token");
        if (access != null && !access.isEmpty() && !r.params.containsKey("session_key")) {
            return tokensByAccess.get(access);
        }
        Token token = tokensBySession.get(r.params.get("session_key"));
        if (token == null) {
            return null;
        }
        TreeMap<String, String> signed = new TreeMap<>(r.params);
        String sign = signed.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(token.sessionSecret);
        return md5(sb.toString()).equals(sign) ? token : null;
    }

    // ---- songs ----

    private String link(String rest) {
        return baseUrl() + rest;
    }

    private JSONObject songJson(Song s) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("song_id", String.valueOf(s.id));
        json.put("title", s.title);
        json.put("author", s.artist);
        json.put("artist_id", s.artistId);
        json.put("album_title", s.album);
        json.put("album_id", s.albumId);
        json.put("resource_type", s.resourceType);
        json.put("all_rate", s.lossless ? "128,192,320,flac" : "128,192,320");
        if (!s.lyric.isEmpty()) {
            json.put("lrclink", link("/lrc/" + s.id + ".lrc"));
        }
        return json;
    }

    private JSONObject fileJson(Song s, String bitrate) throws JSONException {
        String ext = Song.kbps(bitrate) >= 1000 ? "flac" : "mp3";
        JSONObject file = new JSONObject();
        file.put("file_link", link("/file/" + s.id + "_" + bitrate + "." + ext));
        file.put("file_size", String.valueOf(s.audio(bitrate).length));
        file.put("file_bitrate", String.valueOf(Song.kbps(bitrate)));
        file.put("file_extension", ext);
        file.put("file_duration", String.valueOf("2000".equals(bitrate) ? Math.min(s.durationSec, 30) : s.durationSec));
        file.put("show_link", "1".equals(s.resourceType) ? "" : link("/show/" + s.id));
        return file;
    }

    private Response songWithFiles(Song s, String... bitrates) throws JSONException {
        if (s == null) {
            return error(BAD_PARAM, "no such song");
        }
        JSONObject json = new JSONObject();
        json.put("songinfo", songJson(s));
        JSONArray files = new JSONArray();
        for (String bitrate : bitrates) {
            files.put(fileJson(s, bitrate));
        }
        json.put("files", files);
        return ok(json);
    }

    private Response songLink(Request r, Token caller) throws JSONException {
        Song s = songs.get(parseLong(r.params.get("songid")));
        String bitrate = r.params.getOrDefault("bit", "128");
        int kbps = Song.kbps(bitrate);
        if (s == null || (kbps >= 1000 && !s.lossless)) {
            return error(BAD_PARAM, "no such song or bitrate");
        }
        if (kbps >= 192 && caller.user == null) {
            return error(NO_PERMISSION, "sign in for high-quality links");
        }
        if (kbps >= 1000 && !hasBought(caller.user, s.id)) {
            return error(NOT_PAID, "lossless song not bought");
        }
        return songWithFiles(s, bitrate);
    }

    private Response songAllRates(Request r) throws JSONException {
        Song s = songs.get(parseLong(r.params.get("songid")));
        if (s == null) {
            return error(BAD_PARAM, "no such song");
        }
        return s.lossless ? songWithFiles(s, "128", "192", "320", "flac") : songWithFiles(s, "128", "192", "320");
    }

    private Response songFile(Request r, String name) {
        int us = name.indexOf('_');
        int dot = name.lastIndexOf('.');
        if (us < 0 || dot < us) {
            return notFound();
        }
        Song s = songs.get(parseLong(name.substring(0, us)));
        if (s == null) {
            return notFound();
        }
        return bytes(s.audio(name.substring(us + 1, dot)), "audio/mpeg", r);
    }

    private Response recommend(Request r) throws JSONException {
        Song seed = songs.get(parseLong(r.params.get("song_id")));
        if (seed == null) {
            return error(BAD_PARAM, "no such song");
        }
        List<Song> same = new ArrayList<>();
        List<Song> others = new ArrayList<>();
        for (Song s : songs.values()) {
            if (s.id != seed.id) {
                (s.artist.equals(seed.artist) ? same : others).add(s);
            }
        }
        same.addAll(others);
        JSONObject result = new JSONObject();
        result.put("count", String.valueOf(same.size()));
        result.put("list", songArray(same));
        return ok(new JSONObject().put("result", result));
    }

    private JSONArray songArray(List<Song> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Song s : list) {
            array.put(songJson(s));
        }
        return array;
    }

    private Response songPage(List<Song> list, Request r) throws JSONException {
        int size = (int) Math.max(1, parseLong(r.params.getOrDefault("page_size", "20")));
        int page = (int) Math.max(1, parseLong(r.params.getOrDefault("page_no", "1")));
        int from = Math.min(list.size(), (page - 1) * size);
        JSONObject json = new JSONObject();
        json.put("songnums", String.valueOf(list.size()));
        json.put("songlist", songArray(list.subList(from, Math.min(list.size(), from + size))));
        return ok(json);
    }

    private Response newArrivals(Request r) throws JSONException {
        List<Song> list = new ArrayList<>(songs.values());
        Collections.sort(list, (a, b) -> Long.compare(b.added, a.added));
        return songPage(list, r);
    }

    private Response losslessSongs(Request r) throws JSONException {
        List<Song> list = new ArrayList<>();
        for (Song s : songs.values()) {
            if (s.lossless) {
                list.add(s);
            }
        }
        return songPage(list, r);
    }

    private Response userLossless(Request r, Token caller) throws JSONException {
        if (caller.user == null) {
            return error(NO_PERMISSION, "sign in first");
        }
        List<Song> list = new ArrayList<>();
        for (Long id : purchases.getOrDefault(caller.user, Collections.emptySet())) {
            list.add(songs.get(id));
        }
        return songPage(list, r);
    }

    private Response losslessPlayInfo(Request r, Token caller) throws JSONException {
        Song s = songs.get(parseLong(r.params.get("songid")));
        if (s == null || !s.lossless) {
            return error(BAD_PARAM, "no lossless copy");
        }
        if (caller.user == null || !hasBought(caller.user, s.id)) {
            return error(NOT_PAID, "lossless song not bought");
        }
        return songWithFiles(s, "flac");
    }

    // ---- purchase ----

    private Response buySong(Request r, Token caller) throws JSONException {
        Song s = songs.get(parseLong(r.params.get("song_id")));
        if (caller.user == null) {
            return error(NO_PERMISSION, "sign in first");
        }
        if (s == null || !s.lossless) {
            return error(BAD_PARAM, "no lossless copy");
        }
        Order order = new Order("LS" + seq.incrementAndGet(), caller.user, s.id);
        orders.put(order.id, order);
        String info = "out_trade_no=\"" + order.id + "\"&subject=\"" + s.title + "\"&total_fee=\""
                + String.format(Locale.ROOT, "%.2f", LOSSLESS_PRICE / 100.0) + "\"";
        return ok(new JSONObject().put("result", new JSONObject().put("orderInfo", info)));
    }

    /** Settles an order the client reports paid, if Alipay told this server so too. */
    private Response payCallback(Request r, Token caller) throws JSONException {
        String content = r.params.getOrDefault("content", "");
        if (!content.contains("resultStatus={9000}")) {
            return error(BAD_PARAM, "payment not successful");
        }
        for (Order order : orders.values()) {
            if (content.contains("out_trade_no=\"" + order.id + "\"") && order.user.equals(caller.user)) {
                if (!order.notifiedPaid) {
                    return error(NOT_PAID, "payment not confirmed");
                }
                order.settled = true;
                purchases.computeIfAbsent(order.user, k -> new LinkedHashSet<>()).add(order.songId);
                return ok(new JSONObject());
            }
        }
        return error(BAD_PARAM, "unknown order");
    }

    // ---- playlists ----

    private JSONObject playlistJson(Playlist p) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("listid", p.id);
        json.put("title", p.title);
        json.put("tag", p.tag);
        json.put("listenum", String.valueOf(p.listens));
        json.put("collectnum", "0");
        json.put("pic_300", link("/show/pic_" + p.id));
        json.put("pic_w300", link("/show/pic_" + p.id));
        json.put("width", "300");
        json.put("height", "300");
        return json;
    }

    private Response playlistList(Request r) throws JSONException {
        String tag = r.params.get("tag");
        List<Playlist> list = new ArrayList<>();
        for (Playlist p : playlists.values()) {
            if (tag == null || tag.isEmpty() || tag.equals(p.tag)) {
                list.add(p);
            }
        }
        int size = (int) Math.max(1, parseLong(r.params.getOrDefault("page_size", "20")));
        int page = (int) Math.max(1, parseLong(r.params.getOrDefault("page_no", "1")));
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        JSONArray content = new JSONArray();
        for (Playlist p : list.subList(from, to)) {
            content.put(playlistJson(p));
        }
        JSONObject result = new JSONObject();
        result.put("total", String.valueOf(list.size()));
        result.put("havemore", to < list.size() ? "1" : "0");
        result.put("content", content);
        return ok(new JSONObject().put("result", result));
    }

    private Response playlistInfo(Request r) throws JSONException {
        Playlist p = playlists.get(r.params.get("listid"));
        if (p == null) {
            return error(BAD_PARAM, "no such playlist");
        }
        p.listens++;
        JSONObject result = playlistJson(p);
        result.put("url", link("/show/list_" + p.id));
        result.put("desc", p.desc);
        result.put("content", songArray(p.songs));
        return ok(new JSONObject().put("result", result));
    }

    private Response playlistTags(Request r) throws JSONException {
        Set<String> tags = new LinkedHashSet<>();
        for (Playlist p : playlists.values()) {
            tags.add(p.tag);
        }
        int num = (int) parseLong(r.params.getOrDefault("num", String.valueOf(tags.size())));
        JSONArray array = new JSONArray();
        for (String tag : tags) {
            if (array.length() >= num) {
                break;
            }
            array.put(tag);
        }
        return ok(new JSONObject().put("result", array));
    }

    // ---- radio ----

    private JSONObject channelJson(Channel c) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", c.name);
        json.put("channelid", c.id);
        json.put("artistid", c.artistId == null ? "" : c.artistId);
        json.put("thumb", link("/show/ch_" + c.id));
        json.put("count", String.valueOf(c.songs.size()));
        return json;
    }

    private Response radioCatalog() throws JSONException {
        Map<String, JSONArray> byCategory = new LinkedHashMap<>();
        for (Channel c : channels.values()) {
            byCategory.computeIfAbsent(c.category, k -> new JSONArray()).put(channelJson(c));
        }
        JSONArray catalog = new JSONArray();
        int cid = 1;
        for (Map.Entry<String, JSONArray> e : byCategory.entrySet()) {
            catalog.put(new JSONObject().put("title", e.getKey()).put("cid", String.valueOf(cid++))
                    .put("channellist", e.getValue()));
        }
        return ok(new JSONObject().put("catalog", catalog));
    }

    private Channel artistChannel(String artistId) {
        for (Channel c : channels.values()) {
            if (artistId != null && artistId.equals(c.artistId)) {
                return c;
            }
        }
        return null;
    }

    private Response channelSongs(Channel c, Request r) throws JSONException {
        if (c == null) {
            return error(BAD_PARAM, "no such channel");
        }
        int size = (int) Math.max(1, parseLong(r.params.getOrDefault("page_size", "20")));
        int page = (int) Math.max(0, parseLong(r.params.getOrDefault("page_no", "0")));
        int from = Math.min(c.songs.size(), page * size);
        JSONObject result = channelJson(c);
        result.put("songlist", songArray(c.songs.subList(from, Math.min(c.songs.size(), from + size))));
        return ok(new JSONObject().put("result", result));
    }

    private Response userRadio(Token caller, boolean favouritesOnly) throws JSONException {
        if (caller.user == null) {
            return error(NO_PERMISSION, "sign in first");
        }
        Set<Long> fav = favourites.getOrDefault(caller.user, Collections.emptySet());
        List<Song> list = new ArrayList<>();
        for (Song s : songs.values()) {
            if (!favouritesOnly || fav.contains(s.id)) {
                list.add(s);
            }
        }
        return ok(new JSONObject().put("result", new JSONObject().put("songlist", songArray(list))));
    }

    /** action_no 4 adds the song to the user's radio favourites, 5 removes it. */
    private Response radioAction(Request r, Token caller) throws JSONException {
        if (caller.user == null) {
            return error(NO_PERMISSION, "sign in first");
        }
        long id = parseLong(r.params.get("item_id"));
        if (!songs.containsKey(id)) {
            return error(BAD_PARAM, "no such song");
        }
        Set<Long> fav = favourites.computeIfAbsent(caller.user, k -> new LinkedHashSet<>());
        if ("4".equals(r.params.get("action_no"))) {
            fav.add(id);
        } else if ("5".equals(r.params.get("action_no"))) {
            fav.remove(id);
        }
        return userRadio(caller, true);
    }

    // ---- lyrics ----

    private Response lyricSearch(Request r, boolean withPictures) throws JSONException {
        String title = r.params.getOrDefault("title", "");
        String artist = r.params.getOrDefault("artist", "");
        JSONArray found = new JSONArray();
        for (Song s : songs.values()) {
            if (s.title.equalsIgnoreCase(title) && (artist.isEmpty() || s.artist.equalsIgnoreCase(artist))
                    && !s.lyric.isEmpty()) {
                JSONObject json = songJson(s);
                json.put("pic_s500", link("/show/pic_s500_" + s.id));
                json.put("pic_s180", link("/show/pic_s180_" + s.id));
                found.put(json);
            }
        }
        if (found.length() == 0) {
            return error(NO_RESULT, "no lyric found");
        }
        if (withPictures) {
            return ok(new JSONObject().put("result", new JSONObject().put("songinfo", found)));
        }
        return ok(new JSONObject().put("lrclink", found.getJSONObject(0).getString("lrclink")));
    }

    // ---- fingerprint ----

    private Response fingerprintMatch(Request r) throws JSONException {
        byte[] sample = multipartFile(r);
        String front = r.params.get("frontmd5");
        String back = r.params.get("backmd5");
        if (sample == null || front == null || back == null) {
            return error(AFP_DATA_INVALID, "no sample");
        }
        int window = (int) Math.min(sample.length, FP_MD5_WINDOW_MS * FP_BIT_RATE / 8000);
        if (!front.equals(md5(sample, 0, window)) || !back.equals(md5(sample, sample.length - window, window))) {
            return error(AFP_DATA_INVALID, "sample does not match its fingerprint");
        }
        for (Song s : songs.values()) {
            String[] fp = fingerprint(s.audio("128"));
            if (fp[0].equals(front) && fp[1].equals(back)) {
                return ok(new JSONObject().put("result", songJson(s)));
            }
        }
        return error(AFP_MATCH_FAIL, "no song matches");
    }

    private Response fileMatch(Request r) throws JSONException {
        String fmd5 = r.params.getOrDefault("fmd5", "");
        String title = r.params.getOrDefault("title", "");
        String artist = r.params.getOrDefault("artist", "");
        for (Song s : songs.values()) {
            byte[] file = s.audio("128");
            String md5 = new BigInteger(1, digest(file, 0, file.length)).toString(16);
            if (md5.equals(fmd5) || (s.title.equalsIgnoreCase(title) && s.artist.equalsIgnoreCase(artist))) {
                return ok(new JSONObject().put("result", songJson(s)));
            }
        }
        return error(AFP_MATCH_FAIL, "no song matches");
    }

    /** The content of the multipart body's "upload" part. */
    private static byte[] multipartFile(Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String sep = type.substring(b + 9);
        if (sep.indexOf(';') >= 0) {
            sep = sep.substring(0, sep.indexOf(';'));
        }
        sep = "--" + sep.replace("\"", "").trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int part = body.indexOf("name=\"upload\"");
        if (part < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", part);
        int end = body.indexOf("\r\n" + sep, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- ads ----

    private Response adTactics() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("tactics_id", "t" + ads.size() + "_" + adFirstInsertSongNum + "_" + adMaxPerSong);
        result.put("frequency", "1");
        result.put("first_insert_song_num", adFirstInsertSongNum);
        result.put("single_song_max_count", adMaxPerSong);
        int total = 0;
        for (Ad ad : ads) {
            total += ad.audioMs;
        }
        result.put("minimum_time", String.valueOf((total + 999) / 1000));
        return ok(new JSONObject().put("result", result));
    }

    private Response adMaterial() throws JSONException {
        JSONArray list = new JSONArray();
        for (Ad ad : ads) {
            JSONObject json = new JSONObject();
            json.put("id", String.valueOf(ad.id));
            json.put("audio_url", link("/ad/" + ad.id + ".mp3"));
            json.put("audio_duration", String.valueOf(ad.audioMs));
            json.put("display_type", ad.displayType);
            json.put("duration", String.valueOf(ad.showSec));
            json.put("pic_url", link("/show/ad_" + ad.id));
            json.put("web_url", ad.webUrl);
            list.put(json);
        }
        return ok(new JSONObject().put("result", new JSONObject().put("adlist", list)));
    }

    // ---- user, cloud, flow ----

    private Response userInfo(Token caller) throws JSONException {
        if (caller.user == null) {
            return error(INVALID_TOKEN, "no user token");
        }
        JSONObject result = new JSONObject();
        result.put("uid", String.valueOf(Math.abs(caller.user.hashCode())));
        result.put("username", caller.user);
        result.put("portrait", caller.user);
        result.put("song_collect_num", String.valueOf(favourites.getOrDefault(caller.user, Collections.emptySet()).size()));
        result.put("user_gedan_num", String.valueOf(cloudLists.getOrDefault(caller.user, Collections.emptyMap()).size()));
        result.put("level", String.valueOf(purchases.getOrDefault(caller.user, Collections.emptySet()).isEmpty() ? 0 : 1));
        return ok(new JSONObject().put("result", result));
    }

    private Response cloud(String call, Request r, Token caller) throws JSONException {
        if (caller.user == null) {
            return error(NO_PERMISSION, "sign in first");
        }
        Map<String, List<String>> lists = cloudLists.computeIfAbsent(caller.user, k -> new LinkedHashMap<>());
        if (call.endsWith("addSonglist")) {
            String title = r.params.getOrDefault("title", "");
            if (title.isEmpty()) {
                return error(BAD_PARAM, "no title");
            }
            String id = "c" + seq.incrementAndGet();
            lists.put(id, new ArrayList<>());
            return ok(new JSONObject().put("result", new JSONObject().put("listid", id)));
        }
        List<String> list = lists.get(r.params.get("listid"));
        if (list == null) {
            return error(BAD_PARAM, "no such list");
        }
        List<String> added = new ArrayList<>();
        for (String id : r.params.getOrDefault("songids", "").split(",")) {
            if (songs.containsKey(parseLong(id)) && !list.contains(id)) {
                list.add(id);
                added.add(id);
            }
        }
        JSONObject result = new JSONObject().put("status", added.isEmpty() ? "none" : "ok")
                .put("songids", String.join(",", added));
        return ok(new JSONObject().put("result", result));
    }

    private Response flowProduct(Request r) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("phone_no", r.params.getOrDefault("phone_no", ""));
        result.put("user_status", 0);
        result.put("membership", 0);
        result.put("nowtime", String.valueOf(System.currentTimeMillis() / 1000));
        return ok(new JSONObject().put("result", result));
    }

    // ---- answers ----

    private static Response ok(JSONObject json) throws JSONException {
        json.put("error_code", OK);
        return Response.json(json);
    }

    private static Response error(int code, String message) throws JSONException {
        return Response.json(new JSONObject().put("error_code", code).put("error_msg", message));
    }

    private static Response oauthError(String error, String description) {
        Response r = new Response();
        r.status = 400;
        try {
            r.body = new JSONObject().put("error", error).put("error_description", description).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    private static Response notFound() {
        Response r = new Response();
        r.status = 404;
        r.contentType = "text/plain";
        return r;
    }

    private static Response text(String text) {
        Response r = new Response();
        r.contentType = "text/plain; charset=utf-8";
        r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** The bytes, or the part a "Range: bytes=N-" header asks for. */
    private static Response bytes(byte[] data, String type, Request request) {
        Response r = new Response();
        r.contentType = type;
        String range = request.headers.get("range");
        if (range != null && range.toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            // Only the start of the range is read, so a header such as bytes=100-199 still gets
            // every byte from 100 to the end, unlike HTTP, where the end bounds the part that is
            // sent.
            int from = (int) parseLong(range.substring(6, range.indexOf('-') > 0 ? range.indexOf('-') : range.length()));
            if (from >= data.length) {
                r.status = 416;
                return r;
            }
            r.status = 206;
            r.headers.put("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            byte[] part = new byte[data.length - from];
            System.arraycopy(data, from, part, 0, part.length);
            r.body = part;
            return r;
        }
        r.body = data;
        return r;
    }

    private static String queryOf(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static long parseLong(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] digest(byte[] data, int offset, int length) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, offset, length);
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(data, offset, length)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String md5(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return md5(bytes, 0, bytes.length);
    }
}
