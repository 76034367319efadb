/*
 * Video crop screen actions: a thumbnail strip, a video view sized from the MediaPlayer, a range
 * seek bar, play, pause, seek and progress, total crop time, and saving.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import android.media.MediaPlayer;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import java.util.List;

/**
 * 视频裁剪页面
 */
public interface IVideoSplitView extends IBaseView {

    void initVideoThumbList();

    void initVideoView();

    void initVideoViewWidthAndHeight(MediaPlayer mediaPlayer);

    void startWhiteProgressAnimation();

    void pauseWhiteProgressAnimation();

    void getVideoThumbList();

    void initRangeSeekBarView();

    void playVideo();

    void pauseVideo();

    /**
     * The only method in this interface that returns a value, an int scroll distance.
     */
    int calcScrollXDistance();

    void updateVideoProgress();

    void seekTo(long position);

    void showTotalSplitTime();

    void saveSplitVideo();

    void calculateRangeSeekBarAndRecyclerView();
}
