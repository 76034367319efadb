/*
 * Helpers for single sign-on: they form-encode Bundle parameters, decode query strings and URL
 * fragments back into a Bundle, hash with MD5 and post forms. request chains them: it encodes the
 * Bundle with encodeUrl, sends it with post on a new thread, checks the reply with parseError and
 * then calls one of the listener's three methods. Calls share no state apart from the fixed
 * timeout.
 */
package com.meltavex.platform.sso.util;

import android.os.Bundle;

import com.meltavex.platform.sso.exception.RenrenSSOError;
import com.meltavex.platform.sso.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 单点登录的请求与参数工具
 */
public class RequestUtil {

    /**
     * Used by post for both the connect timeout and the read timeout, 30 seconds each.
     */
    private static final int TIME_OUT_MS = 30000;

    public static boolean isStringEmpty(String str) {
        // A whitespace-only string counts as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 32 位小写 md5
     */
    public static String md5(String str) {
        // Each digest byte is masked to 0..255 and printed as two hex digits, so the 16-byte
        // digest becomes 32 characters. A null input throws NullPointerException when getBytes is
        // called.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this wrap is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bundle 中的字符串参数拼成 a=1&amp;b=2（值做 url 编码）
     */
    public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Non-string values are skipped, and pairs follow the Bundle's key-set order, which is not
        // guaranteed to be insertion order.
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            // The separator goes before every pair except the first, so skipped values leave no
            // stray &. Example: a="1 2" and b="x" give a=1+2&b=x, in key-set order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * a=1&amp;b=2 解成 Bundle
     */
    public static Bundle decodeUrl(String s) {
        // Null or blank input returns an empty Bundle rather than null.
        Bundle params = new Bundle();
        if (isStringEmpty(s)) {
            return params;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no = or with an empty name is dropped, so a=1&=2&b yields only a. Only
            // the first = splits a pair, so a value may contain more = signs.
            if (eq <= 0) {
                continue;
            }
            try {
                // A name that repeats keeps its last value, because putString overwrites the
                // earlier one.
                params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 取出地址中 ? 之后与 # 之后的参数；没有 ? 和 # 时把整个字符串当参数串
     */
    public static Bundle parseUrl(String url) {
        if (url == null) {
            return new Bundle();
        }
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        // With neither ? nor #, the whole string is read as a parameter list, so a bare a=1
        // decodes too.
        if (query < 0 && fragment < 0) {
            return decodeUrl(url);
        }
        Bundle params = new Bundle();
        if (query >= 0) {
            // The query stops at # only when # comes after ?; otherwise it runs to the end.
            // Example: x?a=1#b=2 gives a=1 from the query and b=2 from the fragment.
            int end = fragment > query ? fragment : url.length();
            params.putAll(decodeUrl(url.substring(query + 1, end)));
        }
        if (fragment >= 0) {
            // Fragment values are added after query values, so a name present in both keeps the
            // fragment's value.
            params.putAll(decodeUrl(url.substring(fragment + 1)));
        }
        return params;
    }

    /**
     * 在新线程里把参数以表单 POST 到 url。响应为 {"error":…} 的 json 时回调 onRenrenError，
     * 网络出错时回调 onFault，否则把响应原文交给 onComplete。
     */
    public void request(final Bundle parameters, final RequestListener listener, final String url) {
        // A new thread for each call keeps the blocking post off the caller's thread, so listener
        // methods run on that background thread.
        new Thread(() -> {
            String response;
            try {
                response = post(url, encodeUrl(parameters));
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFault(e);
                }
                return;
            }
            // post also returns the body of a 4xx or 5xx reply, so a JSON error body reaches
            // onRenrenError rather than onFault.
            RenrenSSOError error = parseError(response);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onRenrenError(error);
            } else {
                listener.onComplete(response);
            }
        }).start();
    }

    private static RenrenSSOError parseError(String response) {
        // Only a body that starts with { after trimming is parsed; any other text, including an
        // empty body, counts as success.
        if (response == null || !response.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                // When error_description is missing, the error code is reused as the description,
                // and the failing URL stays null.
                return new RenrenSSOError(json.optString("error"),
                        json.optString("error_description", json.optString("error")), null);
            }
        } catch (JSONException e) {
            // Invalid JSON is treated as a reply without an error and goes to onComplete.
            return null;
        }
        return null;
    }

    private static String post(String url, String body) throws IOException {
        // The cast needs a URL whose connection is an HttpURLConnection, such as http or https.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIME_OUT_MS);
            conn.setReadTimeout(TIME_OUT_MS);
            conn.setRequestMethod("POST");
            // setDoOutput lets the body be sent; the form is written and its stream closed before
            // the response code is read.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Status 400 and above reads the error stream so the server's error body can still be
            // checked; a null stream gives an empty string.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            try (InputStream input = in) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                // The whole body is buffered and decoded as UTF-8, whatever charset the response
                // declares.
                return result.toString("UTF-8");
            }
        } finally {
            // disconnect sits in finally so the connection is released both on success and when an
            // exception is thrown.
            conn.disconnect();
        }
    }
}
