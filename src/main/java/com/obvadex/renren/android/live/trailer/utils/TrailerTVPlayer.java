/*
 * Player contract for the trailer TV, implemented by KSYTrailerTVPlayer over KSYMediaPlayer.
 */
package com.obvadex.renren.android.live.trailer.utils;

public interface TrailerTVPlayer {

    void play(String playUrl);

    void start();

    void pause();

    void stop();

    void release();

    void setOnTVPlayerCallback(OnTrailerTVPlayerCallback callback);

    boolean isPlaying();
}
