/*
 * Plays one video from a URI in the launching intent, drawing it on a SurfaceView with a panel of
 * play, pause, stop, full-screen and seek controls. onCreate runs getExtras, initView and
 * createSurface, but the MediaPlayer is only built once the surface callback reports the surface
 * created. Preparation is asynchronous, so onPrepared starts playback, sizes the surface and
 * starts a Timer that pushes progress to the UI thread. mTouchEndTime is shared by user actions
 * and that timer, which hides the panel after four idle seconds. Errors show a toast and finish,
 * and stop() releases the timer and player.
 */
package com.obvadex.renren.android.video;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器Activity
 */
public class RMediaPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "RMediaPlayer";

    // video path
    private String mUri;

    // view
    private SurfaceView mSurfaceView;
    /**
     * Holder of mSurfaceView: the player draws into it via setDisplay, and onPrepared fixes its
     * buffer to the video's size.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * mPlay and mPause are toggled together by play, pause, stop, onCompletion and onPrepared, so
     * one is visible while the other is gone.
     */
    private ImageButton mPlay;
    private ImageButton mPause;

    private ImageView mBack;

    /**
     * Both labels hold VideoData.second2Time strings, and stop resets them to "00:00:00"; the
     * timer compares their text to detect the end of the video.
     */
    private TextView mCurrTime;
    private TextView mDuration;
    private SeekBar mSeekBar;

    private LinearLayout mPlayerPanel;
    /**
     * Loading indicator, faded out in onPrepared.
     */
    private ViewGroup mLayoutWaitting;
    private RelativeLayout mTopbar;

    // data
    private MediaPlayer mMediaPlayer;
    /**
     * Created in onPrepared and cancelled and nulled in stop; null whenever no progress updates
     * are running.
     */
    private Timer mTimer;

    /**
     * True while the user drags the seek bar during playback, so the timer does not overwrite the
     * thumb position.
     */
    private boolean mIsChanging = false;
    /**
     * Wall-clock milliseconds of the last interaction or playback start; the timer hides the panel
     * once more than 4000 ms have passed since it.
     */
    private long mTouchEndTime;
    /**
     * Tracks whether the panel and top bar are shown; a tap on the surface flips it.
     */
    private boolean mIsShowPanel = true;
    /**
     * Display mode applied in onPrepared and switched by the full-screen button.
     */
    private boolean mIsFullScreen = false;
    /**
     * Set only by surfaceCreated; play() returns early while it is false, so the player is never
     * bound to a surface that does not exist yet.
     */
    private boolean surfaceViewCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getExtras may finish on a missing URI, yet initView and createSurface
        // still run, and the surface callbacks use the views found in initView.
        super.onCreate(savedInstanceState);

        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings precede setContentView, which requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置Layout
        setContentView(R.layout.media_player);

        // 获取传递数据
        getExtras();

        // 初始化View
        initView();

        // 创建SurfaceView
        createSurface();
    }



    /**
     * 视频播放
     */
    public static void show(Activity activity, String uri) {
        // A null or empty URI shows a toast and returns without starting the Activity.
        if (uri == null || uri.equals("")) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_1), false);
            return;
        }
        // The URI travels as the "uri" extra, read back in getExtras.
        Intent intent = new Intent(activity, RMediaPlayer.class);
        intent.putExtra("uri", uri);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PICTURE_SHOW);
    }

    /**
     * get extras
     */
    private void getExtras() {
        mUri = getIntent().getStringExtra("uri");
        // finish here does not stop onCreate; the remaining setup steps still run.
        if (mUri == null || mUri.equals("")) {
            playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_2));
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 记录时间
        mCurrTime = (TextView) findViewById(R.id.textview_currtime);
        mDuration = (TextView) findViewById(R.id.textview_duration);

        //顶部操作栏
        mTopbar = (RelativeLayout) findViewById(R.id.topbar);
        mBack = (ImageView) findViewById(R.id.backbtn);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 进度条
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because setMax uses getDuration, so a thumb released
                // at 30000 seeks to 30 s; clearing mIsChanging lets the timer resume, and the time
                // restarts the hide countdown.
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.seekTo(seekBar.getProgress());
                        mIsChanging = false;
                        mTouchEndTime = System.currentTimeMillis();
                    } catch (IllegalStateException e) {
                        // seekTo throws IllegalStateException when the player is in a state that
                        // rejects seeking; that ends the Activity with an error toast.
                        playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_3));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging is flagged only while playing; when paused the timer's UI update skips
                // anyway because it checks isPlaying.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mIsChanging = true;
                    mTouchEndTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // 播放器控制面板
        mPlayerPanel = (LinearLayout) findViewById(R.id.layout_player_panel);
        // Setting even a null listener makes the panel clickable, so taps on it are consumed
        // instead of reaching views beneath it.
        mPlayerPanel.setOnClickListener(null);

        // 播放器加载中显示
        mLayoutWaitting = (ViewGroup) findViewById(R.id.layout_player_waitting);

        // 播放按钮
        mPlay = (ImageButton) findViewById(R.id.button_play);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        // 暂停按钮
        mPause = (ImageButton) findViewById(R.id.button_pause);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        // 停止按钮
        ImageButton stopBtn = (ImageButton) findViewById(R.id.button_stop);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 全屏按钮
        final ImageButton fullscreenBtn = (ImageButton) findViewById(R.id.button_fullscreen);
        fullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any press restarts the hide countdown, even before a player exists.
                mTouchEndTime = System.currentTimeMillis();

                // Without a player, setFullScreen would return without effect, so the icon is left
                // unchanged as well.
                if (mMediaPlayer != null) {
                    if (mIsFullScreen) {
                        setFullScreen(false);
                        fullscreenBtn.setBackgroundResource(R.drawable.v5_0_1_media_run_fullscreen);
                    } else {
                        setFullScreen(true);
                        fullscreenBtn.setBackgroundResource(R.drawable.v5_0_1_media_exit_fullscreen);
                    }
                }
            }
        });
    }

    /**
     * 添加surface
     */
    private void createSurface() {
        // surface view
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the video toggles the panel and top bar.
                if (mIsShowPanel) {
                    hidePanel();
                } else {
                    showPanel();
                }
            }
        });
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // This is where playback first begins: the flag must be set before play() or
                // play() would return at once.
                surfaceViewCreated = true;
                play();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Losing the surface releases the player; when the surface is created again,
                // play() builds a new player because mMediaPlayer is then null, so playback
                // restarts from the beginning.
                stop();
            }
        });
    }

    /**
     * 播放
     */
    private void play() {
        if (!surfaceViewCreated) {
            Log.e(TAG, "surfaceViewCreated is false");
            return;
        }

        // Two paths: with no player, one is built and prepared, and playback only starts later in
        // onPrepared; with a player, playback resumes directly.
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setDataSource(mUri);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                // Returns at once; onPrepared or onError follows on the main thread.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any failure while configuring, such as a rejected data source, ends the
                // Activity.
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_4));
            }
        } else {
            // Resume path: restarts the hide countdown and swaps the buttons.
            mMediaPlayer.start();
            mTouchEndTime = System.currentTimeMillis();

            // Toggle 按钮
            mPause.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.GONE);
        }
    }

    /**
     * 暂停
     */
    private void pause() {
        // Pausing only while playing makes repeated presses do nothing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // Toggle 按钮
            mPause.setVisibility(View.GONE);
            mPlay.setVisibility(View.VISIBLE);

            mMediaPlayer.pause();
        }
    }

    /**
     * 停止
     */
    private void stop() {
        // Toggle 按钮
        mPause.setVisibility(View.GONE);
        mPlay.setVisibility(View.VISIBLE);

        // 重置时间
        mCurrTime.setText("00:00:00");
        mDuration.setText("00:00:00");

        // The timer is cancelled first so it posts no further updates; nulling it lets onPrepared
        // create a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // 重置进度槽位置
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }

        if (mMediaPlayer != null) {
            try {
                // MediaPlayer.stop throws in states such as idle or error; the exception is only
                // logged so release below still frees the player.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop called in an invalid state", e);
            }
            mMediaPlayer.release();
            // Nulling makes play() build a new player next time and makes the timer's null checks
            // skip.
            mMediaPlayer = null;
        }
    }

    /**
     * 显示控制面板
     */
    private void showPanel() {
        // Showing the panel restarts the four-second hide countdown.
        mPlayerPanel.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        mPlayerPanel.setVisibility(View.VISIBLE);
        mTopbar.setVisibility(View.VISIBLE);
        mTouchEndTime = System.currentTimeMillis();
        mIsShowPanel = true;
    }

    /**
     * 隐藏控制面板
     */
    private void hidePanel() {
        mPlayerPanel.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        // The panel stays INVISIBLE, keeping its layout space, while the top bar is removed with
        // GONE.
        mPlayerPanel.setVisibility(View.INVISIBLE);
        mTopbar.setVisibility(View.GONE);
        mIsShowPanel = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Leaving the screen finishes the Activity, so onDestroy releases the player rather than
        // keeping it in the background.
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // If surfaceDestroyed already ran stop, this call only resets the views because the timer
        // and player are already null.
        stop();
        super.onDestroy();
    }

    /**
     * Only swaps buttons; closing at the end is done by the timer's time comparison.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Toggle 按钮
        mPause.setVisibility(View.GONE);
        mPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Guards against a prepare callback arriving after stop has released the player.
        if (mMediaPlayer == null) {
            playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_5));
            return;
        }

        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        // MediaPlayer reports zero width or height when there is no video track or its size is
        // unknown; that is treated as an error.
        if (videoWidth == 0 || videoHeight == 0) {
            playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_5));
            return;
        }

        // 更新播放进度
        mTimer = new Timer();
        // Timer tasks run on one background thread and each run sleeps 100 ms after posting, so
        // updates arrive about every 100 ms rather than every 10 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skipped while the user drags, so the bar keeps the user's position.
                if (!mIsChanging && mMediaPlayer != null) {
                    // Views are touched only on the UI thread; the player may be released before
                    // the posted code runs, hence the second null check inside.
                    RMediaPlayer.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新播放进度
                            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
                                // Position is in milliseconds; 65400 ms becomes 65 s before
                                // formatting.
                                mCurrTime.setText(VideoData.second2Time(mMediaPlayer.getCurrentPosition() / 1000));

                                // 固定时间后隐藏控制面板
                                if (System.currentTimeMillis() - mTouchEndTime > 4000L) {
                                    if (mIsShowPanel) {
                                        hidePanel();
                                    }
                                }

                                String currentTime = mCurrTime.getText().toString();
                                String totalTime = mDuration.getText().toString();

                                // 播放到结尾时关闭页面
                                if (!currentTime.equals("00:00:00")) {
                                    if (currentTime.equals(totalTime)) {
                                        Methods.showToast("播放完毕", false);
                                        RMediaPlayer.this.finish();
                                    }
                                    return;
                                }

                            }
                        }
                    });
                    // 限制刷新频率
                    try {
                        // Sleeps on the timer thread, not the UI thread, throttling how often
                        // updates are posted.
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                }
            }
        }, 0, 10);

        // 显示视频总时间、进度槽最大进度、设置视频播放宽高
        mDuration.setText(VideoData.second2Time(mMediaPlayer.getDuration() / 1000));
        mSeekBar.setMax(mMediaPlayer.getDuration());
        mSurfaceHolder.setFixedSize(videoWidth, videoHeight);

        // 设置全屏还是窗口
        setFullScreen(mIsFullScreen);

        // 隐藏"Waitting"
        if (mLayoutWaitting.getVisibility() != View.GONE) {
            mLayoutWaitting.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            mLayoutWaitting.setVisibility(View.GONE);
        }

        // 开始播放视频
        mMediaPlayer.start();
        mTouchEndTime = System.currentTimeMillis();

        // Toggle 按钮
        mPause.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        if (mediaPlayer != null) {
            // 更新缓冲百分比
            mSeekBar.setSecondaryProgress((mediaPlayer.getDuration() * i) / 100);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The three listed codes return true after the error toast; any other code returns false,
        // after which MediaPlayer calls onCompletion.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_6));
                return true;
            }
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_7));
                // A dead media server also releases the player at once.
                stop();
                return true;
            }
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_8));
                return true;
            }
        }
        return false;
    }

    /**
     * 提示错误并关闭页面
     */
    private void playVideoError(String strError) {
        // Every error path ends here; finish leads to onDestroy, which releases the player.
        Methods.showToast(strError, true);
        finish();
    }

    /**
     * 全屏或者非全屏
     */
    private void setFullScreen(boolean isFullScreen) {
        // Without a player there are no video dimensions; the requested mode is not stored either.
        if (mMediaPlayer == null) {
            return;
        }

        mIsFullScreen = isFullScreen;

        // The cast requires the surface view's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();

        // Full-screen wraps the surface around its fixed video size; windowed mode fits the
        // display height and keeps the aspect ratio, so a 640x480 video on a 720-pixel-high
        // display gets ratio 1.333, width 960 and height 720.
        if (isFullScreen) {
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            float ratio = (float) mMediaPlayer.getVideoWidth() / (float) mMediaPlayer.getVideoHeight();
            float height = getWindowManager().getDefaultDisplay().getHeight();
            params.width = (int) (ratio * height);
            params.height = (int) height;
        }

        mSurfaceView.setLayoutParams(params);
    }
}
