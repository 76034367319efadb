/*
 * Plays one voice file on its own thread. run finds the playable file, then builds and starts a
 * MediaPlayer while holding this object's lock. It then checks every 200 ms until playback ends or
 * stopPlay is called, and calls onPlayPlaying on each pass. stopPlay may run on another thread; it
 * shares mPlayer with run through the same lock and shares mStopped through a volatile flag. When
 * run ends, the player is released, onPlayStop is sent only if onPlayStart was sent, and the done
 * callback runs only if the thread was not stopped.
 */
package com.obvadex.renren.android.voice;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obvadex.renren.android.lib.audio.utils.AudioDecodeUtils;

import java.io.File;

/**
 * Plays one voice message. A Speex file (.spx) is first decoded to a WAV file next to it (by the
 * audio library); the sound goes to the earpiece (play method 0) or the speaker (3).
 */
public class PlayerThread extends Thread {

    public interface OnPlayerListenner {
        void onPlayStart();

        void onPlayStop();

        void onPlayPlaying();
    }

    /**
     * Only 0 picks the voice-call stream; any other value, 3 included, gives the music stream.
     */
    public static final int PLAY_METHOD_EARPHONE = 0;
    public static final int PLAY_METHOD_SPEAKER = 3;

    private final String mPath;
    private final OnPlayerListenner mListener;
    private final int mPlayMethod;
    private final Runnable mOnDone;
    /**
     * Volatile because stopPlay sets it from another thread while run reads it in its loop and in
     * its finally block.
     */
    private volatile boolean mStopped;
    private MediaPlayer mPlayer;

    public PlayerThread(String path, int playMethod, OnPlayerListenner listener, Runnable onDone) {
        super("VoicePlayer");
        mPath = path;
        mPlayMethod = playMethod;
        mListener = listener;
        mOnDone = onDone;
    }

    public String getPath() {
        return mPath;
    }

    public OnPlayerListenner getListener() {
        return mListener;
    }

    /** The file that can be played: the WAV decoded from a Speex file, else the file itself. */
    static String playablePath(String path) {
        // Example: "/v/a.spx" becomes "/v/a.wav". Decoding runs only when that WAV is absent, so
        // an earlier decode is reused, and run later checks that the file exists.
        if (path != null && path.endsWith(".spx")) {
            String wav = path.replace(".spx", ".wav");
            if (!new File(wav).isFile()) {
                AudioDecodeUtils.getInstance().encodeAudio(path, null);
            }
            return wav;
        }
        return path;
    }

    @Override
    public void run() {
        boolean started = false;
        try {
            String playable = playablePath(mPath);
            // Returning here still reaches finally, so no onPlayStop is sent, but onDone runs
            // unless the thread was stopped, which lets a queue move on.
            if (mStopped || playable == null || !new File(playable).isFile()) {
                return;
            }
            final Object done = new Object();
            // The player is built under the lock that release and isPlayerPlaying take, so a
            // concurrent stopPlay waits until the player is started instead of touching a
            // half-prepared one.
            synchronized (this) {
                mPlayer = new MediaPlayer();
                mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(mPlayMethod == PLAY_METHOD_EARPHONE
                                ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC)
                        .build());
                mPlayer.setDataSource(playable);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        synchronized (done) {
                            done.notifyAll();
                        }
                    }
                });
                mPlayer.prepare();
                mPlayer.start();
            }
            started = true;
            if (mListener != null) {
                mListener.onPlayStart();
            }
            while (!mStopped && isPlayerPlaying()) {
                if (mListener != null) {
                    mListener.onPlayPlaying();
                }
                synchronized (done) {
                    // The wait ends after 200 ms, on the completion notify, or through an
                    // InterruptedException from stopPlay, which the catch below absorbs.
                    done.wait(200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release();
            if (started && mListener != null) {
                mListener.onPlayStop();
            }
            // Skipped after stopPlay, so whoever stopped the thread decides what plays next.
            if (!mStopped && mOnDone != null) {
                mOnDone.run();
            }
        }
    }

    private synchronized boolean isPlayerPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stopPlay() {
        mStopped = true;
        release();
        interrupt();
    }

    public boolean isStopped() {
        return mStopped;
    }

    private synchronized void release() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
