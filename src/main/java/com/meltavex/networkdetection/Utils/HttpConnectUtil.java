/*
 * Performs blocking HTTP GET and POST requests with HttpURLConnection and records the results in
 * an HttpResponseData. Both GET variants set 10-second connect and read timeouts. If a session id
 * is passed in, they send it as a PHPSESSID cookie; otherwise they take one from the Set-Cookie
 * response header. They then pick a gzip, deflate or plain stream from Content-Encoding and join
 * the body's lines into one string. The first GET variant passes the record to a listener and
 * returns the body, the second returns the record, and the POST helper returns only the status
 * code; the methods share no state.
 */
package com.meltavex.networkdetection.Utils;

import android.text.TextUtils;
import android.util.Log;

import com.meltavex.networkdetection.detectlog.HttpResponseData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpConnectUtil {
    
    
    /**
     * Called by the listener-taking GET on the calling thread once the request is over, whether it
     * succeeded or failed.
     */
    public interface HttpResponseListener {
        void onResponse(String requestUrl, HttpResponseData responseData);
    }
    
    /**
     * Returns the joined body, or null if anything throws before the body is read; the listener
     * still receives the partly filled record in that case. This method does network I/O, so
     * Android forbids calling it on the main thread.
     */
    public static String executeHttpGet(String reqestUrl, String sessionId,
            HttpResponseListener listener) {
        HttpResponseData httpResponseData = new HttpResponseData();
        HttpURLConnection conn = null;
        InputStreamReader input = null;
        BufferedReader reader = null;
        String resultData = null;
        URL url = null;
        try {
            httpResponseData.mReqestUrl = reqestUrl;
            url = new URL(reqestUrl);
            Log.i("changxin","executeHttpGet url: "+reqestUrl);
            // The start time is taken before the connection opens, so subtracting it from
            // mResponseTimeMilles covers connecting plus receiving the headers.
            httpResponseData.mRequstTimeMilles = System.currentTimeMillis();
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            
            // Request properties must be set before getHeaderFields, which sends the request;
            // setting them after the connection is made throws IllegalStateException.
            if (!TextUtils.isEmpty(sessionId)) {
                conn.setRequestProperty("Cookie", "PHPSESSID=" + sessionId);
            }
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            httpResponseData.mRequstFields = headerFields;
            if (null != headerFields) {
                // A session id is parsed from the response only when the caller passed none in.
                if (TextUtils.isEmpty(sessionId)) {
                    String setCookie = conn.getHeaderField("Set-Cookie");
                    Log.i("changxin","cookie value:"+setCookie);
                    if (setCookie != null) {
                        // Example: for "PHPSESSID=abc123; path=/", indexOf returns 3, and adding 7
                        // gives 10; the first ";" is at 16, so substring(10, 16) is "abc123". When
                        // "SESSID=" is missing, indexOf returns -1 and start becomes 6, which
                        // fails the check below.
                        int cookie_start = setCookie.indexOf("SESSID=");
                        cookie_start += "SESSID=".length();
                        int cookie_end = setCookie.indexOf(";");
                        // This also rejects a header with no ";" (end is -1) and one whose first
                        // ";" comes before the id; in both cases sessionId keeps its input value.
                        if (cookie_start >= "SESSID=".length() && cookie_end >= cookie_start) {
                            sessionId = setCookie.substring(cookie_start, cookie_end);
                        }
                    }
                    Log.i("changxin","sessionId:   "+sessionId);
                    // The record gets the input null or empty value when nothing could be
                    // extracted.
                    httpResponseData.mSessionId = sessionId;
                }
            }
            httpResponseData.mResponseCode = conn.getResponseCode();
            httpResponseData.mResponseMessage = conn.getResponseMessage();
            // This records the configured connect timeout, not how long connecting took.
            httpResponseData.mConnectionTimeout = conn.getConnectTimeout();
            final String contentEncoding = conn.getContentEncoding();
            httpResponseData.mEncodingType = contentEncoding;
            httpResponseData.mContentType = conn.getContentType();
            httpResponseData.mContentLength = conn.getContentLength();
            // The response time is stamped before the body is read, so download time of the body
            // is not included.
            httpResponseData.mResponseTimeMilles = System.currentTimeMillis();
            // The comparison is an exact, case-sensitive match; any other Content-Encoding value
            // is read through the plain branch as-is.
            if (contentEncoding != null
                    && "gzip".equals(contentEncoding)) {
                GZIPInputStream mGZIPInputStream = new GZIPInputStream(conn.getInputStream());
                input = new InputStreamReader(mGZIPInputStream);
            } else if (contentEncoding != null
                    && "deflate".equals(contentEncoding)) {
                InflaterInputStream mInflaterInputStream = new InflaterInputStream(
                        conn.getInputStream());
                input = new InputStreamReader(mInflaterInputStream);
            } else {
                InputStream mInputStream = conn.getInputStream();
                // InputStreamReader without a charset uses the platform default charset.
                input = new InputStreamReader(mInputStream);
            }
            reader = new BufferedReader(input);
            StringBuffer buff = new StringBuffer();
            String line;
            // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }
            resultData = buff.toString();
            if (resultData != null) {
                Log.i("changxin","requst "+reqestUrl+" return :    "+resultData);
                httpResponseData.mContentValue = resultData;
            }
        } catch (final ConnectException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped input; the separate close of input comes
            // first and is harmless either way.
            if (conn != null) {
                conn.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener runs outside the try, so an exception it throws reaches the caller.
        if (listener != null) {
            listener.onResponse(reqestUrl, httpResponseData);
        }
        return resultData;
    }
    
    /**
     * Follows the same steps as the listener variant without logging. On failure, the returned
     * record holds only the fields set before the exception, for example just mReqestUrl and
     * mRequstTimeMilles if the connection failed.
     */
    public static HttpResponseData executeHttpGet(String reqestUrl, String sessionId) {
        HttpResponseData httpResponseData = new HttpResponseData();
        HttpURLConnection conn = null;
        InputStreamReader input = null;
        BufferedReader reader = null;
        String resultData = null;
        URL url = null;
        try {
            httpResponseData.mReqestUrl = reqestUrl;
            url = new URL(reqestUrl);
            httpResponseData.mRequstTimeMilles = System.currentTimeMillis();
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            
            if (!TextUtils.isEmpty(sessionId)) {
                conn.setRequestProperty("Cookie", "PHPSESSID=" + sessionId);
            }
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            httpResponseData.mRequstFields = headerFields;
            if (null != headerFields) {
                if (TextUtils.isEmpty(sessionId)) {
                    String setCookie = conn.getHeaderField("Set-Cookie");
                    if (setCookie != null) {
                        int cookie_start = setCookie.indexOf("SESSID=");
                        cookie_start += "SESSID=".length();
                        int cookie_end = setCookie.indexOf(";");
                        if (cookie_start >= "SESSID=".length() && cookie_end >= cookie_start) {
                            sessionId = setCookie.substring(cookie_start, cookie_end);
                        }
                    }
                    httpResponseData.mSessionId = sessionId;
                }
            }
            httpResponseData.mResponseCode = conn.getResponseCode();
            httpResponseData.mResponseMessage = conn.getResponseMessage();
            httpResponseData.mConnectionTimeout = conn.getConnectTimeout();
            final String contentEncoding = conn.getContentEncoding();
            httpResponseData.mEncodingType = contentEncoding;
            httpResponseData.mContentType = conn.getContentType();
            httpResponseData.mContentLength = conn.getContentLength();
            httpResponseData.mResponseTimeMilles = System.currentTimeMillis();
            if (contentEncoding != null
                    && "gzip".equals(contentEncoding)) {
                GZIPInputStream mGZIPInputStream = new GZIPInputStream(conn.getInputStream());
                input = new InputStreamReader(mGZIPInputStream);
            } else if (contentEncoding != null
                    && "deflate".equals(contentEncoding)) {
                InflaterInputStream mInflaterInputStream = new InflaterInputStream(
                        conn.getInputStream());
                input = new InputStreamReader(mInflaterInputStream);
            } else {
                InputStream mInputStream = conn.getInputStream();
                input = new InputStreamReader(mInputStream);
            }
            reader = new BufferedReader(input);
            StringBuffer buff = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }
            resultData = buff.toString();
            if (resultData != null) {
                httpResponseData.mContentValue = resultData;
            }
        } catch (final ConnectException e) {
            e.printStackTrace();
            // Returning here still runs the finally block, so the connection is disconnected on
            // this path too.
            return httpResponseData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return httpResponseData;
    }
    
    /**
     * Returns the HTTP status, or -1 if the URL is malformed, the connection fails, or any I/O
     * step throws.
     */
    public static int executeHttpPost4ResponseCode(String reqestUrl, String parameters) {
        int result = -1;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(reqestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            // setDoOutput is required before getOutputStream, and HttpURLConnection would
            // otherwise treat the request as a GET.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low 8 bits of each char, so parameters must already be
            // ASCII, such as URL-encoded form data; the Charset header does not change this.
            dos.writeBytes(parameters);
            dos.flush();
            dos.close();
            // getResponseCode completes the exchange after the body is written and reads the
            // status line.
            result = conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return result;
    }
}
