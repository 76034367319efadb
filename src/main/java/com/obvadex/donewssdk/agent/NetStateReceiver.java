/*
 * Receives connectivity-change broadcasts and, whenever NetUtils.netstate reports a nonzero state,
 * calls AUtils.getIp with the context and the current network type from PhoneInfoUtils.
 */
package com.obvadex.donewssdk.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obvadex.donewssdk.utils.AUtils;
import com.obvadex.donewssdk.utils.NetUtils;
import com.obvadex.donewssdk.utils.PhoneInfoUtils;

/**
 * 网络变化时重新获取出口 ip
 */
public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // A state of 0 skips the lookup, so nothing happens while netstate reports 0.
        if (NetUtils.netstate(context) != 0) {
            AUtils.getIp(context, PhoneInfoUtils.getNetType(context));
        }
    }
}
