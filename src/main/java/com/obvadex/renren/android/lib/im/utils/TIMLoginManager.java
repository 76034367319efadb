/*
 * Wraps the IM SDK's lifecycle in static helpers. initIM sets up the SDK with a connection
 * listener. getSign fetches a user signature from the app server and passes it to login, and
 * logout signs the user out. Connection results go to every registered IMEventListener and update
 * sIMSDKConnected, which is static state shared by all callers. initIM must run before login or
 * logout, because both use the SDK instance it sets up.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.content.Context;
import android.util.Log;

import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.IMEventListener;
import com.obvadex.renren.android.lib.im.beans.TxSignListBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.managers.CommonNetManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the connection flag and the listener list are shared across the whole
 * process.
 */
public class TIMLoginManager {
    /**
     * 是否连接上腾讯云sdk
     * */
    public static boolean sIMSDKConnected = false;
    /**
     * Also passed as the module argument of each onError raised here, so errors from this class
     * carry its simple name as their module.
     */
    private static final String TAG = TIMLoginManager.class.getSimpleName();


    /**
     * A plain ArrayList, notified in insertion order on connect success or failure; it is changed
     * through addIMEventListener and removeIMEventListener.
     */
    private static List<IMEventListener> sIMEventListeners = new ArrayList<>();
    private static Context sAppContext;

    public interface TIMLoginCallBack {
        void onSuccess(Object obj);
        /**
         * In this class, module is always TAG, and errCode is 0 when a signature failure has no
         * server code.
         */
        void onError(String module, int errCode, String errMsg);
    }
    public static void initIM(Context context, int sdkAppId) {

        sAppContext = context;
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        // unInitSDK runs before initSDK, so each call starts from an uninitialized SDK and
        // registers this listener.
        V2TIMManager.getInstance().unInitSDK();
        V2TIMManager.getInstance().initSDK(context, sdkAppId, config, new V2TIMSDKListener() {
            /**
             * @details SDK 正在连接服务器时回调
             */
            @Override
            public void onConnecting() {
                Log.d(TAG , "正在连接到腾讯云服务器");
            }

            /**
             * @details 已经成功连接到服务器时回调
             */
            @Override
            public void onConnectSuccess() {
                Log.d(TAG , "已经成功连接到腾讯云服务器");
                // The flag is set before the loop, so any listener that reads sIMSDKConnected
                // already sees true. The local black-relation rows are then cleared, as after
                // login.
                sIMSDKConnected = true;
                for (IMEventListener l : sIMEventListeners) {
                    l.onConnected();
                }
                IMDbHelper.getInstance().deleteAllBlackRelation();
            }

            /**
             * @details 连接失败回调
             *
             * @param code 错误码
             * @param error 错误信息
             */
            @Override
            public void onConnectFailed(int code, String error) {
                Log.d(TAG , "连接腾讯云服务器失败");
                // Clears the flag, then passes the SDK's code and message to each listener's
                // onDisconnected.
                sIMSDKConnected = false;
                for (IMEventListener l : sIMEventListeners) {
                    l.onDisconnected(code, error);
                }
            }

            /**
             * @details 账号被踢下线时回调，退出登录
             */
            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                // A kicked session is handed to the app's logout service; sIMSDKConnected is not
                // changed here.
                ServiceUtils.getInstance().mIntentActivityService.logout();
            }


            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                Log.e("XXX" , "修改了用户信息");
            }
        });
    }

    public static void addIMEventListener(IMEventListener l) {
        Log.d(TAG , "addIMEventListener:" + sIMEventListeners.size() + "|l:" + l);
        // Null is ignored and an equal listener already in the list is skipped, so each listener
        // is called at most once per event.
        if (l != null && !sIMEventListeners.contains(l)) {
            sIMEventListeners.add(l);
        }
    }

    public static void removeIMEventListener(IMEventListener l) {
        Log.d(TAG , "removeIMEventListener:" + sIMEventListeners.size() + "|l:" + l);
        // Passing null clears every listener, not just one.
        if (l == null ) {
            sIMEventListeners.clear();
        } else {
            sIMEventListeners.remove(l);
        }
    }

    /**
     * Two steps: getTxSign is called without the user id, which is only used for the later login.
     * An errorCode of 0 leads to login with data.userSig. A null body or a network failure reports
     * code 0, and a non-zero errorCode is passed on as the code. All of these use the same
     * message.
     */
    public static void getSign(String userid , TIMLoginCallBack callBack){
        CommonNetManager.getTxSign(TxSignListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    TxSignListBean txSignListBean = (TxSignListBean) successOb;
                    if (txSignListBean.errorCode == 0) {
                        login(userid , txSignListBean.data.userSig ,callBack);
                    } else {
                        callBack.onError(TAG , txSignListBean.errorCode , "签名获取失败");
                    }
                }else {
                    callBack.onError(TAG , 0 , "签名获取失败");
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                callBack.onError(TAG , 0 , "签名获取失败");
            }
        });
    }


    public static void login(String userid , String userSig , TIMLoginCallBack callBack){
        V2TIMManager.getInstance().login(userid, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG , code , desc);
            }

            @Override
            public void onSuccess() {
                // The callback gets null and runs before the black-relation cleanup starts.
                callBack.onSuccess(null);
                IMDbHelper.getInstance().deleteAllBlackRelation();
            }
        });
    }

    public static void logout(TIMLoginCallBack callBack){
        // The SDK's result goes straight to the callback; sIMSDKConnected is not changed.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG , code , desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }
        });
    }
}
