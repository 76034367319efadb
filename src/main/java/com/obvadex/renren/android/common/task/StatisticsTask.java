/*
 * Base for statistics upload tasks. uploadStatisticsEvent() posts the event JSON with a tk query
 * parameter, which is the MD5 of SECRET followed by the same JSON text. It turns the response into
 * an isIntercept flag for the callback. run() blocks the executor thread, polling every 200 ms,
 * until a subclass calls setRunningComplete(), usually from an upload callback.
 */
package com.obvadex.renren.android.common.task;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.BuildConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.feed.bean.StatisticsEventBean;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.StringHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 上传事件队列Task超类
 */
public class StatisticsTask extends BaseTask {
    private String REPORT_URL = "http://stats.example/report/v1?";
    final private String REPORT_URL_DEBUG = "http://stats-test.example/report/v1?";
    final private String SECRET = "REPORT_SECRET_PLACEHOLDER";
    /**
     * Starts true and is volatile, since the flag is cleared from callback threads while run()
     * polls it.
     */
    private volatile boolean isRunning = true;//队列是否执行完成

    protected void uploadStatisticsEvent(StatisticsEventBean statisticsEventBean, UploadStatisticsCallBack callBack) {
        StringHttpResponseHandler responseHandler = new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                JsonValue jsonValue = JsonParser.parse(result);
                boolean isIntercept = false;
                // A response that is not a JSON object leaves isIntercept false.
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    L.i("StatisticsTask 埋点事件上传完成  请求 " + statisticsEventBean.toUploadJsonObject().toJsonString() + " 结果 " + jsonObject.toJsonString());
                    int error_code = (int) jsonObject.getNum("error_code");
                    int code = (int) jsonObject.getNum("code");
                    // Checked in order: code 200 gives true; error_code -97 or -99 gives false;
                    // code 103 gives false; any other response object gives true. Subclasses store
                    // true as status 0 and false as status 1.
                    if (code == 200) {
                        isIntercept = true;
                    } else if (error_code == -97 || error_code == -99) {
                        isIntercept = false;
                    } else if (code == 103) {
                        isIntercept = false;
                    } else {
                        isIntercept = true;
                    }
                }
                if (callBack != null) {
                    callBack.complete(isIntercept, statisticsEventBean);
                }
            }
        };
        L.i("StatisticsTask 开始上传埋点事件 " + statisticsEventBean.toUploadJsonObject().toJsonString());
        // With no connection, no request is made and the callback gets false at once.
        if (NetWorkUtils.instance().isHaveConnected(RenrenApplication.getContext())) {
            JsonObject jsonObject = statisticsEventBean.toUploadJsonObject();
            String signature = jsonObject.toJsonString();
            // The signature covers the exact body bytes sent below, so both must come from the
            // same JSON serialization.
            String tk = Md5.getMD5(SECRET + signature);
            // Reset on every call because the field may hold the debug URL from an earlier call.
            REPORT_URL = "http://stats.example/report/v1?";
            if (BuildConfig.DEBUG) {
                REPORT_URL = REPORT_URL_DEBUG;
            }
            // The base URL already ends with "?", giving ".../report/v1?tk=<md5>".
            StringBuilder requestUrlBuilder = new StringBuilder(REPORT_URL);
            requestUrlBuilder.append("tk=" + tk);
            byte[] bodyBytes = null;
            try {
                bodyBytes = jsonObject.toJsonString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ByteArrayEntity bae = new ByteArrayEntity(bodyBytes);
            HttpManager.post(requestUrlBuilder.toString(), responseHandler)
                    .addHeader("Content-Type", "application/json; charset=UTF-8")
                    .setHttpEntity(bae)
                    .setGzipEnable(false)
                    .setPriority(HttpRequestWrapper.HttpPriority.Normal)
                    .execute();
        } else {
            if (callBack != null) {
                L.i("StatisticsTask 没有网络则直接返回失败 " + statisticsEventBean.toUploadJsonObject().toJsonString());
                callBack.complete(false, statisticsEventBean);
            }
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            while (isRunning) {
                // Polls every 200 ms.
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait and leaves the task marked not running.
            isRunning = false;
        }
    }

    public void setRunningComplete() {
        this.isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public interface UploadStatisticsCallBack {
        void complete(boolean isIntercept, StatisticsEventBean statisticsEventBean);
    }
}
