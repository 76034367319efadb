package com.obvadex.renren.android.publisher.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the screens that can open the camera (profile, chat, gallery) while they live and
 * stopped when they go, so the process keeps a running service (and its priority) while a photo
 * taken with the camera is still being saved.
 */
public class CameraService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
