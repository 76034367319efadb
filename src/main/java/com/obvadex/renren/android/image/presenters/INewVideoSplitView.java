/*
 * Declares the callbacks a video-splitting screen exposes to its presenter. They cover setting up
 * the range bar, the video view size, the thumbnail strip and the trimmed-video view. They also
 * cover play, pause and seek, animating the progress marker, showing the total selected time and
 * saving the split video.
 */
package com.obvadex.renren.android.image.presenters;

import android.media.MediaPlayer;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

/**
 * <p>
 * 视频拆条裁剪的接口
 */
public interface INewVideoSplitView extends IBaseView {

    /**
     * 初始化裁剪视频 长度 移除占位View
     */
    void initRangeSeekBarView();

    /**
     * 根据MediaPlayer初始化视频View宽高
     */
    void initVideoViewWidthAndHeight(MediaPlayer mediaPlayer);

    /**
     * 初始化底部缩略图数据
     */
    void initVideoThumbList();

    /**
     * 获取底部视频缩略图
     */
    void getVideoThumbList();

    /**
     * 初始化底部cut视频
     */
    void initVideoView();

    /**
     * 视频播放
     */
    void playVideo();

    /**
     * 模式视频暂停
     */
    void pauseVideo();

    /**
     * cut视频中 移动起点、终点的白色进度条动画
     */
    void startWhiteProgressAnimation();

    /**
     * Counterpart of startWhiteProgressAnimation, pausing the marker animation.
     */
    void pauseWhiteProgressAnimation();

    /**
     * TextView 更新视频裁剪总时间
     */
    void showTotalSplitTime();

    /**
     * 保存拆条后的视频
     */
    void saveSplitVideo();

    /**
     * 更新底部cut视频  移动的进度条区域
     */
    void updateVideoProgress();

    /**
     * 跳转处理seek到指定的位置
     */
    void seekTo(long seekPos);

    /**
     * 计算HorizontalScrollView滑动的距离
     */
    int calcScrollXDistance();

}
