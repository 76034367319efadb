/*
 * Playback control contract: start, pause, stop, release, report playing state and attach an event
 * callback.
 */
package com.obvadex.renren.android.newsfeed.video;

public interface VideoPlayer {

    public void start();

    public void pause();

    public void stop();

    public void release();

    public boolean isPlaying();

    public void setOnPlayerCallback(VideoPlayerCallback callback);

}
