/*
 * Keeps one process-wide TTAdManager: init must run before get, which throws IllegalStateException
 * otherwise. Each init call fetches the manager again and reapplies app id, app name and the
 * direct-download network setting, so the latest call wins.
 */
package com.obvadex.sdkutils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

/**
 * 头条（穿山甲）广告管理器的持有者：init 设置应用 id 与下载确认方式，get 取已初始化的管理器。
 */
public class TTAdManagerHolder {

    private static TTAdManager ttAdManager;

    /**
     * @param downloadTip true 时任何网络下都先确认再下载；false 时 WiFi/4G 下直接下载
     */
    public static synchronized void init(Context context, String appId, boolean downloadTip) {
        ttAdManager = TTAdManagerFactory.getInstance(context);
        ttAdManager.setAppId(appId);
        // The display name is the app label from PhoneInfoUtils_a.getAppName, an empty string if
        // that lookup fails.
        ttAdManager.setName(PhoneInfoUtils_a.getAppName(context));
        if (downloadTip) {
            ttAdManager.setDirectDownloadNetworkType();
        } else {
            ttAdManager.setDirectDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_4G);
        }
    }

    public static synchronized TTAdManager get() {
        if (ttAdManager == null) {
            throw new IllegalStateException("TTAdManagerHolder.init not called");
        }
        return ttAdManager;
    }
}
