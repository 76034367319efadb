/*
 * Holds the app's sharing configuration for WeChat, QQ and Weibo in one lazily created singleton:
 * the WeChat init stores the id and secret in public fields and registers the app with the WeChat
 * SDK, the QQ init only stores its two values, and the Weibo init installs the Weibo SDK without
 * storing anything in the Sina fields.
 */
package com.obvadex.base.managers;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ObvaDexShareManager {


    private ObvaDexShareManager() {
    }

    private static ObvaDexShareManager instance;


    public static ObvaDexShareManager getInstance() {

        if (instance == null) {
            synchronized (ObvaDexShareManager.class) {
                if (instance == null) {
                    instance = new ObvaDexShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 微信分享 appid
     */
    public String SHARE_WX_APPID = null;
    public String SHARE_WX_APPSECRET = null;

    /**
     * 微信分享初始化注册信息
     */
    public void initWXConfig(Activity activity, String wxAppId, String wxAppSeure) {

        this.SHARE_WX_APPID = wxAppId;
        this.SHARE_WX_APPSECRET = wxAppSeure;

        // The API object is built from the field just assigned, so the stored id and the
        // registered id are the same; the object itself is not kept after registration.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, SHARE_WX_APPID, true);
        // 将该app注册到微信
        api.registerApp(SHARE_WX_APPID);
    }

    // QQ第三方的key
    public String SHARE_QQ_APP_KEY = null;
    public String SHARE_QQ_APPSECRET = null;

    /**
     * QQ分享初始化注册信息
     */
    public void initQQConfig(Activity activity, String qqAppId, String qqAppSeure) {

        this.SHARE_QQ_APP_KEY = qqAppId;
        this.SHARE_QQ_APPSECRET = qqAppSeure;
    }

    //微博第三方的key
    public String SHARE_SINA_APP_KEY = null;


    //微博分享回调Url
    public String SHARE_SINA_CAll_BACK_URL = null;

    /**
     * 初始化微博分享配置信息
     */
    public void initWeiBoConfig(Activity activity, String sinaAppId, String callBack, String scope) {

        WbSdk.install(activity, new AuthInfo(activity, sinaAppId, callBack, scope));
    }

}
