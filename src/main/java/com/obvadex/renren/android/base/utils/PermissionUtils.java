/*
 * Helpers for Android runtime permissions: ask through RxPermissions with a callback, check one
 * permission, ask through ActivityCompat, and build the intent for this app's system settings
 * page. The getInstance object holds no state; only requestPermission needs it, and the rest are
 * static.
 */
package com.obvadex.renren.android.base.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {
    private PermissionUtils(){

    }
    private static PermissionUtils mPermissionUtils = null;
    /**
     * Creates the instance on first use. The class lock is taken on every call, so two threads
     * cannot create two instances.
     */
    public static PermissionUtils getInstance(){
        synchronized (PermissionUtils.class){
            if (mPermissionUtils == null){
                mPermissionUtils = new PermissionUtils();
            }
        }
        return mPermissionUtils;
    }
    public interface OnRequestPermissionListener{
        void onResponse(boolean isPermission);
    }
    /**
     * A null or finishing activity gets an immediate false without asking. Otherwise RxPermissions
     * emits true only if every given permission is granted, and that value goes to the listener,
     * which may be null.
     */
    public void requestPermission(Activity activity, OnRequestPermissionListener onRequestPermissionListener, final String... args){
        if (activity == null || activity.isFinishing()){
            if (onRequestPermissionListener!=null)onRequestPermissionListener.onResponse(false);
            return;
        }
        new RxPermissions(activity).request(args).subscribe(aBoolean -> {
            if (onRequestPermissionListener!=null)onRequestPermissionListener.onResponse(aBoolean);
        });
    }

    /**
     * 检查是否有权限
     * @param mContext			上下文对象 此处就是 Activity,  使用 getApplicationContext() 获取上下文也可以
     * @param mPermission		权限
     * @return #Build.VERSION.SDK_INT < Build.VERSION_CODES.M 也返回 true
     */
    public static boolean hasPermission(Context mContext, String mPermission){
        // Below API 23 permissions are granted at install time, so this returns true. The
        // short-circuit also keeps checkSelfPermission, which API 23 added, from being called on
        // those versions.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (mContext.checkSelfPermission( mPermission) == PackageManager.PERMISSION_GRANTED);
    }


    /** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The system page of this app's details, where the user grants permissions by hand. */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI names this app, so the settings page opens on this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
