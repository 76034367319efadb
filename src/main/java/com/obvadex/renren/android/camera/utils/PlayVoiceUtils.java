/*
 * Plays one voice clip at a time through a single shared MediaPlayer and reports start, progress,
 * completion and stop to one registered listener. startPlayVoice releases any earlier player and
 * prepares the new one asynchronously. Once it is prepared, it seeks, starts and begins a 200 ms
 * progress loop on mHandler. Natural completion and setup failure both end in stopVoice, which
 * cancels pending ticks, releases the player and clears the playing flag.
 */
package com.obvadex.renren.android.camera.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.renren.android.model.ChatVoiceLengthBean;

public class PlayVoiceUtils {
    private OnCompletionListener onCompletionListener;
    private MediaPlayer mMediaPlayer;

    private static PlayVoiceUtils instance;

    private boolean isPlaying;
    public static ChatVoiceLengthBean chatVoiceLengthBean;

    /**
     * Lazily builds the singleton with double-checked locking, and the shared ChatVoiceLengthBean
     * is created together with it on that first call.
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

    private PlayVoiceUtils() {
    }

    /**
     * startTime is a seek offset in milliseconds, and 0 skips the seek. position is only passed
     * back through onCompletion. A null or empty path returns without stopping the current clip.
     */
    public void startPlayVoice(String voicePath, int startTime, int position) {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        // Cancels progress ticks that were queued for the previous player before the new one
        // replaces it.
        mHandler.removeCallbacksAndMessages(null);
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(voicePath);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> {
                if (startTime != 0) {
                    mMediaPlayer.seekTo(startTime);
                }
                mMediaPlayer.start();
                if (onCompletionListener != null) {
                    onCompletionListener.onStart();
                }
                isPlaying = true;
                // Clears any queued tick before scheduling the first, so only one 200 ms loop
                // runs.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(new Message(), 200);
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(position);
                }
                // Passes false because onCompletion has already notified the listener, so onStop
                // is not fired as well.
                stopVoice(false);
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Passes true so the listener learns through onStop that playback never started.
            stopVoice(true);
        }
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void stopVoice(boolean isCallBack) {
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlaying = false;
        if (isCallBack && onCompletionListener != null) {
            onCompletionListener.onStop();
        }
    }

    /**
     * Does nothing once completion or stopVoice has released the player, because mMediaPlayer is
     * then null.
     */
    public void reStart() {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        }
    }

    /**
     * Becomes true only inside the prepared callback, not when startPlayVoice returns.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    // Reports the playback position every 200 ms while a player and a listener exist.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMediaPlayer != null) {
                int currentTime = mMediaPlayer.getCurrentPosition();
                if (onCompletionListener != null) {
                    onCompletionListener.onProgress(currentTime);
                    // The next tick is queued only while a listener is set, so the loop ends once
                    // the player is released or the listener is null.
                    mHandler.sendMessageDelayed(new Message(), 200);
                }
            }
        }
    };

    public interface OnCompletionListener {
        void onCompletion(int position);

        void onProgress(int time);

        void onStart();

        void onStop();
    }
}
