/*
 * Abstracts a floating video player: play a URL, control playback, release it, and report events
 * through a callback.
 */
package com.obvadex.renren.android.profile.oct;

/**
 * 浮层播放器
 *
 */
public interface FloatPlayer {

    void play(String playUrl);

    void start();

    void pause();

    void stop();

    void release();

    void setOnFloatPlayerCallback(OnFloatPlayerCallback callback);

    boolean isPlaying();
}
