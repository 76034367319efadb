package com.obvadex.stub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.net.http.HttpRequestWrapper;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import com.obvadex.stub.safe.SafeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls of the legacy method API as the client builds and signs them (HttpRequestWrapper), answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyApiServerTest {

    private static final int ANN = 310001;
    private static final int BEN = 310002;

    private SafeServer safe;
    private LegacyApiServer server;

    @Before
    public void setUp() throws Exception {
        // a store of its own: the posts are one store per SafeServer (FeedApi), which the shared one fills for the jobs
        safe = new SafeServer();
        safe.addAccount(ANN, "Ann", "ann-pass", "13900000001", null);
        safe.addAccount(BEN, "Ben", "ben-pass", "13900000002", null);
        safe.befriend(ANN, BEN);
        server = new LegacyApiServer(safe);
        server.addFeed(ANN, "ann one", true);
        server.addFeed(ANN, "ann two", true);
        server.addFeed(BEN, "ben public", true);
        server.addFeed(BEN, "ben friends only", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject bundle(String sessionKey, Object... params) {
        JsonObject data = new JsonObject();
        data.put("v", "1.0");
        data.put("api_key", "test-key");
        data.put("call_id", System.currentTimeMillis());
        data.put("client_info", "{\"model\":\"robolectric\",\"os\":\"test\",\"screen\":\"1080x1920\",\"version\":\"1\"}");
        if (sessionKey != null) {
            data.put("session_key", sessionKey);
        }
        for (int i = 0; i + 1 < params.length; i += 2) {
            data.put((String) params[i], String.valueOf(params[i + 1]));
        }
        return data;
    }

    /** Posts data signed with secret to the API path, as ServiceProvider sends a call. */
    private JsonValue post(String path, JsonObject data, String secret) throws Exception {
        HttpRequestWrapper request = new HttpRequestWrapper();
        request.setUrl(server.apiUrl() + path);
        request.setData(data);
        request.setSecretKey(secret);
        return JsonParser.parse(http(request.getUrl(), request.serialize()));
    }

    private static String http(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // method answers come gzip-compressed, as the client's reader (HttpRequestWrapper, gzip on) inflates them
        try (InputStream in = "gzip".equals(connection.getContentEncoding())
                ? new java.util.zip.GZIPInputStream(connection.getInputStream()) : connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void visitorGetsThePublicPostsPagedNewestFirst() throws Exception {
        JsonObject first = (JsonObject) post("/feed/get", bundle(null, "type", "102,502", "page", 1, "page_size", 2, "uid", 0), "");
        assertFalse(first.containsKey("error_code"));
        assertEquals(3, first.getNum("count"));
        assertEquals(1, first.getNum("has_more"));
        JsonArray items = first.getJsonArray("feed_list");
        assertEquals(2, items.size());
        JsonObject second = (JsonObject) post("/feed/get", bundle(null, "type", "102,502", "page", 2, "page_size", 2, "uid", 0), "");
        assertEquals(0, second.getNum("has_more"));
        assertEquals(1, second.getJsonArray("feed_list").size());
        // a type the request doesn't ask for is left out
        JsonObject other = (JsonObject) post("/feed/get", bundle(null, "type", "601", "page", 1, "page_size", 20), "");
        assertEquals(0, other.getNum("count"));
    }

    @Test
    public void signedInUserSeesFriendsPostsAndTheVisitIsCounted() throws Exception {
        JsonObject login = (JsonObject) post("/client/login", bundle(null, "user", "13900000001", "password", Md5.toMD5("ann-pass")), "");
        String session = login.getString("session_key");
        String secret = login.getString("secret_key");
        assertEquals(ANN, login.getNum("uid"));

        JsonObject feed = (JsonObject) post("/feed/get", bundle(session, "page", 1, "page_size", 20, "uid", 0), secret);
        assertEquals(4, feed.getNum("count"));
        JsonObject benPosts = (JsonObject) post("/feed/get", bundle(session, "page", 1, "page_size", 20, "uid", BEN), secret);
        assertEquals(2, benPosts.getNum("count"));
        assertEquals(BEN, ((JsonObject) benPosts.getJsonArray("feed_list").get(0)).getNum("user_id"));

        JsonObject profile = (JsonObject) post("/profile/getInfo", bundle(session, "uid", BEN, "type", -285223714L), secret);
        assertEquals("Ben", profile.getString("user_name"));
        assertEquals(ANN, server.visitorsOf(BEN).keySet().iterator().next().longValue());
        // someone else's visitors are not shown
        JsonObject denied = (JsonObject) post("/visitors/get", bundle(session, "uid", BEN, "page", 1, "page_size", 5), secret);
        assertTrue(denied.containsKey("error_code"));
    }

    @Test
    public void batchAnswersEachCallAndBadCallsGetTheErrorForm() throws Exception {
        server.addNews("news title", "campus", System.currentTimeMillis());
        JsonArray feed = new JsonArray();
        JsonObject news = bundle(null, "method", "news.getRecommendList", "page", 1, "count", 10);
        news.put("sig", HttpRequestWrapper.sign(news, ""));
        JsonObject unknown = bundle(null, "method", "no.suchMethod");
        unknown.put("sig", HttpRequestWrapper.sign(unknown, ""));
        feed.add(news);
        feed.add(unknown);
        JsonArray answers = (JsonArray) post("/batch/run", bundle(null, "method_feed", feed.toJsonString()), "");
        JsonObject newsAnswer = (JsonObject) answers.get(0);
        assertEquals(1000, newsAnswer.getNum("rspcode"));
        assertEquals("news title", ((JsonObject) newsAnswer.getJsonObject("result").getJsonArray("lists").get(0)).getString("title"));
        assertEquals(3, ((JsonObject) answers.get(1)).getNum("error_code"));

        assertEquals(104, ((JsonObject) post("/feed/get", bundle(null, "page", 1), "wrong-secret")).getNum("error_code"));
        assertEquals(102, ((JsonObject) post("/feed/get", bundle("no-such-session", "page", 1), "")).getNum("error_code"));

        JsonObject config = (JsonObject) JsonParser.parse(http(server.domainConfigUrl(), null));
        assertEquals(server.baseUrl().substring("http://".length()), config.getString("boot_host"));
    }
}
