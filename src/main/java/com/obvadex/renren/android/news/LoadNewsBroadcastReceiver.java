/*
 * Broadcast receiver that pulls news through GetNewsListHelper only when the news service is
 * running, a session key is set and a network is connected. isNetworkAvailable first requires an
 * available active network. It then returns true if any network from getAllNetworkInfo is in the
 * CONNECTED state.
 */
package com.obvadex.renren.android.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;

public class LoadNewsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isNetworkAvailable(context);
        Methods.logInfo("LoadNewsBroadcastReceiver", "@onReceive -- isConnected = " + isConnected);
        // 新鲜事接收服务已开启，且用户已登录，且网络连接状态为true时，开始拉取新鲜事
        if (NewsPushService.isStart && !TextUtils.isEmpty(ServiceProvider.m_sessionKey) && isConnected) {
            GetNewsListHelper.getInstance().loadNews();
        }
    }

    /**
     * 返回当前网络是否连接
     */
    private boolean isNetworkAvailable(final Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前网络状态
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // 手机拥有的所有网络
        NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
        // A null or unavailable active network gives false at once, even if another network is
        // connected. An available active network with every listed network disconnected also gives
        // false.
        if (netInfo != null && netInfo.isAvailable()) {
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
