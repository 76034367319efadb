/*
 * Fires one GET to a monitoring URL on the ThreadPoolUtils pool and only logs the response code or
 * the exception; the caller gets no result back.
 */
package com.obvadex.server;

import android.text.TextUtils;

import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.ThreadPoolUtils;
import com.obvadex.core.adapter.ObvaDexBaseServer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求一条监测地址（曝光、点击、下载、安装等第三方监测），在线程池里 GET，空地址不请求。
 */
public class DoNewUpLoadStatus_Server extends ObvaDexBaseServer {

    private static final String TAG = "DoNewUpLoadStatus_Server";

    @Override
    public void excute(String eventType, Object data) {
        if (!(data instanceof String) || TextUtils.isEmpty((String) data)) {
            return;
        }
        final String url = (String) data;
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    // getResponseCode is what actually sends the request; the body is never read,
                    // and the code is logged, not checked.
                    ObvaDexLogUtil.e(TAG, "excute: " + url + " code:" + conn.getResponseCode());
                } catch (Exception e) {
                    ObvaDexLogUtil.e(TAG, "excute: " + url + " " + e);
                } finally {
                    // disconnect runs on success and failure alike, releasing the connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
