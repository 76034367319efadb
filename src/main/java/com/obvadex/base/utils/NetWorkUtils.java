/*
 * Reports the device's current connectivity through a lazily created singleton. Each query asks
 * the system ConnectivityManager for the active network and then classifies it. A missing context,
 * a missing service or a network that is not connected all count as no connection. Any connected
 * network other than Wi-Fi is reported as mobile.
 */
package com.obvadex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtils {

    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** WIFI */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 2;

    /**
     * Created once, on the first call to instance(), and returned to every later caller.
     */
    private static NetWorkUtils sInstance;

    private NetWorkUtils() {
    }

    public static NetWorkUtils instance() {
        if (sInstance == null) {
            synchronized (NetWorkUtils.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Shared lookup used by all three queries. It returns null when the context or the
     * connectivity service is absent, and each caller treats that null as no network.
     */
    private NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isHaveConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network can be active yet still connecting, so isConnected must also be true.
        return info != null && info.isConnected();
    }

    public boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return 0 无网络，1 WIFI，2 移动网络
     */
    public int getNetworkState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type that is not TYPE_WIFI lands in NETWORK_MOBILE, Ethernet included,
        // because only Wi-Fi is tested.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
