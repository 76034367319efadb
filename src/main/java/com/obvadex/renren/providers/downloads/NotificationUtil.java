/*
 * Registers a quiet, low-importance notification channel and builds an empty notification tied to
 * it. On Android versions before O, where channels do not exist, it returns null.
 */
package com.obvadex.renren.providers.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtil {

    public static Notification Build(Context context){
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "Channel1";
            String name = "Channel1";
            // Low importance, together with lights, vibration and sound switched off below, keeps
            // notifications posted on this channel quiet.
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription("");
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{});
            mChannel.setSound(null, null);
            // When this runs again with the same id, the platform does not add a second channel.
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(context).setChannelId(id).setVibrate(new long[] {});
            notification = builder.build();
        }
        return notification ;
    }
}
