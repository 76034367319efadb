/*
 * Wraps MediaPlayer so callers can read a coarse playback state: each overridden control method
 * records the matching STATUS before delegating, and stop, reset and release all map to NOTHING.
 */
package com.obvadex.renren.android.view;

import android.media.MediaPlayer;

public class VoiceMediaPlayer extends MediaPlayer {

    public enum STATUS {
        PLAYING, PAUSE, LOADING, NOTHING
    }

    /**
     * Null until one of the overridden methods runs; because it is set before the super call, it
     * changes even when that call throws IllegalStateException.
     */
    private STATUS playStatus;

    public STATUS getPlayStatus() {
        return playStatus;
    }

    @Override
    public void start() throws IllegalStateException {
        this.playStatus = STATUS.PLAYING;
        super.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        this.playStatus = STATUS.PAUSE;
        super.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        this.playStatus = STATUS.LOADING;
        super.prepareAsync();
    }

    @Override
    public void reset() {
        this.playStatus = STATUS.NOTHING;
        super.reset();
    }

    @Override
    public void release() {
        this.playStatus = STATUS.NOTHING;
        super.release();
    }

    @Override
    public void stop() throws IllegalStateException {
        this.playStatus = STATUS.NOTHING;
        super.stop();
    }

}
