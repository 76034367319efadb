/*
 * Wraps a KSYMediaPlayer behind TrailerTVPlayer and ties it to a SurfaceView. The same object is
 * the surface callback and every player listener, so the surface may appear before or after play:
 * whichever comes second attaches the display. play prepares asynchronously and onPrepared starts
 * playback on its own. onInfo, onCompletion and onError turn player events into
 * OnTrailerTVPlayerCallback codes for the one registered callback. mPlayUrl remembers the current
 * stream, so replaying it, or a reload the player suggests, goes through reload instead of a full
 * reset.
 */
package com.obvadex.renren.android.live.trailer.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvadex.renren.android.ui.view.LogMonitor;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

public class KSYTrailerTVPlayer implements TrailerTVPlayer, SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener {
    private static final String TAG = "KSYTrailerTVPlayer";


    /**
     * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed. play uses it to
     * attach the display when the surface already exists.
     */
    private SurfaceHolder mSurfaceHolder;

    private KSYMediaPlayer mKSYMediaPlayer;


    private OnTrailerTVPlayerCallback mCallback;

    /**
     * The last URL handed to play; null before the first call and after a play that threw.
     */
    private String mPlayUrl;

    /**
     * The player is built once here and never recreated, so after release this object has no
     * player to play with.
     */
    public KSYTrailerTVPlayer(Activity context, SurfaceView surfaceView) {
        //画布添加回调
        surfaceView.getHolder().addCallback(this);
        surfaceView.setKeepScreenOn(true);
        mKSYMediaPlayer = new KSYMediaPlayer.Builder(context).build();
        mKSYMediaPlayer.setOnPreparedListener(this);
        mKSYMediaPlayer.setOnBufferingUpdateListener(this);
        mKSYMediaPlayer.setOnCompletionListener(this);
        mKSYMediaPlayer.setOnInfoListener(this);
        mKSYMediaPlayer.setOnErrorListener(this);

    }

    /**
     * 初始化播放器参数
     */
    private void initParams() {
        // Called from play right after reset and before setDataSource, so every new stream gets
        // these buffer and timeout values.
        mKSYMediaPlayer.setBufferTimeMax(2.0f);
        mKSYMediaPlayer.setTimeout(30, 30);
    }

    @Override
    public void play(String playUrl) {
        Log.d(TAG, String.format("updatePlayUrl url = %s", playUrl));
        LogMonitor.INSTANCE.log(String.format("KSYTrailerTVPlayer updatePlayUrl url = %s", playUrl));
        // A null or empty URL is ignored and no callback is sent.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        try {
            // When the URL matches the current stream, it is reloaded in place instead of torn
            // down; for example, calling play twice with one URL only reloads.
            if (playUrl.equals(mPlayUrl)) {
                mKSYMediaPlayer.reload(mPlayUrl, true);
                return;
            }
            // The URL is stored before stop/reset. If a later step throws, it is cleared again so a
            // retry with the same URL takes the full reset path.
            mPlayUrl = playUrl;
            stop();
            mKSYMediaPlayer.reset();
            initParams();
            mKSYMediaPlayer.setDataSource(mPlayUrl);
            // prepareAsync returns at once. Playback begins later in onPrepared, which calls
            // start.
            mKSYMediaPlayer.prepareAsync();
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                mKSYMediaPlayer.setDisplay(mSurfaceHolder);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mPlayUrl = null;
            // Any exception in the steps above is reported as CODE_ON_PLAY_ERROR.
            notifyCallback(OnTrailerTVPlayerCallback.CODE_ON_PLAY_ERROR);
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
            // Stops only if playing, then releases. Exceptions are printed and swallowed, as in
            // start, pause and stop.
            if (mKSYMediaPlayer.isPlaying()) {
                stop();
            }
            mKSYMediaPlayer.release();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setOnTVPlayerCallback(OnTrailerTVPlayerCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isPlaying() {
        return mKSYMediaPlayer.isPlaying();
    }

    /**
     * Drops the event when no callback is set. Every caller here passes no extra args, so the
     * listener receives an empty array.
     */
    private void notifyCallback(int code, Object... args) {
        if (mCallback != null) {
            mCallback.onTVPlayerCallback(code, args);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // The percentage is only logged; buffering state reaches the callback through the
        // buffering start and end cases in onInfo.
        Log.i(TAG, "onBufferingUpdate: percent = " + percent);
    }


    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Log.d(TAG, "onCompletion");
        LogMonitor.INSTANCE.log("onCompletion");
        notifyCallback(OnTrailerTVPlayerCallback.CODE_ON_PLAY_END);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.i(TAG, String.format("onError: what = %d extra = %d", what, extra));
        LogMonitor.INSTANCE.log(String.format("onError: what = %d extra = %d", what, extra));
        // The cases only add a readable name to the log; every error code, listed or not, ends in
        // CODE_ON_PLAY_ERROR.
        switch (what) {
            case 1:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_UNKNOWN");
                break;
            case -110:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_TIMED_OUT");
                break;
            case -1004:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_IO");
                break;
            case -10008:
                LogMonitor.INSTANCE.log("MEDIA_ERROR_TARGET_NOT_FOUND");
                break;
            default:
                break;
        }
        notifyCallback(OnTrailerTVPlayerCallback.CODE_ON_PLAY_ERROR);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.i(TAG, String.format("onInfo: what = %d extra = %d", what, extra));
        LogMonitor.INSTANCE.log(String.format("onInfo: what = %d extra = %d", what, extra));
        // Both video rendering start and a finished reload report CODE_ON_PLAY_START, while audio
        // rendering start is only logged.
        switch (what) {
            case 3:
                Log.d(TAG, "onInfo: MEDIA_INFO_VIDEO_RENDERING_START");
                LogMonitor.INSTANCE.log("MEDIA_INFO_VIDEO_RENDERING_START");
                notifyCallback(OnTrailerTVPlayerCallback.CODE_ON_PLAY_START);
                break;
            case 10002:
                Log.d(TAG, "onInfo: MEDIA_INFO_AUDIO_RENDERING_START");
                LogMonitor.INSTANCE.log("MEDIA_INFO_AUDIO_RENDERING_START");
                break;
            case 50001:
                Log.d(TAG, "onInfo: MEDIA_INFO_RELOADED");
                LogMonitor.INSTANCE.log("MEDIA_INFO_RELOADED");
                notifyCallback(OnTrailerTVPlayerCallback.CODE_ON_PLAY_START);
                break;
            case 40020:
                Log.d(TAG, "onInfo: MEDIA_INFO_SUGGEST_RELOAD");
                LogMonitor.INSTANCE.log("MEDIA_INFO_SUGGEST_RELOAD");
                try {
                    // Reloads the current URL with false as the second argument, unlike play,
                    // which passes true. Any exception is printed and ignored.
                    mKSYMediaPlayer.reload(mPlayUrl, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 701:
                Log.d(TAG, "onInfo: MEDIA_INFO_BUFFERING_START");
                LogMonitor.INSTANCE.log("MEDIA_INFO_BUFFERING_START");
                notifyCallback(OnTrailerTVPlayerCallback.CODE_ON_BUFFERING_START);
                break;
            case 702:
                Log.d(TAG, "onInfo: MEDIA_INFO_BUFFERING_END");
                LogMonitor.INSTANCE.log("MEDIA_INFO_BUFFERING_END");
                notifyCallback(OnTrailerTVPlayerCallback.CODE_ON_BUFFERING_END);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Log.d(TAG, "onPrepared playUrl = " + iMediaPlayer.getDataSource());
        Log.d(TAG, "onPrepared videoWidth = " + iMediaPlayer.getVideoWidth());
        Log.d(TAG, "onPrepared videoHeight = " + iMediaPlayer.getVideoHeight());
        LogMonitor.INSTANCE.log("onPrepared playUrl = " + iMediaPlayer.getDataSource());
        // The same scaling mode that surfaceChanged applies while playing.
        mKSYMediaPlayer.setVideoScalingMode(2);
        // Playback starts automatically, so callers of play do not need to call start afterwards.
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
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        // Rescaling is applied here only while playing; onPrepared sets the mode for a stream that
        // starts later.
        if (mKSYMediaPlayer != null && mKSYMediaPlayer.isPlaying()) {
            mKSYMediaPlayer.setVideoScalingMode(2);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later play does not attach a destroyed surface; the player is detached
        // from it as well.
        mSurfaceHolder = null;
        if (mKSYMediaPlayer != null) {
            mKSYMediaPlayer.setDisplay(null);
        }
    }
}
