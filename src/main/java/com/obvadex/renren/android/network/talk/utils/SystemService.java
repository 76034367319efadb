/*
 * Lazily fetches the alarm and connectivity system services from the context held by
 * TalkManager.INSTANCE, then caches them for reuse. TalkManager must already hold its context
 * before the first call.
 */
package com.obvadex.renren.android.network.talk.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.obvadex.renren.android.network.talk.TalkManager;

/**
 * System Service 管理
 *
 *
 */
public final class SystemService {

    private static AlarmManager sAlarmManager;
    private static ConnectivityManager sConnectivityManager;

    public static AlarmManager getAlarmManager() {
        // The service is looked up only on the first call; later calls return the cached instance.
        if (sAlarmManager == null) {
            sAlarmManager = (AlarmManager) TalkManager.INSTANCE.getContext()
                    .getSystemService(Context.ALARM_SERVICE);
        }
        return sAlarmManager;
    }

    public static ConnectivityManager getConnectivityManager() {
        if (sConnectivityManager == null) {
            sConnectivityManager = (ConnectivityManager) TalkManager.INSTANCE
                    .getContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
        }
        return sConnectivityManager;
    }
}
