/*
 * Plays a stream URL in a SurfaceView through KSYMediaPlayer and turns the player's events into
 * OnFloatPlayerCallback codes. play prepares a new URL asynchronously, and onPrepared then starts
 * playback. Video-rendering start, reloads, buffering, completion and errors are forwarded to the
 * callback. The surface callbacks keep mSurfaceHolder current, so the player gets a display
 * whether it is prepared before or after the surface exists. The player is built once in the
 * constructor, so nothing can play after release.
 */
package com.obvadex.renren.android.profile.oct;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvadex.renren.android.ui.view.LogMonitor;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * KSY 浮层播放器
 */
public class KSYFloatPlayer implements FloatPlayer, SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener
        , IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
    private static final String TAG = "KSYFloatPlayer";

    /**
     * Created once in the constructor and used by every method.
     */
    private KSYMediaPlayer mKSYMediaPlayer;

    private OnFloatPlayerCallback mCallback;
    /**
     * The URL currently loaded. play compares against it to choose between reloading and a full
     * reset, and the suggested-reload case reuses it.
     */
    private String mPlayUrl;
    /**
     * Holds the live surface, or null when none exists; in that case play skips setDisplay and
     * surfaceCreated attaches the surface later.
     */
    private SurfaceHolder mSurfaceHolder;

    public KSYFloatPlayer(Context context, SurfaceView surfaceView) {
        // Registers first so surface lifecycle events reach this object.
        surfaceView.getHolder().addCallback(this);
        mKSYMediaPlayer = new KSYMediaPlayer.Builder(context).build();

        // This class implements each listener interface itself, so all player events arrive here.
        mKSYMediaPlayer.setOnPreparedListener(this);
        mKSYMediaPlayer.setOnBufferingUpdateListener(this);
        mKSYMediaPlayer.setOnCompletionListener(this);
        mKSYMediaPlayer.setOnInfoListener(this);
        mKSYMediaPlayer.setOnErrorListener(this);
    }

    /**
     * Reapplied on every new URL, right after reset.
     */
    private void initParams() {
        mKSYMediaPlayer.setBufferTimeMax(2);
        mKSYMediaPlayer.setTimeout(30, 30);
    }

    @Override
    public void play(String playUrl) {
        Log.d(TAG, String.format("updatePlayUrl url = %s", playUrl));
        LogMonitor.INSTANCE.log(String.format("KSYTrailerTVPlayer updatePlayUrl url = %s", playUrl));

        // A null or empty URL is ignored and leaves current playback untouched.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        try {
            // For the same URL, the player reloads in place instead of stopping and preparing
            // again.
            if (playUrl.equals(mPlayUrl)) {
                mKSYMediaPlayer.reload(mPlayUrl, true);
            } else {
                mPlayUrl = playUrl;

                // For a different URL, the player stops, resets, is reconfigured and gets the new
                // source before prepareAsync; onPrepared later starts playback.
                stop();

                mKSYMediaPlayer.reset();
                initParams();
                mKSYMediaPlayer.setDataSource(mPlayUrl);
                mKSYMediaPlayer.prepareAsync();

                // If the surface already exists, it is attached now; otherwise surfaceCreated
                // attaches it.
                if (mSurfaceHolder != null) {
                    mKSYMediaPlayer.setDisplay(mSurfaceHolder);
                }
            }
        } catch (Throwable throwable) {
            // A player error is printed and reported as CODE_ON_PLAY_ERROR; the URL is cleared so a
            // retry with the same URL takes the full reset path.
            throwable.printStackTrace();
            mPlayUrl = null;
            notifyCallback(OnFloatPlayerCallback.CODE_ON_PLAY_ERROR);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start");
        LogMonitor.INSTANCE.log("KSYTrailerTVPlayer start");
        try {
            mKSYMediaPlayer.start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        LogMonitor.INSTANCE.log("KSYTrailerTVPlayer pause");
        try {
            mKSYMediaPlayer.pause();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        LogMonitor.INSTANCE.log("KSYTrailerTVPlayer stop");
        try {
            mKSYMediaPlayer.stop();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        LogMonitor.INSTANCE.log("KSYTrailerTVPlayer release");
        try {
            // Stops first only while playing, then releases; any failure is printed and swallowed.
            if (mKSYMediaPlayer.isPlaying()) {
                stop();
            }
            mKSYMediaPlayer.release();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setOnFloatPlayerCallback(OnFloatPlayerCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isPlaying() {
        return mKSYMediaPlayer.isPlaying();
    }

    /**
     * Events are dropped silently when no callback is set.
     */
    private void notifyCallback(int funCode, Object... params) {
        if (mCallback != null) {
            mCallback.onFloatPlayerCallback(funCode, params);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        Log.i(TAG, "onBufferingUpdate: percent = " + percent);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Log.d(TAG, "onCompletion");
        LogMonitor.INSTANCE.log("onCompletion");

        notifyCallback(OnFloatPlayerCallback.CODE_ON_PLAY_END);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.i(TAG, String.format("onError: what = %d extra = %d", what, extra));
        LogMonitor.INSTANCE.log(String.format("onError: what = %d extra = %d", what, extra));

        // The switch only adds log lines. Every error, including -1007 and -1010, which log
        // nothing extra, still reaches the callback as CODE_ON_PLAY_ERROR.
        switch (what) {
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_UNKNOWN");
                break;
            case IMediaPlayer.MEDIA_ERROR_IO:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_IO");
                break;
            case -10008:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_TARGET_NOT_FOUND");
                break;
            case -1007:
            case -1010:
                break;
            case -110:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_TIMED_OUT");
                break;
        }

        notifyCallback(OnFloatPlayerCallback.CODE_ON_PLAY_ERROR);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.i(TAG, String.format("onInfo: what = %d extra = %d", what, extra));
        LogMonitor.INSTANCE.log(String.format("onInfo: what = %d extra = %d", what, extra));

        switch (what) {
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.d(TAG, "onInfo: MEDIA_INFO_AUDIO_RENDERING_START");
                LogMonitor.INSTANCE.log("MEDIA_INFO_AUDIO_RENDERING_START");
                break;

            // The first rendered video frame is reported as play start; audio rendering start is
            // only logged.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "onInfo: MEDIA_INFO_VIDEO_RENDERING_START");
                LogMonitor.INSTANCE.log("MEDIA_INFO_VIDEO_RENDERING_START");

                notifyCallback(OnFloatPlayerCallback.CODE_ON_PLAY_START);
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "onInfo: MEDIA_INFO_BUFFERING_START");
                LogMonitor.INSTANCE.log("MEDIA_INFO_BUFFERING_START");

                notifyCallback(OnFloatPlayerCallback.CODE_ON_BUFFERING_START);
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "onInfo: MEDIA_INFO_BUFFERING_END");
                LogMonitor.INSTANCE.log("MEDIA_INFO_BUFFERING_END");

                notifyCallback(OnFloatPlayerCallback.CODE_ON_BUFFERING_END);
                break;

            // A finished reload is also reported as play start, so the callback sees a start on
            // both the prepare and reload paths.
            case IMediaPlayer.MEDIA_INFO_RELOADED:
                Log.d(TAG, "onInfo: MEDIA_INFO_RELOADED");
                LogMonitor.INSTANCE.log("MEDIA_INFO_RELOADED");

                notifyCallback(OnFloatPlayerCallback.CODE_ON_PLAY_START);
                break;

            // The case logged as MEDIA_INFO_SUGGEST_RELOAD reloads the current URL with false as
            // the second argument, where play passes true; errors are only printed.
            case 40020:
                Log.d(TAG, "onInfo: MEDIA_INFO_SUGGEST_RELOAD");
                LogMonitor.INSTANCE.log("MEDIA_INFO_SUGGEST_RELOAD");

                try {
                    mKSYMediaPlayer.reload(mPlayUrl, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returns false for every info code.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Log.d(TAG, "onPrepared playUrl = " + iMediaPlayer.getDataSource());
        Log.d(TAG, "onPrepared videoWidth = " + iMediaPlayer.getVideoWidth());
        Log.d(TAG, "onPrepared videoHeight = " + iMediaPlayer.getVideoHeight());
        LogMonitor.INSTANCE.log("onPrepared playUrl = " + iMediaPlayer.getDataSource());

        mKSYMediaPlayer.setVideoScalingMode(1);

        // Playback begins as soon as preparation ends, so callers of play need no separate start
        // call.
        start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        if (mKSYMediaPlayer != null) {
            mKSYMediaPlayer.setDisplay(surfaceHolder);
            mKSYMediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        mSurfaceHolder = surfaceHolder;
        // The scaling mode is reapplied on surface changes only while playing.
        if (mKSYMediaPlayer != null && mKSYMediaPlayer.isPlaying()) {
            mKSYMediaPlayer.setVideoScalingMode(1);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Detaches the display so the player does not draw to a destroyed surface; the next
        // surfaceCreated reattaches one.
        mSurfaceHolder = null;
        if (mKSYMediaPlayer != null) {
            mKSYMediaPlayer.setDisplay(null);
        }
    }
}
