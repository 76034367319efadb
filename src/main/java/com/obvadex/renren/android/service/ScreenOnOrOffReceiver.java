/*
 * Tracks screen on/off broadcasts in a static flag. On the first screen-off after the screen was
 * on, it marks ads closed, stops the playing sound and clears cached sound data.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.newsfeed.AdBarManager;
import com.obvadex.renren.android.utils.Methods;

/**
 * 监测屏幕在锁前后的状态
 * member:
 * isScreenOn: default true;
 * method
 * onReceive:  if user press the power button,then into this method .
 */
public class ScreenOnOrOffReceiver extends BroadcastReceiver{
    private static final String TAG = ScreenOnOrOffReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Static so the state is kept across receiver instances. Because it starts true, the first
     * SCREEN_OFF after the class loads triggers the cleanup.
     */
    private static boolean isScreenOn = true;

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_SCREEN_ON.equals(action)){
            if(!isScreenOn){
                isScreenOn = true;
            }
        }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
            // A repeated SCREEN_OFF with no SCREEN_ON between them finds the flag already false
            // and does nothing.
            if(isScreenOn){
                isScreenOn = false;
                AdBarManager.isCloseAdvertisement=true;
                // 关闭正在播放的音效
                Methods.stopSoundPlayer();
                // 清除缓存的音效
                Methods.gcAudioCache(context);
            }
        }
    }
}
