/*
 * Posts system notifications filtered by the user's notification settings and by whatever activity
 * is on top of the app's activity stack, and cancels them by id. showNotification returns silently
 * if notifications are off, if background delivery is off and the app is not in the foreground, or
 * if sleep mode is on and the current time is inside the avoid window. It then checks the top
 * activity, builds the sound and light flags and the content PendingIntent, and posts the notify
 * call to the application handler. Both notify and cancel go through getNotificationManager, which
 * creates the manager and channel lazily on first use.
 */
package com.obvadex.renren.android.notificationManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.setting.NewsTimePickerFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Config;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.recorder.ShortVideoRecorderActivity;
import com.obvadex.renren.android.voice.VoiceManager;

/**
 * 消息通知辅助类
 *
 */
public class NotificationHelper {
    /**
     * Values for showNotification's intentType: broadcast wraps the intent with getBroadcast,
     * activity wraps it with getActivity, and any other value leaves the notification with no
     * content intent.
     */
    public static final int INTENT_TYPE_BROADCAST = 0x0100;
    public static final int INTENT_TYPE_ACTIVITY = 0x0101;

    private NotificationManager mNotificationManager;
    private Context mContext;
    private static final String TAG = "NotificationHelper";
    private static final String CHANNEL_ID = "renren_notification";

    public NotificationHelper(Context context) {
        mContext = context;
    }

    /**
     * Caches the system manager in a field. On Android O and later, the channel named by
     * CHANNEL_ID is created at the same time, because the builder in showNotification posts to
     * that channel and needs it to exist.
     */
    private NotificationManager getNotificationManager() {
        if (null == mNotificationManager) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        return mNotificationManager;
    }


    /**
     * Returns without posting when any filter rejects the notification. The builder is filled on
     * the calling thread, but notify runs later on the application handler, so the notification
     * can appear after this method returns.
     */
    public void showNotification(final int id, int iconResId, int logoResId, String title,
                                 String ticker, String contentText, boolean addSound, boolean addVibrate, final Intent intent,
                                 int intentType) {
        if (!SettingManager.getInstance().isNotifyReceive()) {
            return;
        }
        if (!SettingManager.getInstance().isNotifyReceiveBackground() && !Methods.isAppOnForceground(mContext)) {
            return;
        }
        if (SettingManager.getInstance().isNotifySleepMode() && NewsTimePickerFragment
                .checkIsInAvoidTime(System.currentTimeMillis())) {
            return;
        }
        // Checks the top activity. A live recorder blocks notifications unless isStopBySelf is
        // set, and a short video recorder blocks them while recording. A live video activity
        // blocks only id 73001, and only for the same room.
        if (!Variables.activityStack.empty()) {
            final BaseActivity baseActivity = Variables.activityStack.peek();
            if (baseActivity instanceof LiveRecorderActivity) {
                LiveRecorderActivity liveRecorderActivity = (LiveRecorderActivity) baseActivity;
                Log.e(TAG, liveRecorderActivity.isStopBySelf + "...");
                if (!liveRecorderActivity.isStopBySelf) {
                    return;
                }
            } else if (baseActivity instanceof ShortVideoRecorderActivity) {
                ShortVideoRecorderActivity shortVideoRecorderActivity = (ShortVideoRecorderActivity) baseActivity;
                Log.e(TAG, shortVideoRecorderActivity.isRecording() + "...");
                if (shortVideoRecorderActivity.isRecording()) {
                    return;
                }
            } else if (baseActivity instanceof LiveVideoActivity) {
                LiveVideoActivity liveVideoActivity = (LiveVideoActivity) baseActivity;
                Log.e(TAG, liveVideoActivity.isDestroy + "...");
                if (id == 73001) {
                    // The room id comes from the intent's "liveRoomId" string extra. For example,
                    // an extra of "42" on an open, undestroyed live video activity whose
                    // getLiveRoomId() is 42 drops the notification, while 43 lets it through.
                    long extraliveid = Long.parseLong(intent.getStringExtra("liveRoomId"));
                    if (extraliveid == liveVideoActivity.getLiveRoomId() && !liveVideoActivity.isDestroy) {
                        return;
                    }
                }
            }
        }

        // Flags are OR-ed onto this base value: LED lights when that setting is on, and sound only
        // as described below.
        int defaults = 16;
        if (SettingManager.getInstance().isNotifyLed()) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        //语音播放时不发出声音
        if (addSound && !VoiceManager.getInstance().isPlaying() && SettingManager.getInstance().isNotifySound()) {
            // Sound needs three things together: the caller's flag, no voice playback in progress,
            // and the sound setting.
            defaults |= Notification.DEFAULT_SOUND;
        }

        // Both branches use request code 0 with FLAG_UPDATE_CURRENT. Notifications of the same
        // kind whose intents match therefore share one PendingIntent, and its extras are replaced
        // by the newest intent's.
        PendingIntent pendingIntent = null;
        switch (intentType) {
            case INTENT_TYPE_BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case INTENT_TYPE_ACTIVITY:
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            default:
                break;
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(iconResId)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), logoResId))
                .setTicker(ticker)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(contentText)
                .setDefaults(defaults);

        // Vibration needs both the caller's addVibrate flag and the vibrate setting, and uses the
        // pattern from Config.
        if (addVibrate && SettingManager.getInstance().isNotifyVibrate()) {
            builder.setVibrate(Config.NOTIFICATION_VIBRATE);
        }

        // Exceptions from building or posting the notification are caught here, printed and logged
        // to file, so they never reach the caller of showNotification.
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    final Notification notification = builder.getNotification();
                    getNotificationManager().notify(id, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.logThrowableOnFile(e);
                }
            }
        });

    }

    /**
     * 取消通知，若不取消则一直存在于通知栏
     *
     * @param id
     */
    public void cancelNotification(int id) {
        // Auto-cancel removes a notification only when it is tapped, so a caller must cancel it
        // here by the same id given to showNotification.
        getNotificationManager().cancel(id);
    }
}
