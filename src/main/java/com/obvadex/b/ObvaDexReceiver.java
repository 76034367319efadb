package com.obvadex.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 动态注册的应用安装/更新/卸载广播，交给插件处理（"obvadexReceiver" 事件：Context、Intent、本接收器）。
 */
public class ObvaDexReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ObvaDexDispatcher.dispatcher("obvadexReceiver", new Object[]{context, intent, this});
    }
}
