/*
 * Listens for a talk-configuration broadcast that carries a host and two ports. When the host is
 * non-empty and any value differs from the one held in Config, it switches Config to the new
 * address and restarts ConnectionManager.
 */
package com.obvadex.renren.android.network.talk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;

/**
 * talkAddress 更改面的广播接收器
 *
 *
 */
public class OnTalkAdressChangeReceiver extends BroadcastReceiver {

    public static final String TALK_CONFIG_BRAODCAST_ACTION = "com.obvadex.renren.android.network.talk.TALK_CONFIG_ACTION";

    public static enum KEY {
        TALK_HOST, TALK_HTTP_PORT, TALK_SOCKET_PORT;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (TALK_CONFIG_BRAODCAST_ACTION.equals(intent.getAction())) {
            Bundle data = intent.getExtras();
            String host = data.getString(KEY.TALK_HOST.name());
            int http = data.getInt(KEY.TALK_HTTP_PORT.name());
            int socket = data.getInt(KEY.TALK_SOCKET_PORT.name());
            // This is true if any of the three values differs from Config; for example, the same
            // host and HTTP port with a different socket port still gives true.
            boolean talkSet = !Config.HOST_NAME.equals(host)
                    || Config.HTTP_DEFAULT_PORT != http
                    || Config.SOCKET_DEFAULT_PORT != socket;

            if (!TextUtils.isEmpty(host) && talkSet) {
                Config.switchTalkURL(host, http, socket);
                // Stopping before starting drops the old connection so that the new one opens with
                // the address just set.
                ConnectionManager.stop();
                ConnectionManager.start();
            }
        }
    }

}
