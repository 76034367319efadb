/*
 * Bound service that shows and clears the ongoing-broadcast notification. Clients bind, get the
 * instance through MyBinder.getService, then call showPauseNotification or
 * removePauseNotification. Both methods use PAUSE_NOTIFICATION_ID, so a second show replaces the
 * first and remove cancels whichever is shown.
 */
package com.obvadex.renren.android.live.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;

/**
 * 服务类
 * 直播中的通知栏提示
 */

public class LiveRecorderService extends Service {
    /**
     * A fixed id shared by show and remove so that cancel targets the notification that was
     * posted.
     */
    public static final int PAUSE_NOTIFICATION_ID = 122321;
    public LiveRoomInfo mLiveRoomInfo;

    /**
     * A static counter that gives each PendingIntent its own request code, 0 on the first show and
     * 1 on the next, so FLAG_UPDATE_CURRENT creates a new intent instead of updating an earlier
     * one.
     */
    private static int start = 0; // RequestCode

    /**
     * Returned from onBind so bound clients can reach this instance.
     */
    private IBinder binder = new LiveRecorderService.MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示正在直播的通知，点击回到直播页面
     */
    public void showPauseNotification() {
        Intent intent = new Intent(RenrenApplication.getContext(), LiveRecorderActivity.class);
        Bundle bundle = new Bundle();
        // The from=notification extra lets the activity tell that it was opened from the
        // notification.
        bundle.putString("from", "notification");
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(RenrenApplication.getContext(), start++,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = new android.app.Notification.Builder(getApplicationContext())
                .setContentTitle("人人直播")
                .setContentText("正在直播")
                .setTicker("正在直播")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.common_renren_concept)
                .getNotification();
        // Assigning replaces any other flags; auto-cancel dismisses the notification when it is
        // tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(PAUSE_NOTIFICATION_ID, notification);


    }

    public void removePauseNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling when nothing is shown has no effect.
        notificationManager.cancel(PAUSE_NOTIFICATION_ID);
    }

    /**
     * 自定义MyBinder，用于获取服务实例
     */
    public class MyBinder extends Binder {

        public LiveRecorderService getService() {
            // Returns the outer service itself, which works only for clients bound in the same
            // process.
            return LiveRecorderService.this;
        }

    }
}
