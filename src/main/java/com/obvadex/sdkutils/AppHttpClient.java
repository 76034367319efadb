/*
 * Sends one POST request on a pool thread and reports the outcome through IhttpCallBack. The body
 * is signParams, encoded as UTF-8 JSON and sent with the given User-Agent, and the response lines
 * are joined into content. On success the callback gets the content, the elapsed milliseconds, and
 * either the caller's objs or, when objs is null, a one-element array holding the content. Any
 * exception instead produces onError with the stack trace text, the last known status code and the
 * elapsed time. The finally block closes the reader and disconnects in every case.
 */
package com.obvadex.sdkutils;

import android.util.Log;

import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.ThreadPoolUtils;
import com.obvadex.interfaces.IhttpCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description: 自己使用的http框架
 */

public class AppHttpClient {
    private static final String TAG = "AppHttpClient";

    public static void sendPost(final String url, final String signParams, final String ua, final IhttpCallBack ihttpCallBack, final Object[] objs) {
        ObvaDexLogUtil.d(">>>>>>>>>>>>>>>>>>>aaaaaa");
        // Returns at once; the callback runs on the pool thread, not on the caller's thread.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long timeLong = System.currentTimeMillis();
                String content = "";
                // Stays 200 unless the response code was read, so a failure before the response,
                // such as a bad URL or a connect timeout, reports 200 to onError.
                int code = 200;
                BufferedInputStream in = null;
                boolean opendIn = false;
                ByteArrayOutputStream byteOut = null;
                boolean openedByte = false;
                HttpURLConnection conn = null;
                BufferedReader reader = null;
                try {
                    ObvaDexLogUtil.d(">>>>>>>>>>url:" + url);
                    URL urlp = new URL(url);
                    conn = (HttpURLConnection) urlp.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);// 设置是否使用缓存
                    // Connect and read each wait up to 10 seconds; a timeout throws an IOException
                    // that is handled below.
                    conn.setConnectTimeout(10000);// 设置此方法,可防止服务器假死
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("User-Agent", ua);
                    //设置请求内容类型的信息
                    conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");

                    // setRequestProperty replaces the earlier Content-Type, so the request goes
                    // out as application/json.
                    conn.setRequestProperty("Content-Type", "application/json");
                    //设置发送数据的长度(字节)
                    conn.setRequestProperty("Content-Length", signParams.getBytes("UTF-8").length + "");//必须设置
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    ObvaDexLogUtil.d(">>>>>>>>>>signParams:" + signParams);
                    out.write(signParams + "");
                    out.flush();
                    out.close();

                    code = conn.getResponseCode();
                    Log.d(TAG, "run: code:" + code);
                    // HttpURLConnection.getInputStream throws IOException for 4xx and 5xx
                    // statuses, so those reach onError with the real code already read above.
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so a response of several lines arrives
                        // joined without newlines.
                        content += line;
                    }
                    reader.close();
                    if (objs != null) {
                        int time = (int) (System.currentTimeMillis() - timeLong);
                        // An exception thrown inside onSuccess is also caught below, so the caller
                        // can get onError after onSuccess.
                        ihttpCallBack.onSuccess(content, time, objs);
                    } else {
                        int time = (int) (System.currentTimeMillis() - timeLong);
                        Object[] objss = new Object[1];
                        objss[0] = content;
                        ihttpCallBack.onSuccess(content, time, objss);
                    }

                    //关闭连接
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (openedByte && opendIn) {
                        try {
                            byteOut.close();
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    int time = (int) (System.currentTimeMillis() - timeLong);
                    ihttpCallBack.onError(Log.getStackTraceString(e), code, time, objs);
                } catch (IOException e) {
                    e.printStackTrace();
                    int time = (int) (System.currentTimeMillis() - timeLong);
                    ihttpCallBack.onError(Log.getStackTraceString(e), code, time, objs);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (openedByte && opendIn) {
                        try {
                            byteOut.close();
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    int time = (int) (System.currentTimeMillis() - timeLong);
                    ihttpCallBack.onError(Log.getStackTraceString(e), code, time, objs);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }


}
