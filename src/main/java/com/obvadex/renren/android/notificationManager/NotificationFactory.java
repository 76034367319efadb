/*
 * Builds status-bar notifications that send a broadcast or open an activity when tapped, vibrate
 * with a fixed pattern and cancel themselves on tap. The app icon id and its decoded bitmap are
 * looked up once and cached in fields, then reused by later notifications from the same instance.
 * On Android O and later, each build also registers a high-importance channel and swaps in
 * resource-based icons. clear() drops the caches and the held context and manager.
 */
package com.obvadex.renren.android.notificationManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.provider.MediaStore;

import com.obvadex.renren.android.R;

/**
 * 通知栏样式设置
 * <p/>
 */
public class NotificationFactory {

    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * -1 means the icon has not been looked up yet; getAppIcon reuses the cached value only when
     * it is positive.
     */
    private int mAppIcon = -1;
    private Bitmap mAppBitmap;

    public NotificationFactory(Context context, NotificationManager notificationManager) {
        mContext = context;
        mNotificationManager = notificationManager;
    }

    /**
     * 创建通知栏
     *
     * @param tag            根据 hashcode 生成 PendingIntent 的 requestCode
     * @param tiTitle        通知栏标题
     * @param contentText    通知栏内容
     * @param intentClick    通知栏点击后点开界面的 Intent
     * @param notificationId 点击意图类型，256 为广播，其余为 Activity
     * @return Notification
     */
    public Notification createNotification(String tag, String tiTitle, String contentText, final Intent intentClick,
                                           int notificationId) {
        // Android reads this as alternating off/on durations in milliseconds: no initial delay,
        // then six 40 ms pulses separated by five 20 ms gaps.
        long[] vibratePattern = new long[]{0, 40, 20, 40, 20, 40, 20, 40, 20, 40, 20, 40};
        PendingIntent pendingIntentClick = null;
        // A value of 256 gives a broadcast; 257 and any other value start an activity. The request
        // code is tag.hashCode(), so notifications with different tags keep separate click intents
        // while equal tags share one; a null tag throws here.
        switch (notificationId) {
            case 256:
                pendingIntentClick = PendingIntent.getBroadcast(mContext, tag.hashCode(), intentClick,
                        PendingIntent.FLAG_ONE_SHOT);
                break;
            case 257:
            default:
                pendingIntentClick = PendingIntent.getActivity(mContext, tag.hashCode(), intentClick,
                        PendingIntent.FLAG_ONE_SHOT);
                break;
        }

        // Every default except vibration is applied, so the custom pattern above is not replaced
        // by the system vibration.
        Notification.Builder builder = new Notification.Builder(mContext)
                .setContentTitle(tiTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(getAppIcon(mContext))
                .setLargeIcon(getAppBitmap(mContext))
                .setVibrate(vibratePattern)
                .setTicker(tiTitle)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE)
                .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)
                .setContentIntent(pendingIntentClick)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            builder.setShowWhen(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_STATUS);
        }

        // From O on, the channel importance rather than setPriority controls how intrusive the
        // notification is; creating a channel whose id already exists does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("新消息", "新消息", importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //设置锁屏可见 VISIBILITY_PUBLIC=1；
            mNotificationManager.createNotificationChannel(channel);
            String id = channel.getId();

            builder.setChannelId(id);
            // Icons built from the resource id replace the small icon and the bitmap large icon
            // set above.
            builder.setSmallIcon(Icon.createWithResource(mContext, getAppIcon(mContext)));
            builder.setLargeIcon(Icon.createWithResource(mContext, getAppIcon(mContext)));
        }

        return  builder.build();
    }

    /**
     * Falls back to the bundled mipmap only when reading the application info throws; an id of 0
     * is returned but not cached, so it is read again on the next call.
     */
    private int getAppIcon(Context context) {
        if (mAppIcon > 0) {
            return mAppIcon;
        }

        try {
            return mAppIcon = context.getApplicationInfo().icon;
        } catch (Exception e) {
            e.printStackTrace();
            return R.mipmap.common_renren_concept;
        }
    }

    /**
     * Only a negative id switches to the fallback mipmap, so an id of 0 is passed to the decoder
     * as it is.
     */
    private Bitmap getAppBitmap(Context context) {
        if (mAppBitmap != null) {
            return mAppBitmap;
        }

        int appIcon = getAppIcon(mContext);
        if (appIcon < 0) {
            appIcon = R.mipmap.common_renren_concept;
        }
        return mAppBitmap = BitmapFactory.decodeResource(context.getResources(), appIcon);
    }

    /**
     * After this the factory holds no context or manager, so a new factory is needed to build
     * further notifications.
     */
    public void clear() {
        mAppBitmap = null;
        mAppIcon = -1;
        mContext = null;
        mNotificationManager = null;
    }

}
