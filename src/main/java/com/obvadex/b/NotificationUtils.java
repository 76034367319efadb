/*
 * Builds and posts a single progress notification with ID 1 for a download, and turns taps on its
 * button into pause or continue calls on ContentService.instance. On Android O and later,
 * sendNotification creates a high-importance channel and a custom RemoteViews layout whose button
 * broadcasts to an inner receiver that is registered on the first build. Older versions get a
 * plain NotificationCompat progress notification with no button. isDownload, remoteViews and
 * notification are shared between the builder and the receiver, so a tap changes the button label
 * and reposts the last notification built.
 */
package com.obvadex.b;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvadex.R;
import com.obvadex.morethreads.services.DownloadTask;

public class NotificationUtils extends ContextWrapper {
    private NotificationManager manager;

    /**
     * The same channel id is used when creating the channel and when building the O+ notification,
     * so the two always match.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    public static final int BUTTON_PALY_ID = 1;
    public static final String ACTION_BUTTON = "com.notification.intent.action.ButtonClick";
    public ButtonBroadcastReceiver receiver;
    /**
     * Records what the button last offered: true while downloading, so a tap pauses; false
     * otherwise, so a tap continues.
     */
    public boolean isDownload = false;
    private final int NOTIFICATION_ID = 0x00000a01;
    private final int REQUEST_CODE = 0x00000b01;
    /**
     * Kept from the latest build so the receiver can relabel the button and repost the
     * notification.
     */
    RemoteViews remoteViews;
    Notification notification;
    public Context context;
    private static final String TAG = "NotificationUtils";

    public NotificationUtils(Context base) {
        super(base);
        this.context = base;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Creating a channel with an id that already exists does not add a duplicate, so this runs
        // before every O+ post.
        NotificationChannel notificationChannel = new NotificationChannel(id, name,
                NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(notificationChannel);
    }

    private NotificationManager getManager() {
        // The manager is fetched on first use and then cached.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Notification.Builder getChannelNotification(int progress, String tag, String message, int isDown, int downloadid) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), id);
        // 保存到字段，供按钮点击时更新
        remoteViews = new RemoteViews(getPackageName(), R.layout.ad_message);
        builder.setSmallIcon(android.R.drawable.stat_notify_more);
        builder.setCustomContentView(remoteViews);
        // The receiver is registered only on the first build for this object.
        if (receiver == null) {
            receiver = new ButtonBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BUTTON);
            registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(ACTION_BUTTON);
        intent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
        intent.putExtra("downloadID", downloadid);
        // FLAG_UPDATE_CURRENT with a fixed request code keeps one pending intent whose downloadID
        // extra is replaced by the latest build.
        PendingIntent intent_next = PendingIntent.getBroadcast(context, BUTTON_PALY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn1, intent_next);
            // Only STATUS_DOWN and STATUS_PAUSE change the label and isDownload; any other status
            // keeps the layout's default text and the previous isDownload.
            if (isDown == DownloadTask.STATUS_DOWN) {
                isDownload =true;
                remoteViews.setTextViewText(R.id.btn1, "暂停");
            }
            if (isDown == DownloadTask.STATUS_PAUSE) {
                isDownload = false;
                Log.d(TAG, "getChannelNotification:收到暂停通知");

                remoteViews.setTextViewText(R.id.btn1, "继续");
            }
        // The bar's maximum is 100, so progress is a percentage.
        remoteViews.setProgressBar(R.id.ad_down_progress_bar_h, 100, progress, false);
        return builder;
    }

    public NotificationCompat.Builder getNotification_25(int progress, String tag, String message) {
        // This pre-O path has no channel and no button, so taps cannot pause or continue a
        // download here.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(tag)
                .setContentText(message)
                .setProgress(100, progress, false)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);

    }

    public void sendNotification(int progress, String tag, String message, int isDownload, int downloadId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
            notification = getChannelNotification(progress, tag, message, isDownload, downloadId).build();
            // Both branches post with ID 1, so each call replaces the previous notification.
            getManager().notify(1, notification);
        } else {
            // This local variable shadows the field, so the receiver's repost uses the
            // notification built last on the O+ path.
            Notification notification = getNotification_25(progress, tag, message).build();
            getManager().notify(1, notification);
        }
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BUTTON)) {
                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                int downloadId = intent.getIntExtra("downloadID", 0);
                switch (buttonId) {
                    case BUTTON_PALY_ID:
                        Log.d(TAG, "点击播放/暂停按钮");
                        // The choice depends on isDownload, not on the label: false continues the
                        // download and true pauses it.
                        if (isDownload == false) {
                            ContentService.instance.contuine(downloadId);
                            remoteViews.setTextViewText(R.id.btn1, "暂停");
                        } else {
                            ContentService.instance.pause(downloadId);
                            remoteViews.setTextViewText(R.id.btn1, "继续");
                        }
                        // Reposts the last notification built on the O+ path under ID 1, after the
                        // label change.
                        getManager().notify(1, notification);
                        break;
                }
            }
        }
    }
}
