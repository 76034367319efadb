package com.obvadex.renren.android.ui;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obvadex.renren.android.utils.Methods;

/**
 *利用js对象实现web与native的交互
 */
public class JsObject {

    public static final String TAG = "JsObject";

    private AdWebView webView;

    private AdWebView.WebViewHtmlEventListener mOnAdWebViewCloseListener;

    public JsObject(AdWebView webView, AdWebView.WebViewHtmlEventListener closeAd) {
        this.webView = webView;
        this.mOnAdWebViewCloseListener = closeAd;
    }

    void setWebViewHtmlEventListener(AdWebView.WebViewHtmlEventListener closeAd){
        this.mOnAdWebViewCloseListener = closeAd;
    }

    /**
     * 0 means no call is recorded.
     */
    private long lastCallTime = 0;

    /**
     * JavaScript跳转地址。
     *
     * @param url
     *          跳转的地址。
     * @param isRedUrl
     *          传给AdWebView.jumpUrl的第二个参数。
     */
    @JavascriptInterface
    public void jumpUrl(final String url, final String isRedUrl) {
        Methods.logInfo(TAG, "JsObject jumpUrl...");
        long jumpTime = System.currentTimeMillis();
        // A call within 1500 ms of the recorded one is dropped and clears the record, so the call
        // after a dropped one always goes through. The record is set on every call that goes
        // through, so gaps are measured from the latest such call.
        if(lastCallTime == 0){
            lastCallTime = jumpTime;
        }else{
            Methods.logInfo(TAG, "jumpTime - lastCallTime = " + (jumpTime - lastCallTime));
            if(jumpTime - lastCallTime < 1500){
                lastCallTime = 0;
                return;
            }
            lastCallTime = jumpTime;
        }
        // A null or empty url still counts toward the 1500 ms check above.
        if (!TextUtils.isEmpty(url)) {
            webView.jumpUrl(url, isRedUrl);
        }
    }

    /**
     * 关闭Ad
     */
    @JavascriptInterface
    public void closeAd(){
        Methods.logInfo(TAG, "JsObject closeAd...");
        if (mOnAdWebViewCloseListener == null){
            return;
        }
        mOnAdWebViewCloseListener.adWebViewCloseEvent();
    }

}
