/*
 * Shares a mini-program card to a WeChat friend chat through the WeChat open SDK, using the app id
 * kept by ObvaDexShareManager. A single lazily created instance holds the listener for the share
 * in progress. shareWXMiniProgram stores that listener, builds the mini-program object and media
 * message with an optional JPEG thumbnail, and sends the request. The result later comes in
 * through the stored listener field.
 */
package com.obvadex.base.shareandlogin.wx.managers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.base.managers.ObvaDexShareManager;
import com.obvadex.base.shareandlogin.IObvaDexAuthListenerListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享。结果由 WxCallBackActivity 交给 iObvaDexAuthListenerListener。
 */
public class WxShareManager {

    /**
     * Created on first getInstance() call and shared for the life of the process.
     */
    private static WxShareManager instance;

    /** 当前分享的结果回调 */
    public IObvaDexAuthListenerListener iObvaDexAuthListenerListener;

    private WxShareManager() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static WxShareManager getInstance() {
        if (instance == null) {
            synchronized (WxShareManager.class) {
                if (instance == null) {
                    instance = new WxShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 分享小程序卡片给微信好友
     *
     * @param webpageUrl      低版本微信打开的网页
     * @param miniprogramType 0 正式版，1 开发版，2 体验版
     * @param userName        小程序原始 id
     * @param path            小程序页面路径
     * @param thumbRes        卡片图片资源
     */
    public void shareWXMiniProgram(Activity activity, String webpageUrl, int miniprogramType, String userName,
                                   String path, String title, String description, int thumbRes,
                                   IObvaDexAuthListenerListener listener) {
        // The app id must be set before sharing. If it is empty, the call only logs; the listener
        // is not stored and nothing is sent.
        String appId = ObvaDexShareManager.getInstance().SHARE_WX_APPID;
        if (TextUtils.isEmpty(appId)) {
            Log.e("WXShare", "Un init WXShareConfig");
            return;
        }
        // Stored before sending so the result can reach it; a new share replaces the listener of
        // any earlier one still waiting.
        this.iObvaDexAuthListenerListener = listener;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.miniprogramType = miniprogramType;
        miniProgram.userName = userName;
        miniProgram.path = path;

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        // decodeResource returns null when the resource cannot be decoded; in that case the card
        // is sent without thumbnail data.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), thumbRes);
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail is sent as JPEG bytes at quality 85.
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds keeps transaction ids different between shares.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the card to a chat rather than to Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
