package com.obvadex.b.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载通知上按钮发出的广播（extra "state"）转为状态：0 继续（continue、fail 重试），1 暂停，2 取消通知。
 */
public class DownloadReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        void onReceive(int state);
    }

    private final BroadcastListener listener;

    public DownloadReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        if ("continue".equals(state) || "fail".equals(state)) {
            listener.onReceive(0);
        } else if ("paused".equals(state)) {
            listener.onReceive(1);
        } else if ("cancel".equals(state)) {
            listener.onReceive(2);
        }
    }
}
