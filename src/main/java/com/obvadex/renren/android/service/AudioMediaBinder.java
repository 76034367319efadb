/*
 * Relays calls in both directions through single listener slots and does no work of its own.
 * setControlCommand forwards to the OnServiceBinderListener, while playStart, playUpdate,
 * playPause, playComplete and playError each forward to the matching playback listener. Each slot
 * holds one listener, so a new setter call replaces the old one and null empties it. Every
 * forwarding method checks its slot first and does nothing while it is empty, so either side may
 * call before the other has registered.
 */
package com.obvadex.renren.android.service;

import android.os.Binder;

/**
 * The link between AudioMediaService and the screen that plays audio: the screen sends control
 * commands (setControlCommand), the service reports start, progress, pause, completion and errors
 * to the listeners set here.
 */
public class AudioMediaBinder extends Binder {

    /**
     * Receives setControlCommand's command and path unchanged; what a command number means is up
     * to the listener that the service sets.
     */
    public interface OnServiceBinderListener {
        void control(int command, String path);
    }

    public interface OnPlayStartListener {
        void onStart(String path);
    }

    public interface OnPlayingListener {
        void onPlay();
    }

    public interface OnPlayPauseListener {
        void onPause();
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    public interface OnPlayErrorListener {
        void onPlayError();
    }

    /**
     * Each slot is read at the moment of the forwarding call, so a listener set later still gets
     * every later event.
     */
    private OnServiceBinderListener mServiceListener;
    private OnPlayStartListener mPlayStartListener;
    private OnPlayingListener mPlayingListener;
    private OnPlayPauseListener mPlayPauseListener;
    private OnPlayCompleteListener mPlayCompleteListener;
    private OnPlayErrorListener mPlayErrorListener;

    public void setOnServiceBinderListener(OnServiceBinderListener listener) {
        mServiceListener = listener;
    }

    /**
     * Passes a command (and the audio's path) to the service.
     */
    public void setControlCommand(int command, String path) {
        if (mServiceListener != null) {
            mServiceListener.control(command, path);
        }
    }

    /**
     * The getters return the current slot, null when nothing is set.
     */
    public OnPlayStartListener getOnPlayStartListener() {
        return mPlayStartListener;
    }

    public void setOnPlayStartListener(OnPlayStartListener listener) {
        mPlayStartListener = listener;
    }

    public OnPlayingListener getOnPlayingListener() {
        return mPlayingListener;
    }

    public void setOnPlayingListener(OnPlayingListener listener) {
        mPlayingListener = listener;
    }

    public OnPlayPauseListener getOnPlayPauseListener() {
        return mPlayPauseListener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        mPlayPauseListener = listener;
    }

    public OnPlayCompleteListener getOnPlayCompleteListener() {
        return mPlayCompleteListener;
    }

    public void setOnPlayCompletionListener(OnPlayCompleteListener listener) {
        mPlayCompleteListener = listener;
    }

    public OnPlayErrorListener getOnPlayErrorListener() {
        return mPlayErrorListener;
    }

    public void setOnPlayErrorListener(OnPlayErrorListener listener) {
        mPlayErrorListener = listener;
    }

    /**
     * path is passed through unchanged, null included.
     */
    public void playStart(String path) {
        if (mPlayStartListener != null) {
            mPlayStartListener.onStart(path);
        }
    }

    /**
     * Fires onPlay once per progress report from the service; nothing here throttles or merges the
     * reports.
     */
    public void playUpdate() {
        if (mPlayingListener != null) {
            mPlayingListener.onPlay();
        }
    }

    public void playPause() {
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onPause();
        }
    }

    public void playComplete() {
        if (mPlayCompleteListener != null) {
            mPlayCompleteListener.onPlayComplete();
        }
    }

    /**
     * Like the other relays, an error with no listener set is silently dropped.
     */
    public void playError() {
        if (mPlayErrorListener != null) {
            mPlayErrorListener.onPlayError();
        }
    }
}
