/*
 * Static helpers: a click debouncer based on elapsed-realtime timestamps, and a check for whether
 * the WeChat app is installed.
 */
package com.obvadex.renren.android.tokenmoney;

import android.app.Activity;
import android.os.SystemClock;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class TokenMoneyUtil {
    /**
     * Shared by both isFastClick overloads, so a click accepted by one also throttles the other.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The window is given in seconds. With second = 0.5, a second call within 500 ms returns true
     * and leaves the stored timestamp unchanged.
     */
    public static synchronized boolean isFastClick(double second) {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < 1000 * second) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 判断用户手机有没有安装微信并且支持微信API
     */
    public static boolean isWXAppInstalledAndSupported(Activity activity) {
        // Builds a WeChat SDK API object and registers the app id string before asking whether the
        // WeChat app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled();
    }

}
