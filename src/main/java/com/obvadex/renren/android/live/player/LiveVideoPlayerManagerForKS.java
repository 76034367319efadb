/*
 * Drives live video playback on a KSYMediaPlayer that renders into a SurfaceView found in the
 * parent view, and forwards player events to a VideoCallback. Callers hand over the activity,
 * parent view, callback and play URL through the setters, then call init(), which sizes the scroll
 * container, builds the player, registers the listeners, sets the data source and starts an
 * asynchronous prepare. onPrepared reads the video size, picks a scaling mode from the aspect
 * ratio, resizes the surface and starts playback. Buffering, info, error, seek and completion
 * events are relayed to the callback; buffering start and end are also kept in currentState.
 * destroy() tears the player down under the class-wide lock that also guards prepare and start,
 * and the static LiveVideoPlayerManagerProxy.beginPlay flag is updated on pause, resume and
 * setIsNeedPlay.
 */
package com.obvadex.renren.android.live.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.VideoCallback;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Variables;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.lang.ref.WeakReference;

/**
 * 直播视频布局控制业务类
 */
public class LiveVideoPlayerManagerForKS implements LiveVideoPlayerManager {
    private static final String TAG = LiveVideoPlayerManagerForKS.class.getSimpleName();
    //播放的状态，默认为0
    private int sourceState = 0;
    //是否播放
    public boolean isNeedPlay = true;
    //重试状态
    private ReTryState currentRetryState = ReTryState.NeverBeginPlay;

    /**
     * Left at its default of 0; getVideoSizeInfo returns it while either video dimension is still
     * 0.
     */
    public static int VIDEO_UNDEFINED;
    public static int VIDEO_LANDSCAPE = 1;
    public static int VIDEO_PORTRAIT = 2;
    private boolean flag = false;
    //是否已经销毁
    private boolean isDestroy = false;
    private long lastposition = 0;
    // 1：SCALE_TO_FIT，2：SCALE_TO_FIT_WITH_CROPPING
    public int currentScaleMode = 2;
    /**
     * Null before initPlayer builds it, when initPlayer returns early for a missing activity, and
     * after videoPlayEnd; every public method checks it before use.
     */
    private KSYMediaPlayer ksyMediaPlayer;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mVideoSurfaceView;
    /**
     * Width and height stay 0 until onPrepared or the 50001 info event reads them from the player.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private View parentView;
    private Bundle mBundle;
    private Handler mainUIUpdateHandler;
    /**
     * Held weakly so this manager does not keep the activity alive; initPlayer and isPortrait fall
     * back when it has been collected.
     */
    private WeakReference<Activity> mWeakReferenceActivity;
    private VideoCallback mVideoCallback;
    /**
     * Starts at 0 and is only changed by onInfo, to MEDIA_INFO_BUFFERING_START or
     * MEDIA_INFO_BUFFERING_END.
     */
    private int currentState = 0; // 当前状态： 初始状态
    private String playUrl;
    /**
     * When set, initPlayer also forces software decoding and reports the new player, and
     * onPrepared reports the video size to it.
     */
    private VideoInfoGetListener mVideoInfoGetListener;//监听播放器创建和视频信息获取的时机

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        // Reapplies the current mode without toggling, and only while playing, so a resized
        // surface keeps the same scaling.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            Log.v(TAG, "surfaceChanged");
            if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                switchVideoScalingMode(false);
            }
        }

        // Binds the surface only if the player already exists.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.v(TAG, "surfaceCreated");
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(holder);
                ksyMediaPlayer.setScreenOnWhilePlaying(true);
            }
        }

        // Detaches the display because the surface can no longer be drawn on once it is destroyed.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.v(TAG, "surfaceDestroyed");
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(null);
            }
        }

    };
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {

        public void onPrepared(IMediaPlayer mp) {
            // The video size is read here first; getVideoSizeInfo, getVideoWidth and
            // getVideoHeight return 0-based answers until this runs.
            mVideoWidth = ksyMediaPlayer.getVideoWidth();
            mVideoHeight = ksyMediaPlayer.getVideoHeight();
            if (mVideoInfoGetListener != null) {
                mVideoInfoGetListener.onVideoInfoGet(mVideoWidth, mVideoHeight);
            }
            Log.d(TAG, "onPrepared" + mVideoWidth + " ," + mVideoHeight);
            LogMonitor.INSTANCE.log("onPrepared" + mVideoWidth + " ," + mVideoHeight);
            // Example: 1280x720 gives 1.78, above 0.75, so mode 1; 540x960 gives 0.5625, so mode
            // 2. A 0x0 size gives NaN, which fails the comparison and also selects mode 2.
            float w = (float) mVideoWidth / (float) mVideoHeight;
            if (w > 0.75f) {
                ksyMediaPlayer.setVideoScalingMode(1);
                currentScaleMode = 1;
            } else {
                ksyMediaPlayer.setVideoScalingMode(2);
                currentScaleMode = 2;
            }
            updateViewByScalingMode(currentScaleMode, w);
            // Takes the same class lock as videoPlayEnd, so a destroy that has begun either
            // finishes first and the start is skipped, or waits until start has been issued.
            synchronized (LiveVideoPlayerManagerForKS.class) {
                if (!isDestroy)
                    startVideo();
            }
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        // Buffer updates that still arrive after destroy trigger another destroy; with the player
        // already null, that second pass only sets the flag again.
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (isDestroy) {
                //这里进行一次销毁操作
                LogHelper.INSTANCE.logForFile("已经执行销毁动作，但是依然在播放");
                destroy();
            } else {
                if (mVideoCallback != null) {
                    mVideoCallback.ksMediaEventBufferUpdate();
                }
            }
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // Ignores size changes until an initial size is known, so the first report is left to
            // onPrepared.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    // The new size is read back from the player rather than taken from the
                    // parameters, and the mode is forced to 2 while currentScaleMode keeps its
                    // earlier value, so the next surfaceChanged reapplies that earlier value.
                    mVideoWidth = iMediaPlayer.getVideoWidth();
                    mVideoHeight = iMediaPlayer.getVideoHeight();
                    if (ksyMediaPlayer != null)
                        ksyMediaPlayer.setVideoScalingMode(2);
                }
            }
        }
    };
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.e(TAG, "onSeekComplete...............");
            if (mVideoCallback != null) {
                mVideoCallback.ksMediaEventSeekComplete();
            }
        }
    };
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {

        public void onCompletion(IMediaPlayer mp) {
            if (mVideoCallback != null) {
                mVideoCallback.ksMediaEventPlayComplete();
            }
        }
    };
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

        // Each listed code is logged, sent through sendErrorLog and mapped to its own callback;
        // any other code is reported with ksMediaErrorIo. Every path returns false.
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
            switch (what) {
                case 1: // MEDIA_ERROR_UNKNOWN
                    LogMonitor.INSTANCE.log("MEDIA_ERROR_UNKNOWN");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "MEDIA_ERROR_UNKNOWN");
                        mVideoCallback.ksMediaErrorUnknown();
                    }
                    break;
                case 100: // MEDIA_ERROR_SERVER_DIED
                    LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_SERVER_DIED");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "onError:MEDIA_ERROR_SERVER_DIED");
                        mVideoCallback.ksMediaErrorServerDied();
                    }
                    break;
                case 200:
                    LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "onError:MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                        mVideoCallback.ksMediaErrorNotValidForProgressivePlayback();
                    }
                    break;
                case -1004:
                    LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_IO");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "onError:MEDIA_ERROR_IO");
                        mVideoCallback.ksMediaErrorIo();
                    }

                    break;
                case -1007:
                    LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_MALFORMED");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "onError:MEDIA_ERROR_MALFORMED");
                        mVideoCallback.ksMediaErrorMalformed();
                    }
                    break;
                case -1010:
                    LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_UNSUPPORTED");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "onError:MEDIA_ERROR_UNSUPPORTED");
                        mVideoCallback.ksMediaErrorUnsupported();
                    }
                    break;
                case -110: // MEDIA_ERROR_TIMED_OUT
                    LogMonitor.INSTANCE.log("onError:MEDIA_ERROR_TIMED_OUT");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "onError:MEDIA_ERROR_TIMED_OUT");
                        mVideoCallback.ksMediaErrorTimedOut();
                    }
                    break;
                default:
                    LogMonitor.INSTANCE.log("onError:-10002，未知类型错误");
                    if (mVideoCallback != null) {
                        mVideoCallback.sendErrorLog(what, "onError:未知类型错误");
                        mVideoCallback.ksMediaErrorIo();
                    }
            }
            return false;
        }
    };
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int arg2) {
            Log.d(TAG, "onInfo, what:" + what + ",extra:" + arg2);
            LogHelper.INSTANCE.logForFile("onInfo, what:" + what + ",extra:" + arg2);
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_UNKNOWN:
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoUnknown();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogMonitor.INSTANCE.log("onInfo:MEDIA_INFO_VIDEO_RENDERING_START");  //视频渲染开始
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoVideoRenderingStart();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:  //缓冲开始
                    LogMonitor.INSTANCE.log("onInfo:MEDIA_INFO_BUFFERING_START");
                    // Only the two buffering events change currentState, which
                    // checkCurrentStateIsBufferStart and getCurrentPlayState read.
                    currentState = IMediaPlayer.MEDIA_INFO_BUFFERING_START;
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoBufferingStart();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:  //缓冲结束
                    LogMonitor.INSTANCE.log("onInfo:MEDIA_INFO_BUFFERING_END");
                    currentState = IMediaPlayer.MEDIA_INFO_BUFFERING_END;
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoBufferingEnd();
                    }
                    break;
                case 10001: // MEDIA_INFO_VIDEO_ROTATION_CHANGED
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoVideoRotationChanged();
                    }
                    break;
                case 10002: // MEDIA_INFO_AUDIO_RENDERING_START
                    // Like buffer updates, audio rendering after destroy triggers another destroy
                    // instead of notifying the callback.
                    if (isDestroy) {
                        //这里进行一次销毁操作
                        LogHelper.INSTANCE.logForFile("已经执行销毁动作，但是依然在播放 MEDIA_INFO_AUDIO_RENDERING_START");
                        destroy();
                    } else {
                        if (mVideoCallback != null) {
                            mVideoCallback.ksMediaInfoAudioRenderingStart();
                        }
                    }
                    break;
                case 50001:
                    // Fills in the video size only if onPrepared has not yet set it, then reports
                    // the same callback as MEDIA_INFO_VIDEO_RENDERING_START.
                    if (mVideoWidth == 0 || mVideoHeight == 0) {
                        mVideoWidth = ksyMediaPlayer.getVideoWidth();
                        mVideoHeight = ksyMediaPlayer.getVideoHeight();
                    }
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoVideoRenderingStart();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoVideoTrackLagging();
                    }
                    //视频跟不上音频

                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoBadInterleaving();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoNotSeekable();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoMetadataUpdate();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoUnsupportedSubtitle();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    if (mVideoCallback != null) {
                        mVideoCallback.ksMediaInfoSubtitleTimedOut();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public void setCurrentRetryState(ReTryState retryState) {
        this.currentRetryState = retryState;
    }

    @Override
    public void setActivity(Activity activity) {
        // Wrapped in a new WeakReference each call, replacing any earlier activity.
        mWeakReferenceActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void setParentView(View view) {
        // Must be set before init, since initViews and viewAdjust look up their views through it.
        parentView = view;
    }

    @Override
    public void setBundle(Bundle bundle) {
        // Stored only; nothing in this class reads it.
        mBundle = bundle;
    }

    @Override
    public void setHandler(Handler handler) {
        // Stored until videoPlayEnd clears it; nothing in this class posts to it.
        mainUIUpdateHandler = handler;
    }

    @Override
    public void setVideoCallback(VideoCallback callback) {
        mVideoCallback = callback;
    }

    @Override
    public void setSourceState(int state) {
        sourceState = state;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public void init() {
        // Views come first so viewAdjust has the scroll container sized before the player starts;
        // the activity, parent view and URL must already be set.
        Log.d(TAG, "init");
        initViews();
        initPlayer();
    }

    @Override
    public void onConfigurationChanged() {

    }

    @Override
    public SurfaceView getSurfaceView() {
        // Returns null until initViews has found the view.
        if (mVideoSurfaceView != null) {
            return mVideoSurfaceView;
        } else {
            return null;
        }
    }


    public void initViews() {
        Log.d(TAG, "initViews");
        // The layout under parentView must contain R.id.play_view_ks as a SurfaceView, or the cast
        // or the next call fails.
        mVideoSurfaceView = (SurfaceView) parentView.findViewById(R.id.play_view_ks);
        mVideoSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceCallback);
        // Returning false lets touches on the surface pass on to other handlers.
        mVideoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        viewAdjust();
    }

    public void initPlayer() {
        Log.d(TAG, "initPlayer");
        // Without a live activity no player is built, so every later call that checks
        // ksyMediaPlayer does nothing.
        if (mWeakReferenceActivity == null || mWeakReferenceActivity.get() == null)
            return;
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        mWeakReferenceActivity.get().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ksyMediaPlayer = new KSYMediaPlayer.Builder(mWeakReferenceActivity.get()).build();
        ksyMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
        ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
        if (mVideoInfoGetListener != null) {
            ksyMediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        }
        // Caps the player's buffer time at 2.0 in the library's unit.
        ksyMediaPlayer.setBufferTimeMax(2.0f);
        if (mVideoInfoGetListener != null) {
            mVideoInfoGetListener.onPlayerCreated(ksyMediaPlayer);
        }
        // Any failure from setDataSource or prepareAsync is printed and reported through the
        // callback as an I/O error. No prepare happens, and playback never starts.
        try {
            LogMonitor.INSTANCE.log("url = " + playUrl);
            Log.v(TAG, "url = " + playUrl);

            LogHelper.INSTANCE.logForFile(playUrl);
            Log.v(TAG, KSYMediaPlayer.getVersion() + "版本" + KSYMediaPlayer.getVersion());
            // The URL is read once here; a later setPlayUrl affects only reload and getPlayUrl.
            ksyMediaPlayer.setDataSource(playUrl);
            // Checked under the lock so a destroy that ran while the player was being set up stops
            // the prepare from starting.
            synchronized (LiveVideoPlayerManagerForKS.class) {
                if (!isDestroy) {
                    Log.v(TAG, "prepareAsync----");
                    LogHelper.INSTANCE.logForFile("prepareAsync----");
                    ksyMediaPlayer.prepareAsync();
                    Log.v(TAG, "prepareAsync======");
                    LogHelper.INSTANCE.logForFile("prepareAsync======");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mVideoCallback != null) {
                mVideoCallback.ksMediaErrorIo();
            }
        }
    }

    @Override
    public int getVideoSizeInfo() {
        // Uses the same 0.75 threshold as onPrepared: 1280x720 (1.78) gives VIDEO_LANDSCAPE,
        // 720x1280 (0.5625) gives VIDEO_PORTRAIT, and an unknown size gives VIDEO_UNDEFINED.
        if (mVideoHeight == 0 || mVideoWidth == 0) {
            return VIDEO_UNDEFINED;
        } else {
            if ((float) mVideoWidth / (float) mVideoHeight > 0.75f) {
                return VIDEO_LANDSCAPE;
            } else {
                return VIDEO_PORTRAIT;
            }
        }
    }

    private boolean isPortrait() {
        // Treated as portrait when the activity is missing; any requested orientation other than
        // SCREEN_ORIENTATION_PORTRAIT counts as landscape.
        if (mWeakReferenceActivity == null || mWeakReferenceActivity.get() == null) {
            return true;
        }
        return mWeakReferenceActivity.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 在横竖屏切换，或者surface大小发生了变化的时候执行。
     * 当视频分辨率和view比例不一致时可以调整缩放模式
     *
     * @param toggle true为切换缩放方式，false为强制原来的缩放方式
     */
    @Override
    public void switchVideoScalingMode(boolean toggle) {
        if (ksyMediaPlayer == null)
            return;
        // A toggle first resizes the scroll container for the current orientation, then flips the
        // mode between 1 and 2.
        if (toggle) {
            viewAdjust();
            if (currentScaleMode == 1) {
                ksyMediaPlayer.setVideoScalingMode(2);
                Log.v("hsp", "KSYMediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING");
                currentScaleMode = 2;
            } else {
                ksyMediaPlayer.setVideoScalingMode(1);
                Log.v("hsp", "KSYMediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT");
                currentScaleMode = 1;
            }
        } else {
            // Without toggle the stored mode is sent again unchanged.
            ksyMediaPlayer.setVideoScalingMode(currentScaleMode);
        }
    }

    @Override
    public void setOnVideoInfoGetListener(VideoInfoGetListener listener) {
        mVideoInfoGetListener = listener;
    }

    /**
     * Resizes the surface view so the video keeps its aspect ratio. Mode 1 with a 1080x1920 view
     * (0.5625) and a 1.78 video sets the height to 1080/1.78 = 607. Mode 2 with the same view and
     * a 0.5 video sets the height to 1080/0.5 = 2160. Nothing changes when the ratios are exactly
     * equal.
     */
    private void updateViewByScalingMode(int mode, double videoAspect) {
        View view = mVideoSurfaceView;
        // Measured sizes are 0 before the view's first layout pass, which makes the view ratio NaN
        // or infinite.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Starts from the measured size, so only the dimension changed below differs from the
        // current one.
        lp.height = height;
        lp.width = width;
        double aspectRatio = (float) width / (float) height;
        if (aspectRatio != videoAspect) {
            if (mode == 1) {
                // Mode 1 fits the whole frame: a view narrower than the video loses height, a
                // wider one loses width.
                if (aspectRatio < videoAspect) {
                    lp.height = (int) ((double) width / videoAspect);
                } else {
                    lp.width = (int) ((double) height * videoAspect);
                }
                view.setLayoutParams(lp); // 需要刷新控件
            } else if (currentScaleMode == 2) {
                // This branch grows a dimension instead: a view wider than the video gets a taller
                // height, otherwise a wider width.
                if (aspectRatio > videoAspect) {
                    lp.height = (int) ((double) width / videoAspect);
                } else {
                    lp.width = (int) ((double) height * videoAspect);
                    view.setMinimumHeight(lp.width);
                }
                view.setLayoutParams(lp); // 需要刷新控件
            }
        }
    }

    @Override
    public void setIsNeedPlay(boolean isNeedPlay) {
        // The proxy flag is static, so this value is shared with whatever else reads
        // LiveVideoPlayerManagerProxy.beginPlay.
        this.isNeedPlay = isNeedPlay;
        LiveVideoPlayerManagerProxy.beginPlay = isNeedPlay;
    }

    @Override
    public void startVideo() {
        // Starts the player directly, with no callback and no change to the proxy flag, unlike
        // resumeVideo; onPrepared uses this path.
        Log.d(TAG, "startVideo");
        LogHelper.INSTANCE.logForFile("startVideo");
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.start();
        }
    }

    @Override
    public void resumeVideo() {
        Log.d(TAG, "resumeVideo");
        LogHelper.INSTANCE.logForFile("resumeVideo");
        if (ksyMediaPlayer != null) {
            // Restarts playback, reports the resume, and raises the proxy flag only if playing is
            // still wanted.
            ksyMediaPlayer.start();
            if (mVideoCallback != null) {
                mVideoCallback.ksMediaEventPlayResume();
            }
            if (isNeedPlay)
                LiveVideoPlayerManagerProxy.beginPlay = true;
        }
    }

    @Override
    public void pauseVideo() {
        Log.d(TAG, "pauseVideo");
        LogHelper.INSTANCE.logForFile("pauseVideo");
        if (ksyMediaPlayer != null) {
            // Clears the proxy flag whatever isNeedPlay holds.
            ksyMediaPlayer.pause();
            LiveVideoPlayerManagerProxy.beginPlay = false;
            if (mVideoCallback != null) {
                mVideoCallback.ksMediaEventPlayStop();
            }
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy");
        // Repeat calls are harmless: once the player is null, only the flag is set again.
        videoPlayEnd();
    }

    /**
     * Sets isDestroy under the class lock before touching the player, so a prepare or start
     * waiting on the same lock sees the flag and skips. ksyMediaPlayer is set to null afterwards,
     * so the null checks elsewhere skip a destroyed player.
     */
    private void videoPlayEnd() {
        synchronized (LiveVideoPlayerManagerForKS.class) {
            LogHelper.INSTANCE.logForFile("destroy 前" + isDestroy);
            isDestroy = true;
            LogHelper.INSTANCE.logForFile("destroy 后" + isDestroy);
            // The teardown runs only once, for the call that still finds a player.
            if (ksyMediaPlayer != null) {
                LogHelper.INSTANCE.logForFile("destroy 进入执行");
                ksyMediaPlayer.pause();
                LogHelper.INSTANCE.logForFile("destroy 进入执行 pause");
                ksyMediaPlayer.stop();
                Log.d(TAG, "stop");
                LogHelper.INSTANCE.logForFile("destroy 进入执行 stop");
                ksyMediaPlayer.release();
                Log.d(TAG, "release");
                LogHelper.INSTANCE.logForFile("destroy 进入执行 release");
                if (ksyMediaPlayer.isPlaying()) {
                    ksyMediaPlayer.pause();
                    ksyMediaPlayer.stop();
                    ksyMediaPlayer.reset();
                    ksyMediaPlayer.release();
                }
                // Listeners are cleared so no further events reach this manager or its callback.
                ksyMediaPlayer.setOnBufferingUpdateListener(null);
                ksyMediaPlayer.setOnCompletionListener(null);
                ksyMediaPlayer.setOnPreparedListener(null);
                ksyMediaPlayer.setOnInfoListener(null);
                ksyMediaPlayer.setOnVideoSizeChangedListener(null);
                ksyMediaPlayer.setOnErrorListener(null);
                ksyMediaPlayer.setOnSeekCompleteListener(null);

                mainUIUpdateHandler = null;
                ksyMediaPlayer = null;
            }
        }
    }

    @Override
    public long getDurationForVOD() {
        // Returns -1 when there is no player, so callers can tell that apart from a zero duration.
        if (ksyMediaPlayer != null)
            return ksyMediaPlayer.getDuration();
        return -1l;
    }

    @Override
    public long getCurrentPosition() {
        // Also returns -1 without a player.
        if (ksyMediaPlayer != null)
            return ksyMediaPlayer.getCurrentPosition();
        return -1l;
    }

    @Override
    public void seekTo(long position) {
        // Ignored without a player; completion comes back through onSeekComplete as
        // ksMediaEventSeekComplete.
        if (ksyMediaPlayer != null)
            ksyMediaPlayer.seekTo(position);
    }

    @Override
    public int getCurrentPlayState() {
        // Returns 0, MEDIA_INFO_BUFFERING_START or MEDIA_INFO_BUFFERING_END.
        return currentState;
    }

    @Override
    public boolean checkCurrentStateIsBufferStart() {
        return currentState == IMediaPlayer.MEDIA_INFO_BUFFERING_START;
    }

    @Override
    public void releaseVideoSurface() {
        // Only hides the view; the player and its listeners stay as they are.
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isNeedPlay() {
        return isNeedPlay;
    }

    @Override
    public void reload() {
        // Reloads the current playUrl, which picks up any URL set after init.
        if (ksyMediaPlayer != null)
            ksyMediaPlayer.reload(playUrl, true);
    }

    /**
     * Looked up once by viewAdjust and reused on later calls.
     */
    ScrollView scrollView;

    public void viewAdjust() {
        int screenWidth = 0;
        int screenHeight = 0;
        // Landscape swaps the portrait screen sizes, and the status bar is taken from the height
        // either way. Example: 1080x1920 with a 60 status bar gives 1080x1860 in portrait and
        // 1920x1020 in landscape.
        if (isPortrait()) {
            screenWidth = Variables.screenWidthForPortrait;
            screenHeight = Variables.screenHeightForPortrait - Variables.statusBarHeight;

        } else {
            screenWidth = Variables.screenHeightForPortrait;

            screenHeight = Variables.screenWidthForPortrait - Variables.statusBarHeight;

        }

        Log.v("hsp", screenWidth + "  宽<===>高  " + screenHeight);


        // parentView must contain R.id.live_video_main_playerview_srcollview inside a FrameLayout,
        // or the casts fail.
        if (scrollView == null)
            scrollView = (ScrollView) parentView.findViewById(R.id.live_video_main_playerview_srcollview);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        Log.v("sourceState", "" + sourceState);
        scrollView.setLayoutParams(params);
        scrollView.setFillViewport(true);
        // The scroll is posted so it runs after the new layout params take effect; new Handler()
        // needs a Looper on the calling thread, so this must run on one such as the main thread.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPlaying() {
        // Reports false when there is no player.
        if (ksyMediaPlayer != null) {
            return ksyMediaPlayer.isPlaying();
        }
        return false;
    }

    boolean adjustFlag = true;

    @Override
    public void rotate() {
        synchronized (this) {
            // Applies rotateDegree only while playing, then switches it between 270 and 0: the
            // first call rotates to 270, the next to 0, and so on.
            if (isPlaying()) {
                ksyMediaPlayer.setRotateDegree(rotateDegree);
                rotateDegree = 270 - rotateDegree;
            }
        }
    }

    @Override
    public int getVideoWidth() {
        // 0 until the size is known; updated by onPrepared, the 50001 info event and size changes.
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * The next angle rotate() will apply; it starts at 270 and alternates with 0.
     */
    int rotateDegree = 270;
}
