/*
 * Wraps the Weibo SDK to share a web page and to log in by SSO, reporting results to an
 * IObvaDexAuthListenerListener. Login sends its outcome straight to the listener passed in, while
 * share results arrive only after the host activity forwards its result to onWeiBoActivityResul,
 * which reports to the listener stored by the latest share. Both handlers stay in fields once
 * created and are fed every later activity result.
 */
package com.obvadex.base.shareandlogin.managers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.DrawableRes;

import com.obvadex.base.shareandlogin.IObvaDexAuthListenerListener;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import org.json.JSONObject;

public class WeiBoShareManager {
    private static WeiBoShareManager instance;
    private SsoHandler mSsoHandler;
    private WbShareHandler mShareHandler;
    /**
     * Set only by shareWebPage and read only by the share result callbacks, so a login leaves it
     * unchanged.
     */
    private IObvaDexAuthListenerListener iObvaDexAuthListenerListener;

    private WeiBoShareManager() {
    }

    public static WeiBoShareManager getInstance() {
        if (instance == null) {
            synchronized (WeiBoShareManager.class) {
                if (instance == null) {
                    instance = new WeiBoShareManager();
                }
            }
        }
        return instance;
    }


    public void shareWebPage(Activity activity, String title, String desc, @DrawableRes int drawableRes, String jumpUrl, String defaultContent, IObvaDexAuthListenerListener iObvaDexAuthListenerListener) {
        this.iObvaDexAuthListenerListener = iObvaDexAuthListenerListener;
        // A new handler is built and registered for each share, replacing the previous one, and
        // doResultIntent later uses whichever handler is current.
        mShareHandler = new WbShareHandler(activity);
        mShareHandler.registerApp();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID gives each shared page its own identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = jumpUrl;
        mediaObject.defaultText = defaultContent;
        weiboMessage.mediaObject = mediaObject;
        // No result comes back here; success, cancel or failure is reported later from
        // onWeiBoActivityResul.
        mShareHandler.shareMessage(weiboMessage, false);
    }


    /**
     * The listener parameter is captured by the auth callback and never stored, so it receives
     * only this login's outcome.
     */
    public void login(Activity activity, IObvaDexAuthListenerListener iObvaDexAuthListenerListener) {
        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                try {
                    // Token fields are copied under snake_case keys, with expires_in holding
                    // getExpiresTime as returned. If building the JSON or the listener's onSuccess
                    // throws, the exception is only printed and no other callback fires.
                    JSONObject json = new JSONObject();
                    json.put("uid", oauth2AccessToken.getUid());
                    json.put("access_token", oauth2AccessToken.getToken());
                    json.put("expires_in", oauth2AccessToken.getExpiresTime());
                    json.put("refresh_token", oauth2AccessToken.getRefreshToken());
                    json.put("phone_num", oauth2AccessToken.getPhoneNum());
                    if (iObvaDexAuthListenerListener != null) {
                        iObvaDexAuthListenerListener.onSuccess(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cancel() {
                if (iObvaDexAuthListenerListener != null) {
                    iObvaDexAuthListenerListener.onCancel();
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                if (iObvaDexAuthListenerListener != null) {
                    // Code and message are joined with no separator.
                    String errorInfo = errorMessage.getErrorCode() + errorMessage.getErrorMessage();
                    iObvaDexAuthListenerListener.onError(errorInfo);
                }
            }
        });
    }

    public void onWeiBoActivityResul(int requestCode, int resultCode, Intent data) {
        // Both handlers get every result once created, because neither field is cleared after use;
        // the SSO handler is fed first.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mShareHandler != null) {
            mShareHandler.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    if (iObvaDexAuthListenerListener != null) {
                        // A successful share carries no data, so onSuccess receives null and
                        // listeners must handle a null JSONObject.
                        iObvaDexAuthListenerListener.onSuccess(null);
                    }
                }

                @Override
                public void onWbShareCancel() {
                    if (iObvaDexAuthListenerListener != null) {
                        iObvaDexAuthListenerListener.onCancel();
                    }
                }

                @Override
                public void onWbShareFail() {
                    if (iObvaDexAuthListenerListener != null) {
                        // Failure is reported with an empty message, as this SDK callback provides
                        // no detail.
                        iObvaDexAuthListenerListener.onError("");
                    }
                }
            });
        }
    }

}
