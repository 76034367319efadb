/*
 * Reports a video playback event as a small JSON POST on a pooled background thread, and schedules
 * a retry through the dispatcher when the server does not answer 201 or the request throws. The
 * caller passes the URL and an event name; the per-instance counter count limits how many failures
 * can schedule a retry. onSuccess only logs the callback name, and onError only passes through to
 * the base class. A separate static helper performs a plain GET and returns the body as one
 * string.
 */
package com.obvadex.server;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.ThreadPoolUtils;
import com.obvadex.core.adapter.ObvaDexBaseServer;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DoNewPostUpLoadStatusServer extends ObvaDexBaseServer {
    private static final String TAG = "DoNewPostUpLoadStatusServer";
    private String url = "";
    JSONObject signData;
    private String signParams;
    private Object[] objs;
    /**
     * Incremented once per excute call on this instance; the worker thread and the retry runnable
     * read it to decide whether to retry.
     */
    public int count = 0;

    @Override
    public void excute(String evntType, Object data) {
        super.excute(evntType, data);
        try {
            objs = (Object[]) data;
            url = (String) objs[0];
            signParams = (String) objs[1];
            signData = new JSONObject();
            // Only these three names produce an event key; any other value leaves signData empty,
            // so the body sent is {}.
            if (signParams.equals("VIDEO_END"))
                signData.put("event", "VIDEO_END");
            else if (signParams.equals("VIDEO_START"))
                signData.put("event", "VIDEO_START");
            else if (signParams.equals("VIDEO_PAUSE"))
                signData.put("event", "VIDEO_PAUSE");
            ObvaDexLogUtil.e(TAG, "signData: " + signData.toString());
            ObvaDexLogUtil.e(TAG, "excute: url:" + url);
            // Counted before the request, so on the first call count is 1 and a failure can still
            // schedule a retry.
            count++;

            // Everything below runs off the caller's thread; url and signData are read from the
            // fields when it runs, so a later excute on this instance can change them first.
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection httpConn = null;
                    OutputStreamWriter out = null;
                    BufferedReader in = null;
                    URL url2;
                    int code = 0;
                    String content = "";
                    try {
                        url2 = new URL(url);
                        httpConn = (HttpURLConnection) url2.openConnection();
                        httpConn.setDoOutput(true);
                        httpConn.setDoInput(true);
                        httpConn.setUseCaches(false);
                        httpConn.setConnectTimeout(10000);
                        httpConn.setReadTimeout(10000);
                        httpConn.setRequestMethod("POST");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
                        //参数是否是Json格式
                        httpConn.setRequestProperty("Content-Type", "application/json");
                        // Length is measured in UTF-8 bytes to match the writer's encoding below,
                        // so a non-ASCII character counts as more than one.
                        httpConn.setRequestProperty("Content-Length", "" + signData.toString().getBytes("UTF-8").length);
                        //设置请求的头
                        httpConn.setRequestProperty("Connection", "Keep-Alive");

                        httpConn.connect();
                        out = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");

                        // 写入请求体
                        out.write("" + signData.toString());

                        // 清空缓冲区
                        out.flush();
                        out.close();

                        // 根据ResponseCode判断连接是否成功
                        code = httpConn.getResponseCode();

                        in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            // Lines are joined without separators, so line breaks in the response
                            // are lost.
                            content += line;
                        }
                        in.close();
                        httpConn.disconnect();
                        ObvaDexLogUtil.e(TAG, "excute: code:" + code);
                        ObvaDexLogUtil.e(TAG, "excute: content:" + content);
                        // Only 201 counts as success; with count at 1 or 2 a retry is posted after
                        // 5000 ms, while from count 3 on nothing more is scheduled.
                        if (code != 201) {
                            if (count <= 2) {
                                handler.postDelayed(sendResert(), 5000);
                            }
                        }
                    } catch (EOFException e) {
                        e.printStackTrace();
                        if (count <= 2) {
                            handler.postDelayed(sendResert(), 5000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (count <= 2) {
                            handler.postDelayed(sendResert(), 5000);
                        }
                    } finally {
                        // Closes what is still open when an exception skipped the normal close; on
                        // the normal path these streams are already closed, and closing them again
                        // has no effect.
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String callbackEventName, int taskId, Object[] objs) {
        super.onSuccess(callbackEventName, taskId, objs);
        ObvaDexLogUtil.e("onSuccess:content :" + callbackEventName);
    }

    @Override
    public void onError(String callbackEventName, int taskId, int errorCode, Object[] objs) {
        super.onError(callbackEventName, taskId, errorCode, objs);
    }

    /**
     * The returned runnable reads url and count when it runs, not when it is built, and dispatches
     * those two values under the event name uploadResert; the event name given to excute is not
     * among them.
     */
    public Runnable sendResert() {
        Runnable runnable = null;
        try {
            runnable = new Runnable() {
                @Override
                public void run() {
                    Object[] objs = new Object[2];
                    objs[0] = url;
                    objs[1] = count;
                    ObvaDexDispatcher.dispatcher("uploadResert", objs);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runnable;
    }


    /**
     * Returns the response lines joined without separators, or an empty string or whatever was
     * read so far if any step throws.
     */
    public static String sendGet(String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("Accept-Encoding", "");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            ObvaDexLogUtil.d("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        ObvaDexLogUtil.e("sendGet: result:" + result);
        return result;
    }
}
