/*
 * Posts and clears one download-progress notification. The constructor registers a low-importance
 * channel on Android O and later and prepares a builder. Callers fill that builder through
 * getBuilder, then call sendNotification.
 */
package com.obvadex.b.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * NewAdDownLoadService 的下载进度通知（内容由调用方用 RemoteViews 设置）。
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "obvadex_download";
    /**
     * One fixed id is shared by sendNotification and cancelNotification, so each send replaces the
     * notification already shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x0a02;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public NotificationUtil(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "download", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps repeated progress updates from sounding or vibrating again.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public void sendNotification() {
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        manager.cancel(NOTIFICATION_ID);
    }
}
