/*
 * Static wrappers that pass both connectivity checks to the shared base NetWorkUtils instance, so
 * callers need no instance of their own.
 */
package com.obvadex.renren.android.newsRecommend.utils;

import android.content.Context;

/**
 * Network state checks of the news pages.
 */
public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        return com.obvadex.base.utils.NetWorkUtils.instance().isHaveConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return com.obvadex.base.utils.NetWorkUtils.instance().isWifiConnected(context);
    }
}
