/*
 * Wraps one KSYMediaPlayer, built in the constructor, and registers itself as every listener the
 * player offers so it can forward playback events to an optional IVideoCallback. Callers chain
 * setVideoCallBack, setSurfaceView and setVideoPath, then call prepareAsync; when the player
 * reports ready, onPrepared records the video size, applies scaling mode 2 and starts playback
 * itself. A SurfaceHolder callback attaches and detaches the display as the surface appears and
 * disappears. The isLeaveFragment flag, set by release, stops later start, prepareAsync and
 * surface-change scaling, while info code 40020 reloads the stored path.
 */
package com.obvadex.renren.android.video.play;

import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

/**
 * 基于KSYMediaPlayer的短视频播放管理，负责播放控制及播放状态回调
 */
public class ShortVideoPlayerManagerForKS implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, IPlayerAction {

    /**
     * KSYMediaPlayer实例
     */
    private KSYMediaPlayer mKsyMediaPlayer;

    /**
     * Tag used by every Log call in this class, so all of its output can be filtered under one
     * name.
     */
    private static final String TAG = ShortVideoPlayerManagerForKS.class.getSimpleName();

    /**
     * Used only in init, as the builder's context and to route the hardware volume keys.
     */
    private BaseActivity mActivity;

    /**
     * video的surfaceView
     */
    protected SurfaceView mVideoSurfaceView;
    /**
     * surfaceHolder
     */
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * 视频的宽
     */
    protected int mVideoWidth = 0;

    /**
     * 视频的高
     */
    protected int mVideoHeight = 0;

    /**
     * 播放地址
     */
    private String mVideoPath;

    /**
     * May stay null; every forwarding site checks it first, so events are simply dropped when no
     * callback is set.
     */
    private IVideoCallback mVideoCallback;

    /**
     * release后置为true，此后不再启动播放或调整缩放模式
     */
    private boolean isLeaveFragment = false;

    /**
     * The player is built and all listeners are attached here, so the instance is usable as soon
     * as the constructor returns.
     */
    public ShortVideoPlayerManagerForKS(BaseActivity mActivity) {
        this.mActivity = mActivity;
        init();
    }

    private ShortVideoPlayerManagerForKS init() {
        // Makes the volume keys adjust the music stream while this activity is in front, which is
        // the stream the video audio plays on.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //创建KSYMediaPlayer实例
        mKsyMediaPlayer = new KSYMediaPlayer.Builder(mActivity).build();

        // 监听视频播放的状态
        mKsyMediaPlayer.setOnBufferingUpdateListener(this);
        // Each listener is this object, so every player event arrives in one of the overridden
        // methods further down.
        mKsyMediaPlayer.setOnCompletionListener(this);
        mKsyMediaPlayer.setOnPreparedListener(this);
        mKsyMediaPlayer.setOnInfoListener(this);
        mKsyMediaPlayer.setOnVideoSizeChangedListener(this);
        mKsyMediaPlayer.setOnErrorListener(this);
        mKsyMediaPlayer.setOnSeekCompleteListener(this);

        // 设置缓冲及渲染策略
        mKsyMediaPlayer.setScreenOnWhilePlaying(true);
        // Caps the player's buffer time at 3.0 through the library setting.
        mKsyMediaPlayer.setBufferTimeMax(3.0f);

        // Returns this, although the constructor ignores the value.
        return this;
    }

    public ShortVideoPlayerManagerForKS setVideoCallBack(IVideoCallback videoCallback) {
        // Set this before setVideoPath, otherwise an IOException from setDataSource cannot be
        // reported through ksMediaErrorIo.
        mVideoCallback = videoCallback;
        return this;
    }

    /**
     * 设置SurfaceView
     *
     * @param mVideoSurfaceView
     */
    public ShortVideoPlayerManagerForKS setSurfaceView(SurfaceView mVideoSurfaceView) {
        this.mVideoSurfaceView = mVideoSurfaceView;
        // The holder is attached right away and also registered for callbacks, because the surface
        // may already exist, in which case surfaceCreated will not fire for it, or may only be
        // created later.
        mSurfaceHolder = this.mVideoSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        if (mKsyMediaPlayer != null) {
            mKsyMediaPlayer.setDisplay(mSurfaceHolder);
        }
        return this;
    }

    /**
     * 设置视频路径
     *
     * @param videoPath
     */
    public ShortVideoPlayerManagerForKS setVideoPath(String videoPath) {
        // The path is stored before setDataSource, so reload can reuse it even when setting the
        // data source fails.
        mVideoPath = videoPath;
        if (mKsyMediaPlayer != null) {
            try {
                mKsyMediaPlayer.setDataSource(videoPath);
            } catch (IOException e) {
                // On failure the chain still continues, because this is returned below; the caller
                // learns of the error only through the callback.
                e.printStackTrace();
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaErrorIo();
                }
            }
        }
        return this;
    }

    public String getmVideoPath() {
        // Returns an empty string instead of null when no path has been set.
        return mVideoPath == null ? "" : mVideoPath;
    }

    /**
     * SurfaceHolder.Callback接口
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.v(TAG, "surfaceChanged");
            // Skipped after release, because by then the player has been released and must not be
            // reconfigured.
            if (null != mKsyMediaPlayer && !isLeaveFragment) {
                // 2：按比例缩放并裁剪填满
                mKsyMediaPlayer.setVideoScalingMode(2);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.v(TAG, "surfaceCreated");
            if (null != mKsyMediaPlayer) {
                // Re-attaches the new surface, for example when the view is shown again after its
                // surface was destroyed.
                mKsyMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.v(TAG, "surfaceDestroyed");
            // Detaching here keeps the player from drawing into a surface that no longer exists.
            if (null != mKsyMediaPlayer) {
                mKsyMediaPlayer.setDisplay(null);
            }
        }
    };

    public void start() {
        Log.v(TAG, "start");
        // Also reached from onPrepared, so this release guard is what keeps a late prepare from
        // restarting playback.
        if (null != mKsyMediaPlayer && !isLeaveFragment) {
            mKsyMediaPlayer.start();
        }
    }

    public void prepareAsync() {
        Log.v(TAG, "prepareAsync");
        // The data source must already be set; completion is reported asynchronously through
        // onPrepared, which starts playback, so callers do not call start themselves.
        if (null != mKsyMediaPlayer && !isLeaveFragment) {
            mKsyMediaPlayer.prepareAsync();
        }
    }

    public long getCurrentPosition() {
        // Returns 0 when there is no player.
        if (null != mKsyMediaPlayer)
            return mKsyMediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * 暂停
     */
    public void pause() {
        Log.v(TAG, "pause");
        if (null != mKsyMediaPlayer) {
            mKsyMediaPlayer.pause();
        }
        // The callback is notified even when there is no player to pause.
        if (mVideoCallback != null) {
            mVideoCallback.ksMediaEventPlayStop();
        }
    }

    public void resume() {
        Log.v(TAG, "resume");
        // Unlike start, this does not check isLeaveFragment; it calls the player's start directly
        // and then reports ksMediaEventPlayResume.
        if (null != mKsyMediaPlayer) {
            mKsyMediaPlayer.start();
        }
        if (mVideoCallback != null) {
            mVideoCallback.ksMediaEventPlayResume();
        }
    }

    public void stop() {
        Log.v(TAG, "stop");
        // Stops the player without notifying the callback.
        if (null != mKsyMediaPlayer) {
            mKsyMediaPlayer.stop();
        }
    }

    public void release() {
        Log.v(TAG, "release");
        // The flag is set only when a player exists; the reference itself is kept, so
        // getmKsyMediaPlayer still returns the released instance.
        if (mKsyMediaPlayer != null) {
            isLeaveFragment = true;
            mKsyMediaPlayer.release();
        }
    }

    public void reload() {
        Log.v(TAG, "reload");
        // Uses the stored path, the same one given to setVideoPath; onInfo calls this for code
        // 40020.
        if (mKsyMediaPlayer != null) {
            mKsyMediaPlayer.reload(mVideoPath, true);
        }
    }

    public void reset(boolean isSoftReset) {
        Log.v(TAG, "reset");
        if (mKsyMediaPlayer != null) {
            // The argument chooses between the player's softReset and its full reset.
            if (isSoftReset) {
                mKsyMediaPlayer.softReset();
            } else {
                mKsyMediaPlayer.reset();
            }
        }
    }

    /**
     * 跳转到指定毫秒
     *
     * @param position
     */
    public void seek(long position) {
        Log.v(TAG, "seek" + position);
        if (mKsyMediaPlayer != null) {
            // 时长不超过10秒时使用精确seek
            if (mKsyMediaPlayer.getDuration() > 10000) {
                mKsyMediaPlayer.seekTo(position);
            } else {
                mKsyMediaPlayer.seekTo(position, true);
            }
        }
    }

    /**
     * Empty hook that onPrepared calls after mVideoWidth and mVideoHeight are filled in, so an
     * override can size the view from them.
     */
    public void adjustUI() {
    }

    /**
     * 返回播放总长度
     */
    public long getLength() {
        long length = 0;
        // Returns 0 when there is no player, and the value is logged before it is returned.
        if (null != mKsyMediaPlayer) {
            length = mKsyMediaPlayer.getDuration();
        }
        Log.v(TAG, "getLength " + length);
        return length;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        // False when there is no player.
        if (null != mKsyMediaPlayer) {
            isPlaying = mKsyMediaPlayer.isPlaying();
        }
        Log.v(TAG, "isPlaying " + isPlaying);
        return isPlaying;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Log.v(TAG, "onBufferingUpdate " + percent);
        // The percent value from the player is passed on unchanged.
        if (mVideoCallback != null) {
            mVideoCallback.ksMediaEventBufferUpdate(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.v(TAG, "onCompletion ");
        // Only forwards the event; it does not reset or release anything.
        if (mVideoCallback != null) {
            mVideoCallback.ksMediaEventPlayComplete();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        // 获取视频宽高
        mVideoWidth = mKsyMediaPlayer.getVideoWidth();
        mVideoHeight = mKsyMediaPlayer.getVideoHeight();

        mKsyMediaPlayer.setVideoScalingMode(2);

        adjustUI();

        // Goes through start, so playback begins automatically unless release has already been
        // called.
        start();

        Log.d(TAG, "onPrepared" + mVideoWidth + " ," + mVideoHeight);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Log.v(TAG, "onInfo " + what + "  " + extra);
        switch (what) {
            case 1: // MEDIA_INFO_UNKNOWN
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoUnknown();
                }
                break;
            case 3: // MEDIA_INFO_VIDEO_RENDERING_START
                // Codes 3, 701 and 702 are also written to LogMonitor before the callback is
                // invoked.
                LogMonitor.INSTANCE.log("onInfo:MEDIA_INFO_VIDEO_RENDERING_START");
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoVideoRenderingStart();
                }
                break;
            case 700: // MEDIA_INFO_VIDEO_TRACK_LAGGING
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoVideoTrackLagging();
                }
                break;
            case 701: // MEDIA_INFO_BUFFERING_START
                LogMonitor.INSTANCE.log("onInfo:MEDIA_INFO_BUFFERING_START");
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoBufferingStart();
                }
                break;
            case 702: // MEDIA_INFO_BUFFERING_END
                LogMonitor.INSTANCE.log("onInfo:MEDIA_INFO_BUFFERING_END");
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoBufferingEnd();
                }
                break;
            case 800: // MEDIA_INFO_BAD_INTERLEAVING
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoBadInterleaving();
                }
                break;
            case 801: // MEDIA_INFO_NOT_SEEKABLE
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoNotSeekable();
                }
                break;
            case 802: // MEDIA_INFO_METADATA_UPDATE
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoMetadataUpdate();
                }
                break;
            case 901: // MEDIA_INFO_UNSUPPORTED_SUBTITLE
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoUnsupportedSubtitle();
                }
                break;
            case 902: // MEDIA_INFO_SUBTITLE_TIMED_OUT
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoSubtitleTimedOut();
                }
                break;
            case 10001: // MEDIA_INFO_VIDEO_ROTATION_CHANGED
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoVideoRotationChanged();
                }
                break;
            case 10002: // MEDIA_INFO_AUDIO_RENDERING_START
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaInfoAudioRenderingStart();
                }
                break;
            case 40020: // 播放器建议重新加载
                reload();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Used only for the final Log.v line; the messages sent to LogMonitor and sendErrorLog are
        // separate string literals.
        String errorMessage = "";
        switch (what) {
            case 100: // MEDIA_ERROR_SERVER_DIED
                errorMessage = "onError:MEDIA_ERROR_SERVER_DIED";
                LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_SERVER_DIED");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"onError:MEDIA_ERROR_SERVER_DIED");
                    mVideoCallback.ksMediaErrorServerDied();
                }
                break;
            case 1: // MEDIA_ERROR_UNKNOWN
                errorMessage = "MEDIA_ERROR_UNKNOWN";
                LogMonitor.INSTANCE.log("MEDIA_ERROR_UNKNOWN");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"MEDIA_ERROR_UNKNOWN");
                    mVideoCallback.ksMediaErrorUnknown();
                }
                break;
            case -1007: // MEDIA_ERROR_MALFORMED
                errorMessage = "onError:MEDIA_ERROR_MALFORMED";
                LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_MALFORMED");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"onError:MEDIA_ERROR_MALFORMED");
                    mVideoCallback.ksMediaErrorMalformed();
                }
                break;
            case -1004: // MEDIA_ERROR_IO
                errorMessage = "onError:MEDIA_ERROR_IO";
                LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_IO");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"onError:MEDIA_ERROR_IO");
                    mVideoCallback.ksMediaErrorIo();
                }
                break;
            case -1010: // MEDIA_ERROR_UNSUPPORTED
                errorMessage = "onError:MEDIA_ERROR_UNSUPPORTED";
                LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_UNSUPPORTED");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"onError:MEDIA_ERROR_UNSUPPORTED");
                    mVideoCallback.ksMediaErrorUnsupported();
                }
                break;
            case -110: // MEDIA_ERROR_TIMED_OUT
                errorMessage = "onError:MEDIA_ERROR_TIMED_OUT";
                LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_TIMED_OUT");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"onError:MEDIA_ERROR_TIMED_OUT");
                    mVideoCallback.ksMediaErrorTimedOut();
                }
                break;
            case 200: // MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                errorMessage = "onError:MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"onError:MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    mVideoCallback.ksMediaErrorNotValidForProgressivePlayback();
                }
                break;
            default:
                // Any code not listed above is reported to the callback through ksMediaErrorIo.
                errorMessage = "onError:未知类型错误";
                LogMonitor.INSTANCE.log("onError:-10002，未知类型错误");
                if (mVideoCallback != null) {
                    mVideoCallback.sendErrorLog(what,"onError:未知类型错误");
                    mVideoCallback.ksMediaErrorIo();
                }
                break;
        }
        Log.v(TAG, "onError " + errorMessage);

        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sarNum, int sarDen) {
        Log.v(TAG, "onVideoSizeChanged ");
        // Does nothing until onPrepared has recorded a positive size; for example, after a prepare
        // at 720x1280, an event of 1280x720 updates the fields and reapplies scaling, while a
        // repeated 720x1280 does nothing.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (width != mVideoWidth || height != mVideoHeight) {
                // The new size is read back from the player rather than taken from the width and
                // height arguments.
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();

                if (mKsyMediaPlayer != null) {
                    mKsyMediaPlayer.setVideoScalingMode(2);
                }
            }
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.v(TAG, "onSeekComplete ");
        // Forwards the event only; the position is not queried here.
        if (mVideoCallback != null) {
            mVideoCallback.ksMediaEventSeekComplete();
        }
    }

    /**
     * Exposes the live player, so callers can bypass this class's guards and callbacks.
     */
    public KSYMediaPlayer getmKsyMediaPlayer() {
        return mKsyMediaPlayer;
    }
}
