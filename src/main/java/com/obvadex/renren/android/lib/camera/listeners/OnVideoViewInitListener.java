/*
 * Reports the video preview's rect when it is created, and the MediaPlayer when it is prepared.
 */
package com.obvadex.renren.android.lib.camera.listeners;

import android.graphics.RectF;
import android.media.MediaPlayer;

/**
 * 视频预览控件初始化完成的回调
 */
public interface OnVideoViewInitListener {

    void onCreate(RectF videoRectF);

    void onPrepared(MediaPlayer mediaPlayer);
}
