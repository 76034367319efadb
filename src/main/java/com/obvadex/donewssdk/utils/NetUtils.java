/*
 * Reduces the active network to the code that PhoneInfoUtils.getNetType turns into a name. A null
 * Context, a missing ConnectivityManager and an unconnected network all give 0, and any connected
 * type other than WIFI gives 2.
 */
package com.obvadex.donewssdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    /**
     * @return 0 无网络，1 WIFI，2 移动网络
     */
    public static int netstate(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
