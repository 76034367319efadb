/*
 * On excute, builds one sdkinit event as JSON and posts it to the BI_action_control address
 * through AppHttpClient with itself as callback; onSuccess and onError only log the outcome, so a
 * failed report is not retried.
 */
package com.obvadex.server;

import android.content.Context;

import com.obvadex.b.AppInfo;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.sdkutils.AppHttpClient;
import com.obvadex.sdkutils.PhoneInfoUtils_a;

import org.json.JSONObject;

/**
 * 初始化时向事件日志（BI_action_control）报一条 SDK 启动事件：应用、SDK 版本与设备标识。
 */
public class DoNewBI_Control_Server extends ObvaDexBaseServer implements IhttpCallBack {

    private static final String TAG = "DoNewBI_Control_Server";

    @Override
    public void excute(String eventType, Object data) {
        try {
            // data must be an Object[] with a Context at index 0 and, optionally, the app name at
            // index 1; any cast failure is caught below and nothing is sent.
            Object[] objs = (Object[]) data;
            Context context = (Context) objs[0];
            JSONObject event = new JSONObject();
            event.put("actname", "sdkinit");
            // Concatenating with "" turns a null app name into the text "null".
            event.put("appname", objs.length > 1 ? objs[1] + "" : "");
            event.put("package", PhoneInfoUtils_a.getPackage(context));
            event.put("sdkv", AppInfo.getInstance().getSdkVer(context));
            event.put("suuid", AppInfo.getInstance().getMyUUID(context));
            event.put("time", System.currentTimeMillis() + "");
            AppHttpClient.sendPost(ObvaDexGlobal.getInstance().BI_action_control, event.toString(), "", this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String content, int time, Object[] objs) {
        ObvaDexLogUtil.e(TAG, "onSuccess: " + content);
    }

    @Override
    public void onError(String errInfo, int code, int time, Object[] objs) {
        ObvaDexLogUtil.e(TAG, "onError: " + code);
    }
}
