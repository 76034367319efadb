/*
 * A service that does no work of its own and refuses binding; start and stop wrap startService and
 * stopService for an activity, and destroying the service kills the process it runs in.
 */
package com.obvadex.renren.android.photo;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvadex.renren.android.utils.Methods;

public class RenrenPhotoService extends Service{

    public static void start(Activity activity) {
        Methods.log("start");
        activity.startService(new Intent(activity, RenrenPhotoService.class));
    }

    public static void stop(Activity activity) {
        Methods.log("stop");
        activity.stopService(new Intent(activity, RenrenPhotoService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Methods.log("onBind " + this);
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Methods.log("onStartCommand " + this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends this process, together with everything else running in it, whenever the service is
        // destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
        Methods.log("onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Methods.log("onUnbind");
        return super.onUnbind(intent);
    }

}
