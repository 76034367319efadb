/*
 * Playback control for a stream player: set a URL, start, pause, stop, seek by a delta, release,
 * and report events to a callback.
 */
package com.obvadex.renren.android.videochat.player;

public interface FCPlayer {

    void updatePlayUrl(String url, boolean showSpeed, boolean isHls);

    void start();

    void stop();

    void rewind(long delta);

    void faseForward(long delta);

    void release();

    void pause();

    boolean isPlaying();

    void setOnVCPlayerCallback(FCPlayerCallback callback);
}
