/*
 * Turns connectivity broadcasts into one of three callbacks on a single registered listener:
 * mobile connected while Wi-Fi is not, nothing connected, or Wi-Fi connected. onReceive reads the
 * current Wi-Fi and mobile states from ConnectivityManager each time rather than from the intent's
 * extras.
 */
package com.obvadex.renren.android.profile.publicReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkCheckBroadCastReceiver extends BroadcastReceiver {
    private NetWorkChangeListener mNetWorkChangeListener;

    /**
     * Holds only one listener, so a later call replaces the earlier one, and passing null stops
     * all callbacks.
     */
    public void addNetWorkChangeListener(NetWorkChangeListener listener){
        mNetWorkChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 没有对应网络类型的设备（如仅有wifi的平板）上getNetworkInfo会返回null
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing network info leaves its state null, and every branch below tests for null
        // before comparing.
        NetworkInfo.State wifiStatu = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State mobileStatu = mobileInfo != null ? mobileInfo.getState() : null;
        // The first two branches need both states present, so when either info is missing only a
        // connected Wi-Fi can still produce a callback; states other than CONNECTED, such as
        // CONNECTING, count as not connected here.
        if (wifiStatu != null && mobileStatu != null && NetworkInfo.State.CONNECTED != wifiStatu && NetworkInfo.State.CONNECTED == mobileStatu) {
            //手机网络连接成功
            if (mNetWorkChangeListener != null) {
                mNetWorkChangeListener.onMobileState();
            }
        } else if (wifiStatu != null && mobileStatu != null && NetworkInfo.State.CONNECTED != wifiStatu && NetworkInfo.State.CONNECTED != mobileStatu) {
            //手机没有任何的网络
            if (mNetWorkChangeListener != null) {
                mNetWorkChangeListener.onNoNet();
            }
        } else if (wifiStatu != null && NetworkInfo.State.CONNECTED == wifiStatu) {
            //无线网络连接成功
            if (mNetWorkChangeListener != null) {
                mNetWorkChangeListener.onWifiState();
            }

        }
    }

    public interface NetWorkChangeListener{
        //手机网络连接成功
        public void onMobileState();
        //无网络
        public void onNoNet();
        //wifi网络
        public void onWifiState();
    }
}
