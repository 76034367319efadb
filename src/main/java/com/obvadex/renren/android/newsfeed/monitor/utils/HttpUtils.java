/*
 * Fetches a URL with connect and read timeouts and buffers the whole body in memory. The body
 * comes back as a byte-array stream, so it stays readable after the connection has closed.
 */
package com.obvadex.renren.android.newsfeed.monitor.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP of the ad monitor.
 */
public class HttpUtils {

    /**
     * In milliseconds, so 15 seconds each for connecting and for reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GETs the URL and returns the whole answer, or null when the server does not answer 200.
     */
    public static InputStream Get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 returns null, so callers must check for null before
            // reading.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            // Runs on every path, including the null return and any IOException, which reaches the
            // caller.
            connection.disconnect();
        }
    }
}
