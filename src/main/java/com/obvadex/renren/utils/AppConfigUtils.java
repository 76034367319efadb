/*
 * Looks up the current service domain. A background thread fetches a JSON document over HTTP, and
 * its "boot_host" value is saved under the preference key "base_url", which ConstantUrls reads
 * when building its addresses. If the primary config address fails, the lookup is retried once
 * with the backup address. The shared thread field tracks the running request, and the callback
 * clears it before any retry starts.
 */
package com.obvadex.renren.utils;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.utils.SharedPrefHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUtils {
    /**
     * Thread of the request in flight. Each getBaseUrl call overwrites it, and the callbacks
     * interrupt and null it when the request ends.
     */
    private Thread thread;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AppConfigUtils get_instance() {
        if (_instance == null) {
            _instance = new AppConfigUtils();
        }
        return _instance;
    }

    private static AppConfigUtils _instance;

    /**
     * 获取线上当前可用服务域名
     */
    public void getBaseUrl(final String url) {
        // The request runs on a new thread because sendGet blocks on network I/O, which Android
        // does not allow on the main thread.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendGet(url, new HttpCallBack() {
                    @Override
                    public void onResult(String result) {
                        Log.e("getbaseurl", result + ",,,");
                        if (thread != null) {
                            thread.interrupt();
                            thread = null;
                        }
                        JSONObject jsonObject = null;
                        try {
                            // Throws JSONException when the body is not a JSON object or has no
                            // "boot_host". The exception is caught below and the stored value
                            // stays as it was. For {"boot_host":"a.example"} the value a.example
                            // is saved.
                            jsonObject = new JSONObject(result);
                            if (jsonObject != null) {
                                String base_url = jsonObject.getString("boot_host");
                                if (!TextUtils.isEmpty(base_url)) {
                                    SharedPrefHelper.singlePutStr("base_url", base_url);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String erroe) {
                        Log.e("getbaseurl", erroe + ",,,");
                        // The field is cleared before the retry because the retry stores its new
                        // thread in the same field, and clearing it afterwards would drop that
                        // reference.
                        if (thread != null) {
                            thread.interrupt();
                            thread = null;
                        }
                        // Only a failure of the primary address starts the backup request. When
                        // the backup fails, url equals getURLConfig2, so there are at most two
                        // attempts.
                        if (TextUtils.equals(ConstantUrls.getURLConfig1, url)) {
                            getBaseUrl(ConstantUrls.getURLConfig2);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    interface HttpCallBack {
        void onResult(String result);

        void onError(String erroe);
    }

    /**
     * Performs a blocking GET and joins the body lines without separators, so a JSON body split
     * over several lines still parses. The callback receives the body or the exception message.
     * The returned string is empty if the request failed before any line was read.
     */
    private String sendGet(String url, HttpCallBack callBack) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                System.out.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            if (null != callBack) {
                callBack.onResult(result);
            }
        } catch (Exception e) {
            if (null != callBack) {
                callBack.onError(e.getMessage());
            }
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                if (null != callBack) {
                    callBack.onError(e2.getMessage());
                }
                e2.printStackTrace();
            }
        }
        return result;
    }

    public interface UpdateCallBack {
        void onAppUpdate(int version, String versionName, String downloadUrl, boolean forceUpdate, String apkMd5);

        void onNoAppUpdate();

        void onError();
    }
}
