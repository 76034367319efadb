/*
 * Caches the current network class in a static field. update reads the active network and tests it
 * as 2G, 3G, 4G, then wifi; get returns the last result.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;

public enum NetworkType {
    _2g,_3g,_4g,wifi;
    private static final String TAG = "NetworkType";
    private static NetworkType type;
    public static void update() {
        ConnectivityManager manager = (ConnectivityManager) RenrenApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = manager.getActiveNetworkInfo();
        // When no check matches, type keeps its previous value, which is null before any match.
        if (Methods.is2G(netinfo)) {
            type = _2g;
        }else if (Methods.is3G(netinfo)){
            type = _3g;
        }else if (Methods.is4G(netinfo)){
            type = _4g;
        }else if (Methods.isWifi(netinfo)){
            type = wifi;
        }
        Log.d(TAG, "update: " + type);
    }

    public static NetworkType get() {
        return type;
    }
}
