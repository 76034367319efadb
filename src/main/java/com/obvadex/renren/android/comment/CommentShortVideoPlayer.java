/*
 * Plays the short video of one comment inside a SquareRectView and reports each state change back
 * to that view, so repeated play() calls toggle between playing and paused. If the video URL is
 * not known yet, play() asks ServiceProvider for it, and the response, handled on the UI thread,
 * goes to videoUrlFetched, which stores the URL and calls play() again. A MediaPlayer draws into
 * the view's TextureView and is prepared asynchronously. onPrepared then starts it and registers a
 * listener that links the seek bar to the player. mState, isFetchingUrl and mPlayer are shared by
 * all the callbacks and decide what each call may do, and stop() or the end of playback releases
 * the player so that the next play() creates a new one.
 */
package com.obvadex.renren.android.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.video.SingleVideoView;
import com.obvadex.renren.android.newsfeed.video.SquareRectView;
import com.obvadex.renren.android.newsfeed.video.VideoDownloadUtil;
import com.obvadex.renren.android.newsfeed.video.VideoLayoutListener;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController.PlayingState;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CommentShortVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, SupportPhoneMode {
    long mSourceId;
    long mUserId;
    String mVideoUrl;
    String mCoverUrl;
    Activity mActivity;
    SquareRectView mVideoView;
    MediaPlayer mPlayer;
    TextureView mTextureView;
    /**
     * Holds the listener built by createTextureCallback as a plain Object. play() casts it back
     * and installs it on the TextureView.
     */
    private Object mSHCallback;
    /**
     * True from fetchUrl until videoUrlFetched runs. While it is set, play() returns early and
     * frame updates do not switch the view to playing.
     */
    boolean isFetchingUrl = false;
    /**
     * Used only by stop(), which stops and releases a player that is still loading on this pool
     * instead of the calling thread.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    boolean isDownloading = false;
    /**
     * play() sets this to true and the first frame update afterwards sets it to false, so the view
     * is switched to its playing state once per play() call.
     */
    private boolean isNewVideo = true;
    private PlayingState mState = PlayingState.IDLE;

    /**
     * The constructor looks up the TextureView and builds the surface listener but does not
     * install it. play() does that once a surface exists.
     */
    public CommentShortVideoPlayer(Activity act, SquareRectView videoView, long sourceId,
                            long userId, String url,String coverUrl) {
        mVideoView = videoView;
        mVideoUrl = url;
        mCoverUrl = coverUrl;
        mSourceId = sourceId;
        mUserId = userId;
        mTextureView=(TextureView)mVideoView.findViewById(R.id.video_view);
        createTextureCallback();
    }

    private void createTextureCallback() {
        mSHCallback = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // The first frame after a play() call marks the view as playing. If a URL fetch is
                // pending or the player was paused, the frame is ignored and the flag stays set
                // for a later frame.
                if (isNewVideo && !isFetchingUrl && mState != PlayingState.PAUSING) {
                    mVideoView.setStatePlaying();
                    isNewVideo = false;
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // call.
                return true;
            }

        };
    }

    /**
     * Runs the guards in order: unsupported device model, bad ids, a fetch in progress, a player
     * still loading, a locked view. Then it fetches the URL, opens a separate view, creates a
     * player, or toggles pause and resume on the current one.
     */
    public void play() {
        if(!supportPhoneMode()) {
            Methods.showToast("该机型不支持此格式视频", false);
            return;
        }
        if (mSourceId <= 0 || mUserId <= 0) {
            return;
        }
        // Set before the early returns, so even a call that is blocked arms the first-frame switch
        // for the next frame.
        isNewVideo = true;
        if (isFetchingUrl) {
            return;
        }
        if (mState == PlayingState.LOADING) {
            return;
        }
        if (mVideoView != null && mVideoView.isLocked) {// 移动网络点这里不所锁定
            return;
        }
        // With no URL yet, the call stops here. videoUrlFetched calls play() again once the URL
        // arrives, and that call takes the branches below.
        if (TextUtils.isEmpty(mVideoUrl)) {
            fetchUrl();
            mVideoView.setStateLoading();
            return;
        }
        if (mTextureView == null) {
            mTextureView=(TextureView)mVideoView.findViewById(R.id.video_view);
        }
        // No surface to draw into yet, so the video opens in SingleVideoView with the same ids and
        // cover instead of playing inline.
        if (mTextureView.getSurfaceTexture() == null) {
            SingleVideoView.show(VarComponent.getCurrentActivity(), mSourceId, mUserId, mCoverUrl);
            return;
        }
        mTextureView.setSurfaceTextureListener((TextureView.SurfaceTextureListener) mSHCallback);
        // On the first play the player is only prepared here. Playback starts later in onPrepared,
        // and the LOADING state keeps further play() calls out until then.
        if (mPlayer == null) {
            if (mVideoView != null)
                mVideoView.setStateLoading();
            mPlayer = new MediaPlayer();
            mState = PlayingState.LOADING;
            resetMediaPlayer(mVideoUrl, true);
        } else {
            try {
                // PLAYING pauses the player. Any other state, such as PAUSING or IDLE after an
                // error, calls start().
                if (mState == PlayingState.PLAYING) {
                    mPlayer.pause();
                    if (mVideoView != null)
                        mVideoView.setStatePaused();
                    mState = PlayingState.PAUSING;
                } else {
                    mPlayer.start();
                    mState = PlayingState.PLAYING;
                }
            } catch (IllegalStateException e) {
                Log.d("lee", " play catch exception");
                e.printStackTrace();
                mState = PlayingState.LOADING;
                resetMediaPlayer(mVideoUrl, false);
            }
        }


    }

    /**
     * isFirstPlay true means mPlayer was just created and is used as it is. false releases it and
     * replaces it. On any exception the player is released and mState returns to IDLE, so the next
     * play() builds a new one.
     */
    private void resetMediaPlayer(String path, boolean isFirstPlay) {
        try {
            if (!isFirstPlay) {
                mPlayer.release();
                mPlayer = null;
                mPlayer = new MediaPlayer();
            }

            // A new Surface wraps the TextureView's current SurfaceTexture on each call, so a
            // rebuilt player draws into the same view.
            mPlayer.setSurface(new Surface(mTextureView.getSurfaceTexture()));
            mPlayer.setDataSource(path);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            // Returns at once. onPrepared or onError reports the result later on this object.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mState = PlayingState.IDLE;

        }
    }

    /**
     * Sends the URL request, then sets isFetchingUrl. The response is handled on the current
     * activity's UI thread, so videoUrlFetched and the view calls that follow run there.
     */
    public void fetchUrl() {
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue response) {
                Activity ct = VarComponent.getCurrentActivity();

                ct.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JsonObject result = (JsonObject) response;
                        if (Methods.noError(req, result, false)) {
                            // A reply without errors that has an empty mp4_url still counts as a
                            // failure, and the fixed message in the code is shown instead of a
                            // URL.
                            String url = result.getString("mp4_url");
                            if (TextUtils.isEmpty(url)) {
                                videoUrlFetched(false, null, "视频正在审核");
                                return;
                            }
                            videoUrlFetched(true, url, null);
                        } else {
                            // Uses the server's error_msg when one is present, otherwise a fixed
                            // fallback message.
                            String errorMsg = result.getString("error_msg");
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "获取播放地址失败";
                            }
                            videoUrlFetched(false, null, errorMsg);
                        }
                    }
                });

            }
        };
        ServiceProvider.getShortVideoPath(mSourceId, mUserId, 1, response, false);
        isFetchingUrl = true;
    }

    void videoUrlFetched(boolean status, String url, String errorMsg) {
        // Cleared first, so the play() call below is not blocked by the isFetchingUrl guard. On
        // failure the view returns to idle, and the next play() fetches again because mVideoUrl is
        // still empty.
        isFetchingUrl = false;
        if (!status) {
            Methods.showToast(errorMsg, false);
            mVideoView.setStateIdle(false);
            return;
        }
        mVideoUrl = url;

        play();
    }

    /**
     * Downloads mVideoUrl to a temporary path, moves it into the cache through saveDownloadFile,
     * then calls play(). State changes are posted to the application handler, not made on the
     * download callback's thread.
     */
    private void downLoadVideoFile() {
        isDownloading = true;
        final String tmpSavedPath = VideoDownloadUtil.getTmpFileCachePath(mVideoUrl);

        // An empty temporary path means there is nowhere to save the file. The call shows a
        // message and resets the download flag and the view on the main handler.
        if (TextUtils.isEmpty(tmpSavedPath)) { // sdcard没有或其他原因，一般不会出
            Methods.showToast(RenrenApplication.getContext().getString(R.string.shortvideo_sdcard_no_exit), false);
            RenrenApplication.getApplicationHandler().post(new Runnable() {

                @Override
                public void run() {
                    isDownloading = false;
                    if (mVideoView != null) {
                        mVideoView.setStateIdle();
                    }
                }
            });

            return;
        }
        VideoDownloadUtil.getVideoPath(mVideoUrl, tmpSavedPath, new FileHttpResponseHandler() {
            @Override
            public void onSuccess(File file) {
                Log.d("lee", " success");

                // The saved copy is made on the callback's own thread before posting. A null
                // result means the copy failed.
                final File sucFile = VideoDownloadUtil.saveDownloadFile(new File(tmpSavedPath), mVideoUrl);
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (sucFile == null) {// 复制失败
                            Methods.showToast("下载失败", false);
                        } else {
                            isDownloading = false;
                            play();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int currentBytes, int totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                // Passes the raw currentBytes count to the view, whereas onBufferingUpdate passes
                // a percentage to the same method.
                mVideoView.setProgress(true, currentBytes);
            }

            @Override
            public void onFailure(Throwable error, File file) {
                super.onFailure(error, file);
                Log.d("lee", " on failure ");
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        isDownloading = false;
                        mVideoView.setStateIdle(false);
                    }
                });
            }
        }, new IRequestHost() {

            @Override
            public boolean isActive() {
                return true;
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mVideoView != null) {
            mVideoView.onStopped();
            mVideoView.setStateIdle();
        }
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        } catch (IllegalStateException e) {
            mPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Methods.logInfo("CommentShortVideoPlayer", "onError");
        if (mVideoView != null) {
            mState = PlayingState.IDLE;
            mVideoView.setStateIdle();
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Methods.logInfo("CommentShortVideoPlayer", "onPrepared");

        // mPlayer may have been cleared by stop() before this callback arrives.
        // A callback from a player that is no longer current is ignored.
        if (mediaPlayer != mPlayer) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.start();
        }
        if (mVideoView != null) {
            mVideoView.onPrepared();
            mVideoView.setTotalTime(mPlayer != null ? mPlayer.getDuration() : 0);
            // A new listener is registered on every successful prepare.
            mVideoView.registerLayoutListener(new SingleVideoLayoutListener());
        }
        mState = PlayingState.PLAYING;
    }

    /**
     * Links the view's seek bar and network lock events to the current mPlayer, reading mState on
     * each call.
     */
    class SingleVideoLayoutListener implements VideoLayoutListener {
        /**
         * Last seek target. Positions before it are not shown, so the bar does not jump back while
         * the seek takes effect. For example, after a seek to 30000 a reported 29500 is skipped
         * and 30100 is shown.
         */
        int progressTracking;

        @Override
        public void onSeekBarStopTrackingTouch(int seekBarLeftMargin) {
            // Seeking is ignored until the player has been prepared, that is, while IDLE or
            // LOADING.
            if (mPlayer == null || mState == PlayingState.IDLE || mState == PlayingState.LOADING) {
                return;
            }
            progressTracking = seekBarLeftMargin;
            // The value from the view goes straight to seekTo, which takes milliseconds.
            mPlayer.seekTo(seekBarLeftMargin);
        }

        @Override
        public void handleSeekBarProgress(int newProgress) {
            if (mPlayer == null) {
                return;
            }
            // Progress is not updated while the user holds the seek bar, so the playback position
            // does not override the drag.
            if (mState == PlayingState.PLAYING && !mVideoView.getSeekBarIsPressed()) {
                int curPosition = mPlayer.getCurrentPosition();
                if (curPosition >= progressTracking) {
                    mVideoView.setPlayingProgress(curPosition);
                }
            }
        }

        @Override
        public void handleNetworkLocked(boolean locked) {
            // Resumes a paused player whatever the value of locked.
            if (mPlayer != null && mState == PlayingState.PAUSING) {
                mPlayer.start();
                mState = PlayingState.PLAYING;
            }
        }

        @Override
        public int getMediaPlayerPosition() {
            // -1 means no valid position, because only a prepared player that is playing or paused
            // can report one.
            if (mPlayer == null || (mState != PlayingState.PAUSING && mState != PlayingState.PLAYING)) {
                return -1;
            }
            return mPlayer.getCurrentPosition();
        }
    }

    /**
     * Acts only on a player that is actually playing. An IllegalStateException from the player is
     * ignored and the state is left unchanged.
     */
    public void pause() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                if (mVideoView != null) {
                    mVideoView.setStatePaused();
                }
                mState = PlayingState.PAUSING;
            }
        } catch (IllegalStateException exception) {

        }

    }

    public void onRefresh() {
        stop();
    }

    /**
     * Chooses how to release by state. A loading player is released on the pool, a prepared one is
     * stopped and then released, and an idle one is only released. Every path ends with mState
     * IDLE.
     */
    public void stop() {
        try {
            if (mPlayer != null) {
                if (mVideoView != null) {
                    mVideoView.setStateIdle();
                    mVideoView.onStopped();
                }
                if (mState == PlayingState.LOADING && (mVideoView == null || !mVideoView.isLocked)) {
                    // mPlayer is cleared below before the task runs, so release the captured instance
                    final MediaPlayer loadingPlayer = mPlayer;
                    executorService.submit(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                loadingPlayer.stop();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            loadingPlayer.release();
                        }
                    });
                } else if (mState != PlayingState.IDLE) {// 这里不能单独mPlayer不为空就stop，必须先状态为非idle，再stop，不然没有prepare就调用了stop报错
                    mPlayer.stop();
                    mPlayer.release();
                } else {
                    mPlayer.release();
                }
                mState = PlayingState.IDLE;
                mPlayer = null;
            } else {
                mState = PlayingState.IDLE;
            }
        } catch (IllegalStateException excetion) {
            mPlayer = null;
            mState = PlayingState.IDLE;
        }
    }
    @Override
    public boolean supportPhoneMode() {
        for(String unsupport: SupportPhoneMode.unsupportPhones ) {
            if(unsupport.equalsIgnoreCase(Build.MODEL)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Methods.logInfo("mBufferingListener", "mBufferingListenermBufferingListenermBufferingListener");
        if (mState != PlayingState.LOADING) {
            mVideoView.setProgress(true, percent);
        }
    }

}
