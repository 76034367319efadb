package com.obvadex.renren.android.video.edit;

import android.graphics.Bitmap;

/**
 * 处理获取到的视频数据
 */
public interface  IVideoInfoMerge {
    boolean mergeSubtitle(Bitmap bitmap, int endTime);//合成字幕
    boolean mergeWatermark(Bitmap bitmap);//合成水印
    boolean mergeChart(Bitmap bitmap, int appearTime, int endTime);//合成贴纸
    /**
     * Completion callback with no result, unlike the boolean merge calls.
     */
    void videoMergeOver();
}
