/*
 * Wraps the Tencent SDK to share a web page to QQ or Qzone and to log in with QQ, passing each
 * outcome to an IObvaDexAuthListenerListener. The single instance holds one lazily created Tencent
 * object, built from the QQ app key on ObvaDexShareManager, and the listener of the latest call.
 * Each share and login method returns silently when that key is empty. Results that come back
 * through the host activity must be forwarded to onQQActivityResul, which reports them to the
 * stored listener.
 */
package com.obvadex.base.shareandlogin.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.base.managers.ObvaDexShareManager;
import com.obvadex.base.shareandlogin.IObvaDexAuthListenerListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQShareManager {

    private static QQShareManager instance;
    /**
     * Built once with the first non-empty app key and the application context, then reused; a
     * later change of the key has no effect on it.
     */
    private Tencent mTencent;
    /**
     * Overwritten by each share or login call and read only by onQQActivityResul, so results
     * routed there reach the listener of the most recent call.
     */
    private IObvaDexAuthListenerListener iObvaDexAuthListenerListener;

    private QQShareManager() {
    }

    public static QQShareManager getInstance() {
        if (instance == null) {
            synchronized (QQShareManager.class) {
                if (instance == null) {
                    instance = new QQShareManager();
                }
            }
        }
        return instance;
    }


    /**
     * 分享网页到qq好友 目前只支持单张图片分享
     *
     * @param activity
     * @param title    app title
     * @param desc     app 描述内容
     * @param jumpUrl  网页链接
     * @param imgUrl   分享缩略图片
     */
    public void shareWebPage2QQ(Activity activity, String title, String desc, String jumpUrl, String imgUrl, String platformName, IObvaDexAuthListenerListener iObvaDexAuthListenerListener) {
        // With no app key configured nothing is shared and the listener is never called, so the
        // caller gets no outcome at all.
        if (TextUtils.isEmpty(ObvaDexShareManager.getInstance().SHARE_QQ_APP_KEY)) {
            Log.e("WXShare","Un init QQShareConfig");
            return;
        }
        this.iObvaDexAuthListenerListener = iObvaDexAuthListenerListener;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(ObvaDexShareManager.getInstance().SHARE_QQ_APP_KEY, activity.getApplicationContext());
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", jumpUrl);
        params.putString("imageUrl", imgUrl);
        // platformName fills the appName key, which the Qzone share does not set.
        params.putString("appName", platformName);
        // The anonymous listener captures the parameter, which shadows the field, so callbacks
        // delivered directly by the SDK go to the listener passed to this call.
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is cast to JSONObject and passed on unchanged.
                JSONObject json = (JSONObject) response;
                if (iObvaDexAuthListenerListener != null) {
                    iObvaDexAuthListenerListener.onSuccess(json);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (iObvaDexAuthListenerListener != null) {
                    // The int code and the two strings join without separators: code 1001, message
                    // "fail" and a null detail give "1001failnull".
                    String errorInfo = uiError.errorCode + uiError.errorMessage + uiError.errorDetail;
                    iObvaDexAuthListenerListener.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (iObvaDexAuthListenerListener != null) {
                    iObvaDexAuthListenerListener.onCancel();
                }
            }
        });
    }


    /**
     * 分享网页到qq空间 多图分享
     *
     * @param activity
     * @param title    app title
     * @param desc     app 描述内容
     * @param jumpUrl  网页链接
     * @param imgUrl   分享缩略图片
     */
    public void shareWebPage2Qzone(Activity activity, String title, String desc, String jumpUrl, String imgUrl, IObvaDexAuthListenerListener iObvaDexAuthListenerListener) {
        if (TextUtils.isEmpty(ObvaDexShareManager.getInstance().SHARE_QQ_APP_KEY)) {
            Log.e("WXShare","Un init QQShareConfig");
            return;
        }
        this.iObvaDexAuthListenerListener = iObvaDexAuthListenerListener;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(ObvaDexShareManager.getInstance().SHARE_QQ_APP_KEY, activity.getApplicationContext());
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", jumpUrl);
        // Qzone takes imageUrl as a list, so the single thumbnail URL is wrapped in a one-element
        // list.
        ArrayList<String> picList = new ArrayList<>();
        picList.add(imgUrl);
        params.putStringArrayList("imageUrl", picList);
        mTencent.shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                if (iObvaDexAuthListenerListener != null) {
                    iObvaDexAuthListenerListener.onSuccess(json);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (iObvaDexAuthListenerListener != null) {
                    String errorInfo = uiError.errorCode + uiError.errorMessage + uiError.errorDetail;
                    iObvaDexAuthListenerListener.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (iObvaDexAuthListenerListener != null) {
                    iObvaDexAuthListenerListener.onCancel();
                }
            }
        });
    }


    /**
     * QQ登录
     *
     * @param activity
     * @param iObvaDexAuthListenerListener
     */
    public void loginQq(Activity activity, IObvaDexAuthListenerListener iObvaDexAuthListenerListener) {
        // Same guard as the share methods: an empty key ends the login with no callback.
        if (TextUtils.isEmpty(ObvaDexShareManager.getInstance().SHARE_QQ_APP_KEY)) {
            Log.e("WXShare","Un init QQShareConfig");
            return;
        }
        this.iObvaDexAuthListenerListener = iObvaDexAuthListenerListener;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(ObvaDexShareManager.getInstance().SHARE_QQ_APP_KEY, activity.getApplicationContext());
        }
        // A session that is still valid is cleared first, so a login always starts and reports to the listener.
        if (mTencent != null && mTencent.isSessionValid()) {
            mTencent.logout(activity);
        }
        // Login starts only when no valid session remains after the logout above; if one still
        // did, the method would return without calling the listener.
        if (mTencent != null && !mTencent.isSessionValid()) {
            // The "all" scope string is passed to the SDK as is, and outcomes delivered directly
            // go to this call's listener.
            mTencent.login(activity, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject json = (JSONObject) response;
                    if (iObvaDexAuthListenerListener != null) {
                        iObvaDexAuthListenerListener.onSuccess(json);
                    }

                }

                @Override
                public void onError(UiError uiError) {
                    if (iObvaDexAuthListenerListener != null) {
                        String errorInfo = uiError.errorCode + uiError.errorMessage + uiError.errorDetail;
                        iObvaDexAuthListenerListener.onError(errorInfo);
                    }
                }

                @Override
                public void onCancel() {
                    if (iObvaDexAuthListenerListener != null) {
                        iObvaDexAuthListenerListener.onCancel();
                    }
                }
            });
        }
    }

    /**
     * 处理qq的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onQQActivityResul(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the SDK's static dispatcher with a fresh listener;
        // whichever of its callbacks fires is reported to the stored field, and nothing is
        // reported if that field is null. Call it from the host activity's onActivityResult after
        // any share or login.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                if (iObvaDexAuthListenerListener != null) {
                    iObvaDexAuthListenerListener.onSuccess(json);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (iObvaDexAuthListenerListener != null) {
                    String errorInfo = uiError.errorCode + uiError.errorMessage + uiError.errorDetail;
                    iObvaDexAuthListenerListener.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (iObvaDexAuthListenerListener != null) {
                    iObvaDexAuthListenerListener.onCancel();
                }
            }
        });
    }
}
