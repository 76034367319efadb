/*
 * Declares the callbacks of a video trimming screen. A range seek bar picks the span, and
 * thumbnails are made for a given start and end position. Playback runs through play, pause and
 * seek, with a white progress animation that follows it.
 */
package com.obvadex.renren.android.camera.presenters;

import android.media.MediaPlayer;
import android.net.Uri;

import com.obvadex.renren.android.common.presenters.IBaseView;

public interface IEditVideoView extends IBaseView{
    //初始化rangeSeekBar控件
    void initRangeSeekBarView();
    //初始化显示到选区中后的当选时间文本控件
    void showTotalSplitTime();

    //初始化截取的视频缩略图
    void initVideoThumbList();
    //初始化视频播放控件
    void initVideoView();
    //开始播放
    void playVideo();
    //暂停播放
    void pauseVideo();
    //暂停时的操作
    void onVideoPause();
    //跳到固定位置播放
    void seekTo(long time);
    //保存截取的视频
    void saveSplitVideo();
    /**
     * 更新时间进度
     */
    void updateVideoProgress();
    //暂停了白色进度条动画
    void pauseWhiteProgressAnimation();
    //开始白色进度条动画
    void startWhiteProgressAnimation();
    //播放中的动画
    void playingWhiteProgressAnimation();
    //生成视频缩略图
    void startShootVideoThumbs(final Uri videoUri, final int
            totalThumbsCount, final long startPosition,
                               final long endPosition);
    //计算水平滚动的位置
    int calcScrollXDistance();

    /**
     * Passes the prepared MediaPlayer to the view, and the next method reports the end of
     * playback.
     */
    void videoPrepared(MediaPlayer mp);
    void videoCompleted();
}
