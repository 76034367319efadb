/*
 * Plays one voice clip at a time through a lazily created singleton that owns a single
 * MediaPlayer. startPlayVoice releases any earlier player and prepares the new URL asynchronously.
 * Once it is prepared, it seeks to the requested offset and starts, and a Handler then reports the
 * playback position to the listener every 200 ms. On completion the listener gets the caller's
 * position, and stopVoice tears the player down and cancels polling. Callers receive events only
 * through the listener given to setOnCompletionListener.
 */
package com.obvadex.renren.android.lib.audio.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.renren.android.lib.audio.beans.ChatVoiceLengthBean;

public class PlayVoiceUtils {

    private static PlayVoiceUtils instance;
    private MediaPlayer mMediaPlayer;
    private OnCompletionListener onCompletionListener;
    private boolean isPlaying;
    private String voiceUrl = "";
    public static ChatVoiceLengthBean chatVoiceLengthBean;

    private PlayVoiceUtils() {
    }

    /**
     * Double-checked creation: the static chatVoiceLengthBean is created only together with the
     * first instance.
     */
    public static PlayVoiceUtils getInstance() {
        if (instance == null) {
            synchronized (PlayVoiceUtils.class) {
                if (instance == null) {
                    instance = new PlayVoiceUtils();
                    chatVoiceLengthBean = new ChatVoiceLengthBean();
                }
            }
        }
        return instance;
    }

    /**
     * jindu goes to MediaPlayer.seekTo, so it is in milliseconds, and 0 plays from the start;
     * position only travels back to the caller in onCompletion.
     */
    public void startPlayVoice(String voiceURL, int jindu, final int position) {
        // A null or empty URL returns here, leaving the current player and voiceUrl untouched.
        if (TextUtils.isEmpty(voiceURL)) {
            return;
        }
        voiceUrl = voiceURL;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        // Drops progress ticks still queued for the previous clip.
        mHandler.removeCallbacksAndMessages(null);
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(voiceURL);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> {
                if (jindu != 0) {
                    mMediaPlayer.seekTo(jindu);
                }
                mMediaPlayer.start();
                if (onCompletionListener != null) {
                    onCompletionListener.onStart();
                }
                isPlaying = true;
                // Restarts the progress loop: the first tick comes after 200 ms, and handleMessage
                // reschedules each following one.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(new Message(), 200);
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(position);
                }
                // false skips onStop because onCompletion has already reported the end.
                stopVoice(false);
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If setDataSource or prepareAsync throws, the player is released and the listener
            // gets onStop.
            stopVoice(true);
        }
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void stopVoice(boolean isStop) {
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlaying = false;
        if (isStop && onCompletionListener != null) {
            onCompletionListener.onStop();
        }
    }

    /**
     * Rewinds the current player to 0 and resumes; it does nothing once stopVoice has released the
     * player.
     */
    public void reStart() {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        }
    }

    /**
     * Becomes true only after the prepared player starts, so it stays false during async
     * preparation.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    /**
     * Each tick reads the position, reports it and schedules the next tick 200 ms later. The loop
     * ends when the player or listener is null, or when removeCallbacksAndMessages clears the
     * queue.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            if (mMediaPlayer != null) {
                int position = mMediaPlayer.getCurrentPosition();
                if (onCompletionListener != null) {
                    onCompletionListener.onProgress(position);
                    mHandler.sendMessageDelayed(new Message(), 200);
                }
            }
        }
    };

    public interface OnCompletionListener {
        void onCompletion(int position);

        void onStart();

        void onStop();

        void onProgress(int time);
    }

}
