/*
 * Checks how OkHttpUtils turns a JSON reply into a success or failure callback, using a JDK
 * HttpServer on a free loopback port that serves two fixed bodies. ObvaDexBaseModuleHelper is
 * initialised with a main-looper Handler before any request. The wait loop idles the Robolectric
 * main looper between sleeps, so anything the client posts there can run. Three requests run in
 * order. A reply with rspcode 1000 reaches onSuccess with the parsed model, and one with rspcode
 * 2001 reaches onFailure with code and message. With the inside-success-key check off, that same
 * 2001 body reaches onSuccess as a plain model.
 */
package com.obvadex.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpUtilsTest {

    private HttpServer server;

    /**
     * Model the reply body is mapped onto; its field names match the JSON keys, and a key missing
     * from the body leaves the field at its default.
     */
    public static class Reply {
        public int rspcode;
        public String errormsg;
        public String name;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObvaDexBaseModuleHelper.instance().init(app, new Handler(Looper.getMainLooper()));
        // Port 0 lets the system choose a free port; url() reads the chosen port back, so parallel
        // runs do not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> respond(exchange, "{\"rspcode\":1000,\"errormsg\":\"\",\"name\":\"renren\"}"));
        server.createContext("/refused", exchange -> respond(exchange, "{\"rspcode\":2001,\"errormsg\":\"frozen\"}"));
        server.start();
    }

    private static void respond(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length must be the UTF-8 byte count, not the string length, or the client would read
        // a truncated or stalled body.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Up to 200 rounds of 20 ms, about 4 seconds, ending early once a result is set. It never
     * fails by itself: a timeout leaves null, and the assertion that follows then fails.
     */
    private void awaitMain(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void insideSuccessKeyDecidesBetweenSuccessAndFailure() throws Exception {
        AtomicReference<Reply> ok = new AtomicReference<>();
        RequestPacket packet = new RequestPacket();
        packet.url = url("/ok");
        packet.addArgument("user", "a");
        OkHttpUtils.instance().request("t1", packet, new ResponseListener<Reply>() {
            @Override
            public void onSuccess(String result, Reply model) {
                ok.set(model);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                // Failure also sets the reference, so the wait ends at once and the rspcode
                // assertion shows the code that came back.
                Reply r = new Reply();
                r.rspcode = code;
                ok.set(r);
            }
        });
        awaitMain(ok);
        assertEquals(1000, ok.get().rspcode);
        assertEquals("renren", ok.get().name);

        AtomicReference<String> failure = new AtomicReference<>();
        RequestPacket refused = new RequestPacket();
        refused.url = url("/refused");
        OkHttpUtils.instance().request("t2", refused, new ResponseListener<Reply>() {
            @Override
            public void onSuccess(String result, Reply model) {
                failure.set("success");
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                failure.set(code + ":" + msg);
            }
        });
        awaitMain(failure);
        assertEquals("2001:frozen", failure.get());

        AtomicReference<Reply> raw = new AtomicReference<>();
        RequestPacket plain = new RequestPacket();
        plain.url = url("/refused");
        // With the check off, and sent as GET, the 2001 body is not treated as an error and
        // reaches onSuccess.
        plain.setNeedInsideSuccessKey(false);
        plain.setPost(false);
        OkHttpUtils.instance().request("t3", plain, new ResponseListener<Reply>() {
            @Override
            public void onSuccess(String result, Reply model) {
                raw.set(model);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
            }
        });
        awaitMain(raw);
        assertEquals(2001, raw.get().rspcode);
        // Null because the /refused body has no name key, while rspcode and errormsg are still
        // filled from it.
        assertNull(raw.get().name);
        assertTrue(raw.get().errormsg.equals("frozen"));
    }
}
