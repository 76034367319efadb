/*
 * Sends form-encoded POST requests to the payment server and returns the response body as text,
 * blocking the calling thread. Both public calls start from the shared appParams fields, add their
 * own, and go through post(), which looks up the server URL in PayManager's configuration on each
 * call. Callers such as AlipayExecutor parse the JSON themselves.
 */
package com.obvadex.renren.android.pay.net;

import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.pay.PayManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking calls to the payment server (IPayHttpServerConfig.getHttpServerUrl()): create a trade
 * and verify it after the payment app returns. Both answer the server's JSON text,
 * {"status":{"code":0|n,"msg":...},"data":{...}}.
 */
public class PayHttp {

    /**
     * Throws IOException when no server is configured or the request fails; a null goodsId or
     * extraCallbackData just leaves that field out of the body.
     */
    public static String syncCreateTrader(String goodsName, int amount, int payType, String goodsId,
                                          IAppData appData, String extraCallbackData) throws IOException {
        Map<String, String> params = appParams(appData);
        params.put("goodsName", goodsName);
        params.put("amount", String.valueOf(amount));
        params.put("payType", String.valueOf(payType));
        params.put("goodsId", goodsId);
        params.put("extra", extraCallbackData);
        return post("/trade/create", params);
    }

    public static String syncVerify(long tradeId, int payType, IAppData appData, String ticket) throws IOException {
        Map<String, String> params = appParams(appData);
        params.put("tradeId", String.valueOf(tradeId));
        params.put("payType", String.valueOf(payType));
        // put() on an existing key replaces the value, so this ticket overrides the one from
        // appData; a null ticket removes it from the body entirely, because null values are
        // skipped.
        params.put("ticket", ticket);
        return post("/trade/verify", params);
    }

    private static Map<String, String> appParams(IAppData appData) {
        // LinkedHashMap keeps insertion order, so the body lists the fields in the order they were
        // put.
        Map<String, String> params = new LinkedHashMap<>();
        // With null appData only the call's own fields are sent.
        if (appData != null) {
            params.put("bizId", String.valueOf(appData.getBizId()));
            params.put("platformType", String.valueOf(appData.getPlatformType()));
            params.put("channelId", String.valueOf(appData.getChannelId()));
            params.put("userId", String.valueOf(appData.getUserId()));
            params.put("version", appData.getVersion());
            params.put("ua", appData.getUA());
            params.put("udk", appData.getUdk());
            params.put("ticket", appData.getTicket());
        }
        return params;
    }

    private static String post(String path, Map<String, String> params) throws IOException {
        IPayHttpServerConfig server = PayManager.getInstance().getConfig(IPayHttpServerConfig.class);
        // Checked before any connection is opened.
        if (server == null || server.getHttpServerUrl() == null) {
            throw new IOException("no payment server configured");
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Only values are URL-encoded, keys are not; for example goodsName "a b" becomes
            // "goodsName=a+b".
            if (e.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // The path is simply appended to the configured base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getHttpServerUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // A status of 400 or more reads the error stream, so an error body comes back as text
            // instead of an exception; if no stream exists the result is an empty string.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                int n;
                // read() returns -1 at end of stream, which ends the loop.
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
            }
            return buffer.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
