/*
 * Reports the SDK patch version to the ad-boost endpoint. excute takes the Context from the first
 * slot of its Object[] argument and calls checkDexVersion. That method builds a JSON body of the
 * form {"props": {...}} on a pool thread and posts it with HttpClient to the adboost URL held by
 * ObvaDexGlobal. The reply and any error are only logged.
 */
package com.obvadex.server;

import android.content.Context;
import android.util.Log;

import com.obvadex.b.AppInfo;
import com.obvadex.b.HttpClient;
import com.obvadex.b.ICall;
import com.obvadex.b.SDKCache;
import com.obvadex.b.ThreadPoolUtils;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.sdkutils.PhoneInfoUtils_a;

import org.json.JSONObject;

/**
 * Description: ad-boost相关服务，向服务器发送SDK补丁版本信息
 */

public class ObvaDexAdBoostServer extends ObvaDexBaseServer {
    private static final String TAG = "ObvaDexAdBoostServer";
    Context context;

    @Override
    public void excute(String command, Object obj) {
        super.excute(command, obj);
        try {
            Log.d(TAG, "excute: ObvaDexAdBoostServer");
            // obj must be an Object[] with a Context first; anything else throws, the exception is
            // caught, and no request is sent.
            Object[] data = (Object[]) obj;
            context = (Context) data[0];
            checkDexVersion(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String content, int code, Object[] obj) {
        super.onSuccess(content, code, obj);
    }

    @Override
    public void onError(String errInfo, int code, int speedTime, Object[] obj) {
        super.onError(errInfo, code, speedTime, obj);
    }

    public static void checkDexVersion(final Context context) {
        try {
            //在子线程中进行请求，防止阻塞主线程
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The cached version string; if nothing is cached and this is null,
                    // JSONObject.put removes the key, so versionCode is left out of the body.
                    String ver = SDKCache.getInstance().getsdkValue("obvaDex_version_2.4");
                    //创建数据，向服务器请求数据
                    try {
                        JSONObject info = new JSONObject();
                        JSONObject arg = new JSONObject();
                        arg.put("package", PhoneInfoUtils_a.getPackage(context));
                        // Example: an SDK version of "3.1" gives "dn_ad_sdk_3.1".
                        arg.put("patch", "dn_ad_sdk_" + AppInfo.getInstance().getSdkVer(context));
                        arg.put("versionCode", ver);
                        arg.put("uid", AppInfo.getInstance().getDevice(context));
                        // These three fields are the same constants on every call.
                        arg.put("phonetype", "");
                        arg.put("location", "unknown");
                        arg.put("age", "24");
                        info.put("props", arg);
                        Log.d(TAG, "run: props:" + info.toString());
                        // execute() starts the request; its result reaches only the ICall below,
                        // which logs it and changes no state.
                        new HttpClient(ObvaDexGlobal.getInstance().adboost, info.toString(), new ICall() {
                            @Override
                            public void onComplete(String result) {
                                try {
                                    Log.d(TAG, "onComplete: content:" + result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String erroInfo) {
                                Log.d(TAG, "onError: errorInfo:" + erroInfo);
                            }
                        }).
                                execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
