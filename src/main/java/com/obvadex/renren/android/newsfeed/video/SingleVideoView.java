/*
 * A full-screen activity that plays one short video on a square SurfaceView, opened through show
 * with a source id, user id and cover url. Playback starts once the surface exists; when no url is
 * held it first asks the server for an mp4 address and a thumbnail. mPlayingState (LOADING,
 * PLAYING, PAUSING, IDLE, COMPLETED) decides what a tap on the surface does and which of cover,
 * loading animation, play arrow and seek bar are shown. While playing, a Timer ticks every 500 ms
 * to move the seek bar and to show a spinner when the play position runs ahead of the buffered
 * part.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.SupportPhoneMode;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController.PlayingState;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the surface callback, the listener for every player event and
 * the click listener for the surface and back arrow, so all playback events arrive in this one
 * object.
 */
public class SingleVideoView extends BaseActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, View.OnClickListener,
        SupportPhoneMode {

    View backView;
    ImageView backArrow;
    ImageView videoArrow;
    SurfaceView surface;
    SurfaceHolder surfaceHolder;
    MediaPlayer mPlayer;
    AutoAttachRecyclingImageView coverView;
    ImageView progressBar;
    long sourceId;
    String videoCoverUrl;
    long userId;
    /**
     * Used as both width and height of the surface and cover, and as the cover decode size.
     */
    int videoWidth;
    LoadOptions coverOptions;
    boolean coverLoaded;
    private LoadOptions mCoverOptions;
    /**
     * 开始时间
     */
    private TextView progressBegin;
    /**
     * 结束时间
     */
    private TextView progressEnd;
    /**
     * 拖动条布局
     */
    public LinearLayout skbLayout;
    /**
     * 拖动条
     */
    public SeekBar skbProgress;
    private Timer timer;
    private TimerTask timerTask;
    boolean surfaceCreated = false;
    /**
     * True only when onPause paused a playing video; onResume or surfaceCreated clears it and
     * resumes playback.
     */
    boolean pausedInBackground = false;
    /**
     * Starts as LOADING so taps on the surface are ignored until the first state change.
     */
    VideoPlayerController.PlayingState mPlayingState = VideoPlayerController.PlayingState.LOADING;
    /**
     * Read from the "local" extra; videoUrl comes from the "localpath" extra, and when that is
     * non-empty play skips the server request.
     */
    boolean playForLocal = false;
    String videoUrl;
    /**
     * 正在请求视频url
     */
    boolean isFetchingUrl = false;

    boolean isDownLoadingFile = false;

    Handler mHandler = new Handler();
    /**
     * Duration in milliseconds, set in onPrepared; it is the seek bar maximum and the base for the
     * buffered position.
     */
    int maxProgress = 0;

    /**
     * The extra keys match those read in getBundle; no "localpath" is set here, so videoUrl stays
     * empty and the url is fetched from the server.
     */
    public static void show(BaseActivity context, long sourceId, long userId, String cover) {
        Intent intent = new Intent(context, SingleVideoView.class);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("video_cover", cover);
        intent.putExtra("uid", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.video_single_layout);
        // getBundle may call finish, but findViews still runs on the same call.
        getBundle();
        findViews();
    }

    @Override
    public void _overridePendingTransition(boolean oringinal) {
        if (oringinal) {
            super._overridePendingTransition(oringinal);
        }
    }

    /**
     * Marks a request as in flight so play will not start a second one. The response is handled on
     * the UI thread: an empty mp4_url with no error is reported as under review, an error shows
     * the server message or a default text, and every branch goes through videoUrlLoaded, which
     * clears the flag.
     */
    public void fetchUrl() {
        isFetchingUrl = true;
        if (!supportPhoneMode()) {
            Methods.showToast("该机型不支持此格式视频", false);
            finish();
            return;
        }
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue jsonValue) {
                final JsonObject result = (JsonObject) jsonValue;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (Methods.noError(req, result, false)) {

                            String videoUrl = result.getString("mp4_url");
                            String videoCover = result.getString("thum_url");
                            if (TextUtils.isEmpty(videoUrl)) {
                                videoUrlLoaded(false, null, null, "视频正在审核");
                            } else {
                                videoUrlLoaded(true, videoUrl, videoCover, null);
                            }
                        } else {
                            String errorMsg = result.getString("error_msg");
                            if (TextUtils.isEmpty(errorMsg))
                                errorMsg = "获取播放地址失败";
                            videoUrlLoaded(false, null, null, errorMsg);
                        }
                    }
                });
            }
        };
        ServiceProvider.getShortVideoPath(sourceId, userId, 1, response, false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        Log.d("videodbg", " surface created");
        if (mPlayer != null && mPlayingState != PlayingState.COMPLETED) {
            mPlayer.setDisplay(holder);
            if (pausedInBackground) {
                pausedInBackground = false;
                play();
            }
        } else {
            play();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Methods.logInfo("size 改变了", "" + width + "   " + height);
        Log.d("videodbg", " surface surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("videodbg", " surface surfaceDestroyed");
    }

    /**
     * find views
     */
    void findViews() {
        backView = findViewById(R.id.bgview);
        backArrow = (ImageView) findViewById(R.id.back);
        videoArrow = (ImageView) findViewById(R.id.videoarrow);
        surface = (SurfaceView) findViewById(R.id.surfaceview);
        surface.setOnClickListener(this);
        coverView = (AutoAttachRecyclingImageView) findViewById(R.id.cover);
        progressBar = (ImageView) findViewById(R.id.loadingImageView);
        /**视频拖动条*/
        skbLayout = (LinearLayout) findViewById(R.id.skbLayout);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        progressBegin = (TextView) findViewById(R.id.progress_begin);
        progressEnd = (TextView) findViewById(R.id.progress_end);
        registerListeners();

        videoWidth = Variables.screenWidthForPortrait;
        // Falls back to the display width when the stored portrait width is zero or negative.
        if (videoWidth <= 0) {
            videoWidth = getResources().getDisplayMetrics().widthPixels;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth,
                videoWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surface.setLayoutParams(params);
        coverView.setLayoutParams(params);
        surfaceHolder = surface.getHolder();
        // Needed by MediaPlayer on old Android versions; newer versions ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        backArrow.setOnClickListener(this);
    }

    /**
     * get bundle data
     */
    @SuppressWarnings("deprecation")
    void getBundle() {
        Bundle b = this.getIntent().getExtras();
        // With no extras the activity finishes, and the ids stay zero.
        if (b == null) {
            this.finish();
            return;
        }
        sourceId = b.getLong("sourceId");
        videoCoverUrl = b.getString("video_cover");
        Log.d("videodbg", " getbundle cover is null  " + (videoCoverUrl == null));
        userId = b.getLong("uid");
        playForLocal = b.getBoolean("local");
        videoUrl = b.getString("localpath");
    }

    /**
     * The guards run in order: without a surface nothing happens (surfaceCreated calls again
     * later), a request in flight blocks a second one, an empty url shows loading and fetches, and
     * a known url goes to the play or pause toggle.
     */
    void play() {
        if (!surfaceCreated) {
            Log.d("videodbg", " surface not created");
            return;
        }
        if (isFetchingUrl) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {

            setLoadingState();
            fetchUrl();
        } else {
            playNetworkAudio();
        }
    }

    /*
     * 播放网络音频
     */
    private void playNetworkAudio() {
        if (TextUtils.isEmpty(videoUrl)) {
            Methods.showToast("未知异常", false);
            return;
        }
        // The first call builds the player; later calls toggle by state.
        if (mPlayer == null) {
            resetMediaPlayer(videoUrl);
        } else {
            try {
                // PAUSING resumes. COMPLETED rebuilds the player, because onCompletion released
                // it. PLAYING or any other state pauses. An IllegalStateException from the old
                // player also leads to a rebuild.
                if (mPlayingState == PlayingState.PAUSING) {
                    mPlayer.start();
                    setPlayingState();
                } else if (mPlayingState == PlayingState.COMPLETED) {
                    setLoadingState();
                    resetMediaPlayer(videoUrl);
                } else {
                    pause();
                }
            } catch (IllegalStateException e) {
                Log.d("videodbg", " here error");
                e.printStackTrace();
                resetMediaPlayer(videoUrl);
            }
        }
    }

    private void resetMediaPlayer(String path) {//需要设置的属性
        try {
            // A new player is built on each call. The display and listeners must be set before
            // prepareAsync so that onPrepared reaches this activity. On an exception the error is
            // logged, the player is released and the screen returns to the idle state.
            mPlayer = new MediaPlayer();
            mPlayer.setDisplay(surfaceHolder);
            mPlayer.setDataSource(path);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onResetFailed();
        } catch (SecurityException e) {
            e.printStackTrace();
            onResetFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onResetFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onResetFailed();
        }
    }

    /**
     * Releases the half-built player and shows the idle cover with an empty seek bar.
     */
    private void onResetFailed() {
        cleanUp();
        setIdleState(false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback, then a Timer with no delay and a 500 ms period. The state becomes
        // PLAYING at once so timer ticks move the bar, while the view switch to the playing look
        // is posted 300 ms later.
        if (mp != null) {
            Log.d("videodbg", " onprepared");
            mPlayer.start();
            timer = new Timer();
            timerTask = new ProgressTimerTask();
            timer.schedule(timerTask, 0, 500);
            onPrepared();
            mPlayingState = PlayingState.PLAYING;
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    setPlayingState();
                }
            }, 300);
        }

    }
    private void onPrepared() {
        // With a 65000 ms video the seek bar max is 65000, so progress values are milliseconds.
        maxProgress = mPlayer.getDuration();
        progressEnd.setText(TimeUtils.formateTimeToMMSS(maxProgress));
        skbProgress.setMax(maxProgress);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("videodbg", " onCompletion");
        setIdleState(false);
        cancelTimer();
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayingState = PlayingState.COMPLETED;
            }
            // A zero seek target lets the progress handler accept positions again from the start.
            event.trackingprogress = 0;
        } catch (IllegalStateException e) {
            // If stop or release throws, dropping the reference makes the next play build a fresh
            // player.
            mPlayer = null;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("videodbg", " onerror what =" + what + " extra=" + extra);
        setIdleState(false);
        cancelTimer();
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Methods.logInfo("MediaPlayerMediaPlayerMediaPlayerMediaPlayer", "" + "  " + percent + "   "
                + maxProgress + "   " + mPlayingState);
        // Buffering reports are ignored while loading, before the duration is known.
        if (mPlayingState != PlayingState.LOADING) {
            setIdleProgress(percent);
        }
    }

    void loadImg() {
        // Options are built once and reused for every cover load, at the square video size.
        if (coverOptions == null) {
            coverOptions = new LoadOptions();
            coverOptions.setSize(videoWidth, videoWidth);
        }
        coverView.loadImage(videoCoverUrl, coverOptions, null);
    }

    /**
     * true gives the paused look: the cover is hidden so the frozen frame stays and the seek bar
     * is kept. false gives the idle look: the cover is shown and the bar is zeroed and hidden.
     * Both stop the spinner and show the play arrow.
     */
    private void setIdleState(boolean isPausing) {
        int coverVisibility = isPausing ? View.GONE : View.VISIBLE;
        coverView.setVisibility(coverVisibility);
        loadImg();
        ((AnimationDrawable) progressBar.getDrawable()).stop();
        mPlayingState = isPausing ? PlayingState.PAUSING : PlayingState.IDLE;

        progressBar.setVisibility(View.GONE);
        videoArrow.setVisibility(View.VISIBLE);
        if (!isPausing) {
            progressBegin.setText("00:00");
            progressEnd.setText("00:00");
            skbProgress.setProgress(0);
            skbProgress.setMax(0);
            skbProgress.setSecondaryProgress(0);
            skbLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For example, 40 percent of a 30000 ms video marks 12000 ms as buffered. The update is posted
     * to the application handler because buffering callbacks may arrive off the UI thread.
     */
    private void setIdleProgress(int percent) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                Methods.logInfo("setIdleProgresssetIdleProgresssetIdleProgress", "" + " " + percent
                        * mPlayer.getDuration() / 100 + "   " + percent + "   "
                        + mPlayer.getDuration());
                skbProgress.setSecondaryProgress(percent * maxProgress / 100);
            }
        });
    }

    /**
     * True while the spinner is shown because playback is ahead of the buffer; taps on the surface
     * are ignored then.
     */
    boolean isLocked = false;

    /***
     * 处理滑动需要等待的情况。
     */
    private void handleLocked() {
        Methods.logInfo("handleLockedhandleLocked ", "" + " " + skbProgress.getProgress() + "   ");
        if (skbProgress.getProgress() > skbProgress.getSecondaryProgress()) {
            if (!isLocked) {
                isLocked = true;
                progressBar.setVisibility(View.VISIBLE);
                ((AnimationDrawable) progressBar.getDrawable()).start();
                videoArrow.setVisibility(View.INVISIBLE);
                if (mPlayer != null && mPlayingState == PlayingState.PAUSING) {
                    mPlayer.start();
                    mPlayingState = PlayingState.PLAYING;
                }
            }
        } else {
            if (isLocked) {
                isLocked = false;
                progressBar.setVisibility(View.INVISIBLE);
                ((AnimationDrawable) progressBar.getDrawable()).stop();
            }
        }
    }

    /**
     * Posted to the application handler. It shows the cover and spinner and sets LOADING, but does
     * not start the spinner animation.
     */
    public void setLoadingProgress(final int progress) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                coverView.setVisibility(View.VISIBLE);
                loadImg();
                videoArrow.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                mPlayingState = PlayingState.LOADING;
            }
        });
    }

    /**
     * Hides the cover, arrow and spinner and shows the seek bar.
     */
    private void setPlayingState() {
        coverView.setVisibility(View.GONE);
        videoArrow.setVisibility(View.GONE);
        ((AnimationDrawable) progressBar.getDrawable()).stop();
        progressBar.setVisibility(View.GONE);
        skbLayout.setVisibility(View.VISIBLE);
        mPlayingState = PlayingState.PLAYING;
    }

    /**
     * The spinner animation is started here and stopped by the idle and playing states.
     */
    private void setLoadingState() {
        coverView.setVisibility(View.VISIBLE);
        videoArrow.setVisibility(View.GONE);
        skbLayout.setVisibility(View.GONE);
        loadImg();
        ((AnimationDrawable) progressBar.getDrawable()).start();
        progressBar.setVisibility(View.VISIBLE);
        mPlayingState = PlayingState.LOADING;
    }

    /**
     * The fetch flag is cleared first so later taps can call play again. On failure a toast is
     * shown and the idle look is set. On success the url is stored, the cover is replaced only by
     * a non-empty thumbnail, and playNetworkAudio builds the player because mPlayer is still null.
     */
    void videoUrlLoaded(boolean noError, String videoUrl, String videoCover, String error) {
        isFetchingUrl = false;
        if (!noError) {
            Methods.showToast(error, false);
            setIdleState(false);
        } else {
            this.videoUrl = videoUrl;
            if (!TextUtils.isEmpty(videoCover))
                videoCoverUrl = videoCover;
            playNetworkAudio();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pausedInBackground is set only if pause really moved the state to PAUSING; pause does
        // nothing when the player is not playing or throws.
        if (mPlayingState == PlayingState.PLAYING) {
            pause();
            pausedInBackground = mPlayingState == PlayingState.PAUSING;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes here only while the surface is still valid; otherwise surfaceCreated resumes
        // when the surface returns.
        if (pausedInBackground && surfaceHolder.getSurface().isValid()) {
            pausedInBackground = false;
            play();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        cleanUp();

        cancelTimer();
    }

    /**
     * 暂停
     */
    private void pause() {
        try {
            // The isPlaying check keeps a stopped or preparing player from being paused; any
            // exception is logged and the state is left unchanged.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                setIdleState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clean up
     */
    private void cleanUp() {
        // Releases and nulls the player, so the next play builds a new one, and clears the seek
        // target.
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            event.trackingprogress = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            cancelTimer();
            finish();
        }
        if (id == R.id.surfaceview) {
            if (mPlayingState == PlayingState.LOADING || isLocked) {
                Log.d("videodbg", "playing state loading not receive click");
                return;
            }
            play();
        }
    }

    @Override
    public boolean supportPhoneMode() {
        for (String phoneType : unsupportPhones) {
            if (phoneType.equalsIgnoreCase(Build.MODEL))
                return false;
        }
        return true;
    }

    /**
     * 注册监听
     */
    private void registerListeners() {
        // event must exist before the timer runs, because the progress handler and cancelTimer
        // both read it.
        event = new SeekBarChangeEvent();
        skbProgress.setOnSeekBarChangeListener(event);
    }

    /**
     * Only releasing the thumb acts on the player, and only when one exists and the state is
     * neither IDLE nor LOADING. trackingprogress keeps the last seek target in milliseconds.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;
        int trackingprogress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 修改视频播放的进度
            if (mPlayer != null && mPlayingState != PlayingState.IDLE && mPlayingState != PlayingState.LOADING) {
                trackingprogress = seekBar.getProgress();
                mPlayer.seekTo(trackingprogress);
            }
        }

        public int getTrackingProgress() {
            return trackingprogress;
        }
    }

    SeekBarChangeEvent event = null;

    /**
     * Runs on the Timer thread, so spinner checks are posted to the application handler and bar
     * updates go through handlerProgress. The bar is not moved while the user is pressing it.
     */
    class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayingState == PlayingState.PLAYING || mPlayingState == PlayingState.PAUSING) {
                        handleLocked();
                    }
                }
            });
            if (mPlayingState == PlayingState.PLAYING && !skbProgress.isPressed()) {
                handlerProgress.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 更新播放进度
     */
    Handler handlerProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mPlayer != null) {
                int position = mPlayer.getCurrentPosition();
                if (event == null || position < event.getTrackingProgress()) {
                    return;
                }
                skbProgress.setProgress(position);
                progressBegin.setText(TimeUtils.formateTimeToMMSS(position));
            }
        }
    };

    /**
     * 停止计时
     */
    private void cancelTimer() {
        // Does nothing when no timer is running; otherwise it stops the ticks and clears the seek
        // target.
        if (timer != null) {
            timer.cancel();
            timerTask = null;
            timer = null;
            event.trackingprogress = 0;
        }
    }
}
