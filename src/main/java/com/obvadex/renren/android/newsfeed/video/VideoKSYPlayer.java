/*
 * Drives one shared KSYMediaPlayer for the feed: a binder sets the source id, path and callback,
 * then hands over a SurfaceView, whose surface starts prepare(). Preparing is asynchronous, and
 * onPrepared sets mPrepared, after which start() plays and a main-thread runnable reports progress
 * until pause, completion, error or destroy removes it. destroyVideo() releases the player and
 * resets every state flag, so the next prepare() builds a fresh player through
 * getmKSYMediaPlayer(). Scroll checks compare the current source id's registered row against the
 * visible range.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * The one short-video player of the feed lists. A binder points it at its item (source id, URL,
 * surface, callback); a new item replaces the old one. States go to the callback with the
 * VideoPlayerCallback codes: 0 prepared, 1 playing, 2 completed, 3/4 buffering start/end,
 * 5 error, 6 progress (position ms, duration ms), 7 stopped, 8 paused, 9 resumed.
 */
public class VideoKSYPlayer implements VideoPlayer, SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /**
     * Milliseconds between progress reports, so a 10 s clip gives about 20 code 6 callbacks.
     */
    private static final int PROGRESS_INTERVAL = 500;
    /** Code 6 carries the play progress: position and duration in ms. */
    private static final int CODE_ON_PROGRESS = 6;

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static VideoKSYPlayer sInstance;

    private final Context mContext;
    /**
     * Posting on the main looper keeps progress callbacks on the UI thread, whichever thread calls
     * start().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Source id to list row, filled by registePosition and read by OnListScroll.
     */
    private final android.util.LongSparseArray<Integer> mPositions = new android.util.LongSparseArray<Integer>();

    private KSYMediaPlayer mKSYMediaPlayer;
    private VideoPlayerCallback mCallback;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private String mVideoPath;
    private long mSourceId;
    /**
     * True from onPrepared until destroyVideo or onError; mPreparing covers the span from
     * prepareAsync to onPrepared.
     */
    private boolean mPrepared;
    private boolean mPreparing;
    private boolean mPaused;
    /**
     * Kept across player rebuilds; prepare() applies it to each new player.
     */
    private boolean mMute;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop re-posts itself only while a prepared player exists, so a run left pending
            // after destroy or error ends it.
            if (mKSYMediaPlayer != null && mPrepared) {
                long duration = mKSYMediaPlayer.getDuration();
                // A duration of 0 or less skips the report but keeps polling.
                if (duration > 0) {
                    notifyCallback(CODE_ON_PROGRESS,
                            Long.valueOf(mKSYMediaPlayer.getCurrentPosition()), Long.valueOf(duration));
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private VideoKSYPlayer(Context context) {
        // The application context is kept because the static instance outlives any activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so concurrent first calls create one instance; only the first caller's context
     * is kept.
     */
    public static synchronized VideoKSYPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoKSYPlayer(context);
        }
        return sInstance;
    }

    public KSYMediaPlayer getmKSYMediaPlayer() {
        if (mKSYMediaPlayer == null) {
            // Built on first use with this object as its listener; destroyVideo nulls the field so
            // the next call builds another.
            mKSYMediaPlayer = new KSYMediaPlayer.Builder(mContext).build();
            mKSYMediaPlayer.setOnPreparedListener(this);
            mKSYMediaPlayer.setOnCompletionListener(this);
            mKSYMediaPlayer.setOnErrorListener(this);
            mKSYMediaPlayer.setOnInfoListener(this);
        }
        return mKSYMediaPlayer;
    }

    /**
     * Pointing the player at another item stops what the previous item played.
     */
    public void setSourceId(long sourceId) {
        // A different id with a live player tears it down, and code 7 goes to whichever callback
        // is set then, so calling this before setOnPlayerCallback delivers it to the previous
        // item.
        if (mSourceId != sourceId && mKSYMediaPlayer != null) {
            destroyVideo();
        }
        mSourceId = sourceId;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    /**
     * Preparing starts as soon as the surface exists.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        if (mSurfaceView != null && mSurfaceView != surfaceView) {
            // The old holder stops reporting here, so its later surfaceDestroyed cannot clear the
            // new holder.
            mSurfaceView.getHolder().removeCallback(this);
        }
        mSurfaceView = surfaceView;
        if (surfaceView == null) {
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // An already valid surface fires no surfaceCreated, so it is invoked directly; otherwise
        // preparing starts without a display and surfaceCreated attaches one later.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        } else {
            prepare();
        }
    }

    @Override
    public void setOnPlayerCallback(VideoPlayerCallback callback) {
        mCallback = callback;
    }

    private void prepare() {
        if (TextUtils.isEmpty(mVideoPath) || mPrepared) {
            return;
        }
        try {
            KSYMediaPlayer player = getmKSYMediaPlayer();
            // Reset clears the previous data source so one player object can take a new path.
            player.reset();
            player.setBufferTimeMax(2);
            player.setTimeout(30, 30);
            player.setDataSource(mVideoPath);
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            player.setPlayerMute(mMute ? 1 : 0);
            // Code 3 goes out before prepareAsync so the view shows buffering until code 0
            // arrives.
            notifyCallback(VideoPlayerCallback.CODE_ON_BUFFERING_START);
            mPreparing = true;
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup exception clears mPreparing and reports code 5 with no extra data.
            mPreparing = false;
            notifyCallback(VideoPlayerCallback.CODE_ON_PLAY_ERROR);
        }
    }

    @Override
    public void start() {
        // Calls before onPrepared are ignored, so the binder must start after code 0.
        if (mKSYMediaPlayer == null || !mPrepared) {
            return;
        }
        mKSYMediaPlayer.start();
        // mPaused chooses code 9 over 1 when playing again after a pause.
        notifyCallback(mPaused ? VideoPlayerCallback.CODE_ON_PLAY_RESUME : VideoPlayerCallback.CODE_ON_PLAY_START);
        mPaused = false;
        // Removing before posting keeps a single progress loop however often start() is called.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    @Override
    public void pause() {
        if (mKSYMediaPlayer == null || !mPrepared) {
            return;
        }
        mKSYMediaPlayer.pause();
        mPaused = true;
        mHandler.removeCallbacks(mProgressRunnable);
        notifyCallback(VideoPlayerCallback.CODE_ON_PLAY_PAUSE);
    }

    @Override
    public void stop() {
        destroyVideo();
    }

    @Override
    public void release() {
        destroyVideo();
    }

    @Override
    public boolean isPlaying() {
        return mKSYMediaPlayer != null && mPrepared && mKSYMediaPlayer.isPlaying();
    }

    /**
     * Stops and releases the player; the item's view is told with code 7.
     */
    public void destroyVideo() {
        mHandler.removeCallbacks(mProgressRunnable);
        // Code 7 is sent only when a player existed, so repeated destroys notify once.
        boolean hadPlayer = mKSYMediaPlayer != null;
        if (hadPlayer) {
            try {
                // A failing stop is ignored so release still runs.
                mKSYMediaPlayer.stop();
            } catch (Exception ignored) {
            }
            mKSYMediaPlayer.release();
            mKSYMediaPlayer = null;
        }
        mPrepared = false;
        mPreparing = false;
        mPaused = false;
        if (hadPlayer) {
            notifyCallback(VideoPlayerCallback.CODE_ON_PLAY_STOP);
        }
    }

    /**
     * Feed videos play without sound.
     */
    public void setVoiceMute() {
        mMute = true;
        if (mKSYMediaPlayer != null) {
            mKSYMediaPlayer.setPlayerMute(1);
        }
    }

    public void registePosition(long sourceId, int position) {
        // Ids of 0 or less are never recorded.
        if (sourceId > 0) {
            mPositions.put(sourceId, position);
        }
    }

    /**
     * Stops the video once its row has scrolled out of the visible rows (header rows not counted).
     */
    public void OnListScroll(int firstVisibleItem, int visibleItemCount, int headerCount) {
        if (mKSYMediaPlayer == null) {
            return;
        }
        // Header rows shift list indices: firstVisibleItem 5, headerCount 2, visibleItemCount 4
        // give rows 3 to 6, so a registered row 7 stops the video.
        int first = firstVisibleItem - headerCount;
        if (first < 0) {
            first = 0;
        }
        // Without a registered row the player is left running.
        Integer position = mPositions.get(mSourceId);
        if (position == null) {
            return;
        }
        int last = firstVisibleItem - headerCount + visibleItemCount - 1;
        if (position < first || position > last) {
            destroyVideo();
            // The entry is dropped so the scrolled-away item is not checked again.
            mPositions.delete(mSourceId);
        }
    }

    /**
     * With no extras the callback receives an empty array.
     */
    private void notifyCallback(int code, Object... datas) {
        if (mCallback != null) {
            mCallback.onPlayerCallback(code, datas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // A player already preparing or prepared only needs the new display; otherwise preparation
        // starts now that a surface exists.
        if (mKSYMediaPlayer != null && (mPrepared || mPreparing)) {
            mKSYMediaPlayer.setDisplay(holder);
        } else {
            prepare();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the holder in use is cleared, and the player is detached from it before the surface
        // goes away.
        if (mSurfaceHolder == holder) {
            mSurfaceHolder = null;
            if (mKSYMediaPlayer != null) {
                mKSYMediaPlayer.setDisplay(null);
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Flags flip before code 0 so a callback calling start() finds mPrepared true.
        mPreparing = false;
        mPrepared = true;
        notifyCallback(VideoPlayerCallback.CODE_ON_PREPARED);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // mPrepared stays true after completion, so start() is not blocked.
        mHandler.removeCallbacks(mProgressRunnable);
        notifyCallback(VideoPlayerCallback.CODE_ON_PLAY_END);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        mHandler.removeCallbacks(mProgressRunnable);
        // Clearing both flags turns start, pause and isPlaying into no-ops and lets a later
        // prepare() retry.
        mPrepared = false;
        mPreparing = false;
        notifyCallback(VideoPlayerCallback.CODE_ON_PLAY_ERROR, what, extra);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifyCallback(VideoPlayerCallback.CODE_ON_BUFFERING_START);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            notifyCallback(VideoPlayerCallback.CODE_ON_BUFFERING_END);
        }
        // Only buffering start and end are forwarded; false leaves every info event unhandled
        // here.
        return false;
    }
}
