/*
 * Drives one shared ExoPlayer instance that plays a single progressive video URL at a time into
 * whichever TextureView the caller passes, and reports to one VideoPlayListener. playVideo builds
 * the player lazily, swaps listeners, rebuilds the media source only when the URL changes or the
 * old source was cleared, then either resumes or toggles an already-ready source or prepares a new
 * one. ExoPlayer's state, error and video-size callbacks become listener calls. A READY state with
 * play-when-ready set starts a main-thread runnable that reports progress for as long as playback
 * continues. release drops the player, and the next playVideo builds a new one.
 */
package com.obvadex.renren.android.video;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.video.videoCache.VideoCacheManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;

public class ExoVideoPlayer implements Player.EventListener, VideoListener {
    private static final String TAG = "ExoVideoPlayer";

    private String videoUrl;
    private ProgressiveMediaSource mediaSource;
    private ProgressiveMediaSource.Factory factory;
    private SimpleExoPlayer exoPlayer;
    private float volume = 0f;

    private Handler handler;
    private Runnable progressRunnable;

    private TextureView mSurfaceView;

    private VideoPlayListener videoPlayListener;

    private static ExoVideoPlayer instancePlayer = null;

    /**
     * Double-checked lazy creation, so every caller shares one player, listener and surface.
     */
    public static ExoVideoPlayer getInstance() {
        if (instancePlayer == null) {
            synchronized (ExoVideoPlayer.class) {
                if (instancePlayer == null) {
                    instancePlayer = new ExoVideoPlayer();
                }
            }
        }
        return instancePlayer;
    }

    private ExoVideoPlayer() {
        // The handler uses the main looper, so the progress runnable and its listener calls run on
        // the UI thread.
        handler = new Handler(RenrenApplication.getContext().getMainLooper());
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {
                    long duration = exoPlayer.getDuration();
                    long position = exoPlayer.getCurrentPosition();
                    long bufferedPosition = exoPlayer.getBufferedPosition();
                    // Percentages of the duration: for example, a position of 30000 ms in a 120000
                    // ms video gives 25. Before the duration is known it is not positive, which is
                    // why the listener is only called when duration > 0.
                    float progress = ((float) position / (float) duration) * 100f;
                    float bufferedProgress = ((float) bufferedPosition / (float) duration) * 100f;
                    if (videoPlayListener != null && duration > 0) {
                        videoPlayListener.onProgress(duration, position, (int) progress, (int) bufferedProgress);
                    }
                    // Re-posting itself at once makes the runnable report on every main-loop pass
                    // while playing. The loop ends on the first pass after playback stops, and
                    // onPlayerStateChanged restarts it on the next READY with play-when-ready.
                    if (isPlaying()) {
                        handler.post(this);
                    }
                }
            }
        };
    }

    private void initExoPlayer() {
        exoPlayer = new SimpleExoPlayer.Builder(RenrenApplication.getContext()).build();
        exoPlayer.addVideoListener(this);
        exoPlayer.addListener(this);
    }

    /**
     * 播放视频
     */
    public ProgressiveMediaSource playVideo(String videoUrl, TextureView surfaceView, VideoPlayListener videoPlayListener) {
        if (videoUrl == null) {
            videoUrl = "";
        }
        if (exoPlayer == null) {
            initExoPlayer();
        }
        // A different listener takes over, and the previous one gets resetViews so its views drop
        // the playback UI.
        if (videoPlayListener != this.videoPlayListener) {
            if (this.videoPlayListener != null) {
                this.videoPlayListener.resetViews();
            }
            this.videoPlayListener = videoPlayListener;
        }
        boolean isEqualsUrl = TextUtils.equals(videoUrl, this.videoUrl);
        // mediaSource is null after completion, error or release, so even the same URL gets a
        // fresh source then.
        if (mediaSource == null || !isEqualsUrl) {
            mediaSource = buildMediaSource(videoUrl);
        }
        this.videoUrl = videoUrl;
        boolean isChangeSurface = setSurfaceView(surfaceView);
        try {
            // Same URL and already loaded: only play state and surface change, and nothing is
            // re-prepared.
            if (isEqualsUrl && exoPlayer.getPlaybackState() == Player.STATE_READY) {
                if (isChangeSurface) {
                    exoPlayer.setPlayWhenReady(true);
                    // Calling the state callback directly gives the new surface's listener onStart
                    // and restarts progress posting, even if play-when-ready was already true.
                    onPlayerStateChanged(exoPlayer.getPlayWhenReady(), exoPlayer.getPlaybackState());
                } else {
                    // Same URL on the same surface toggles between play and pause.
                    exoPlayer.setPlayWhenReady(!isPlaying());
                }
            } else {
                // A new URL, or a source that is not ready, is prepared from the start and plays
                // as soon as it is ready.
                exoPlayer.setPlayWhenReady(true);
                if (mediaSource != null) {
                    exoPlayer.prepare(mediaSource);
                }
            }
        } catch (Exception e) {

        }
        return mediaSource;
    }

    private boolean setSurfaceView(TextureView surfaceView) {
        // True only when a previous surface existed and a different non-null one is passed.
        boolean isChangeSurface = (mSurfaceView != null && surfaceView != null && mSurfaceView != surfaceView);
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        if (mSurfaceView != null) {
            if (surfaceView != null && surfaceView != mSurfaceView) {
                // Moving output to another view hides the old one, so only one surface shows the
                // video.
                mSurfaceView.setVisibility(View.GONE);
            }
        }
        mSurfaceView = surfaceView;
        // Passing null detaches the video output and leaves mSurfaceView null.
        exoPlayer.setVideoTextureView(surfaceView);
        return isChangeSurface;
    }

    public boolean isPlaying() {
        if (exoPlayer != null) {
            return exoPlayer.isPlaying();
        }
        return false;
    }

    public boolean isCurrentVideo(MediaSource mediaSource) {
        // Identity check against the source last returned by playVideo. It turns false once
        // completion, error or release clears the field.
        return mediaSource != null && this.mediaSource != null && this.mediaSource == mediaSource;
    }

    /**
     * 释放播放器
     */
    public void release() {
        if(exoPlayer!=null) {
            exoPlayer.removeVideoListener(this);
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
        if (videoPlayListener != null) {
            videoPlayListener.resetViews();
        }
        // Clearing the source makes the next playVideo build and prepare again, even for the same
        // URL.
        mediaSource = null;
    }

    /**
     * 暂停播放
     */
    public void onPause() {
        try {
            // After completion or release mediaSource is null, so pause and resume do nothing
            // until playVideo runs again.
            if (exoPlayer != null && mediaSource != null) {
                exoPlayer.setPlayWhenReady(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 继续播放
     */
    public void onResume() {
        try {
            if (exoPlayer != null && mediaSource != null) {
                exoPlayer.setPlayWhenReady(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface VideoPlayListener {
        //根据视频比例初始化宽高
        void initVideoSize(int width, int height);

        //准备和缓冲中
        void onLoading();

        //开始播放
        void onStart();

        //暂停
        void onPause();

        //播放进度(总时长，进度，百分比进度，缓冲百分比进度)
        void onProgress(long duration, long position, int progress, int bufferedPosition);

        //播放完成
        void onComplete();

        //播放错误
        void onError(boolean isCanPlay);

        /**
         * Called when another listener replaces this one in playVideo, and on release.
         */
        void resetViews();
    }

    /**
     * 开/关声音
     */
    public void setMute(boolean mute) {
        if (exoPlayer == null) {
            return;
        }
        if (!mute) {
            // Unmuting also switches the player to repeat the current item forever.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        }
        // Remembers the last non-zero volume so that unmuting restores it. For example, at volume
        // 1 a mute saves 1 and sets 0, and a later unmute reads 0, keeps the saved 1 and sets 1.
        if (exoPlayer.getVolume() > 0f) {
            volume = exoPlayer.getVolume();
        }
        exoPlayer.setVolume(mute ? 0f : volume);
    }

    /**
     * 视频跳转
     *
     * @param progress
     */
    public void seek(float progress) {
        if (exoPlayer != null) {
            // progress is a fraction of the duration: 0.5 on a 120000 ms video seeks to 60000 ms.
            exoPlayer.seekTo((long) (exoPlayer.getDuration() * progress));
        }
    }

    private void playComplete() {
        if (videoPlayListener != null) {
            videoPlayListener.onComplete();
        }
        // Clears the source, so isCurrentVideo turns false and replaying the same URL rebuilds it.
        mediaSource = null;
    }

    /*********************exoPlayer******************/
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (videoPlayListener != null) {
            videoPlayListener.initVideoSize(width, height);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        L.i(TAG, "onPlayerStateChanged " + "playWhenReady = " + playWhenReady + " playbackState = " + playbackState);
        if (videoPlayListener != null) {
            // All callbacks are skipped while no listener is set.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    videoPlayListener.onLoading();

                    break;
                case Player.STATE_READY:
                    if (playWhenReady) {
                        videoPlayListener.onStart();
                        // Starts the progress loop, which keeps re-posting itself while isPlaying
                        // is true.
                        handler.post(progressRunnable);
                    } else {
                        videoPlayListener.onPause();
                    }
                    break;
                case Player.STATE_ENDED:
                    playComplete();
                    // At the end of playback the surface is hidden as well as the source cleared.
                    if (mSurfaceView != null) {
                        mSurfaceView.setVisibility(View.GONE);
                    }
                    break;
                case Player.STATE_IDLE:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any error ends the current source. isCanPlay is false only for a source error caused by
        // an unrecognized input format; every other error reports true.
        playComplete();
        boolean isCanPlay = true;
        if (error != null) {
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    IOException cause = error.getSourceException();
                    if (cause instanceof UnrecognizedInputFormatException) {
                        isCanPlay = false;
                    }
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    break;
            }
        }
        if (videoPlayListener != null) {
            videoPlayListener.onError(isCanPlay);
        }
    }

    /*********************private method******************/
    private ProgressiveMediaSource buildMediaSource(String videoUrl) {
        // The factory is built once and reused, so every source reads through the same
        // cache-backed data source factory.
        if (factory == null) {
            factory = new ProgressiveMediaSource.Factory(VideoCacheManager.getInstance().buildDataSourceFactory());
        }
        // Create a progressive media source pointing to a stream uri.
        return factory.createMediaSource(Uri.parse(videoUrl));
    }
}
