/*
 * Holds static references to a root activity and to the current activity, and routes navigation,
 * resource and content resolver lookups through them. init sets the root and resetCurrentActivity
 * sets the current one. Lookups prefer the root and fall back to the current activity when no root
 * is set, while navigation uses only the root.
 */
package com.obvadex.renren.android.service;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.utils.Methods;

public final class VarComponent {

    public static byte[] data;

    private static BaseActivity sRootActivity;

    /**
     * Both cache paths are computed once at class load and end with a slash so file names can be
     * appended directly.
     */
    public static final String SD_CHAT_AUDIO_PATH = Methods.getCacheDirs("Audio") + "/";

    public static final String SD_CHAT_VIDEO_PATH = Methods.getCacheDirs("Video") + "/";

    public static void init(BaseActivity rootActivity) {
        sRootActivity = rootActivity;
    }

    /**
     * 取得根Activity，未设置时返回当前Activity
     */
    public static BaseActivity getRootActivity() {
        if(sRootActivity != null) {
            return sRootActivity;
        }
        // Returns null when neither activity has been set.
        return sCurrentActivity;
    }

    public static void destoryRootActivity() {
        if(sRootActivity != null)
            sRootActivity = null;
    }


    public static void gotoOtherActivity(Intent intent){
        // Does nothing when no root activity is set; the intent is simply dropped.
        if(sRootActivity != null) {
            sRootActivity.startActivity(intent);
        }
    }

    public static void gotoOtherActivity(Class activityName, Bundle bundle){
        if(activityName == null || sRootActivity == null)
            return;
        Intent intent = new Intent(sRootActivity, activityName);
        if(bundle != null)
            intent.putExtra("value", bundle);
        sRootActivity.startActivity(intent);
    }

    public static void gotoOtherActivity(Class clzz) {
        gotoOtherActivity(clzz, null);
    }

    public static Resources getResource() {
        if(sRootActivity != null) {
            // For a DexLoadActivity the application context's resources are used instead of the
            // activity's own.
            if(sRootActivity instanceof DexLoadActivity) {
                return sRootActivity.getApplicationContext().getResources();
            } else {
                return sRootActivity.getResources();
            }
        }
        // Without a root activity the current one is used, with the same DexLoadActivity rule.
        if(sCurrentActivity instanceof DexLoadActivity) {
            return sCurrentActivity.getApplicationContext().getResources();
        } else {
            return sCurrentActivity.getResources();
        }
    }

    public static ContentResolver getContentResolver() {
        // Goes through getRootActivity, so it also falls back to the current activity.
        return getRootActivity().getContentResolver();
    }

    /**
     * 当前的activity实例
     */
    private static BaseActivity sCurrentActivity;

    public static BaseActivity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static void resetCurrentActivity(BaseActivity activity) {
        sCurrentActivity = activity;
    }

    public static void destroyCurrentActivity() {
        if(sCurrentActivity != null)
            sCurrentActivity = null;
    }
}
