/*
 * Plays a recorded flash-chat video full screen and drives a countdown and progress bar that
 * follow the playback. onCreate reads the URL, duration and red-packet details from the intent
 * extras, then creates the player with this activity as its callback. Player events arrive through
 * onFCPlayerCallback as integer codes, and these start, stop or rebuild the LiveTimeCounterUtil.
 * That counter reports back through updateDateTimeText, which redraws the progress and remaining
 * time. Taps, pause/resume and the back key share the isPrepare, isPauseVideo and isFinishFragment
 * flags to decide whether playback may be toggled.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.videochat.player.FCPlayerCallback;
import com.obvadex.renren.android.videochat.player.KSYFCPlayer;
import com.obvadex.renren.android.videochat.recorder.FlashChatGrabRedPacketUtils;

public class FlashChatPlayingActivity extends Activity implements FCPlayerCallback, LiveTimeCounterUtil.UpdateUi {

    public static final String TAG = "FlashChatPlayingActivity";
    /*红包数据*/
    private FlashChatGrabRedPacketUtils redPacketUtils;
    private SurfaceView mSurfaceView;
    private ImageView mCancel;
    private TextView mTimeText;
    private ProgressBar mProgress;
    private ImageView mPlayingIcon;
    private TextView mNameText;
    private String mUserName;
    private String mVideoUrl = "";
    private long mPlayVideoDuration = 0L;
    private boolean isLive = false;
    private long mVideoDuration = 0L;
    private long mCurrentPlayPosition = 0L;
    private LiveTimeCounterUtil mCountTimeUtils;
    /**
     * Five counter steps make one second: 5 × onePercent (200 ms) = 1000 ms.
     */
    private static final double UPDATE_PROGRESS_RATE_ONE_SECOND = 5.0;
    private static final int FIVE_SECOND = 5000;
    /**
     * The length in milliseconds of one counter step. It is used as the counter interval, as the
     * smallest remaining duration, and to turn step counts back into milliseconds.
     */
    private int onePercent = 200;
    /*设置加载标志*/
    private ProgressBar mLoaddingBar;
    /*设置红包相关的*/
    private boolean hasRedPacket = false;
    private long mMsgId;
    private int mChatType;
    private long mChatToUserId;
    /*时长是否已校正过*/
    private boolean isCheckedDuration = false;
    /*视频是否已暂停*/
    private boolean isPauseVideo = false;
    /*界面是否正在关闭*/
    private boolean isFinishFragment = false;
    /*是否出错*/
    private boolean isCalledError = false;
    /*是否可以播放标志*/
    private boolean isPrepare = false;
    private long mRemainVideoTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flash_chat_all_history_palying_activity);
        initViews();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        if (redPacketUtils == null) {
            redPacketUtils = new FlashChatGrabRedPacketUtils(this);
        }
        mSurfaceView = (SurfaceView) findViewById(R.id.flash_chat_play_surface_view);
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceView.setOnClickListener(getPlayClickListener());
        mTimeText = (TextView) findViewById(R.id.time_down_text);
        mProgress = (ProgressBar) findViewById(R.id.flash_chat_seek_bar);
        mPlayingIcon = (ImageView) findViewById(R.id.flash_chat_pause_button);
        mPlayingIcon.setOnClickListener(getPlayClickListener());
        mProgress.setPadding(0, 0, 0, 0);
        mProgress.setProgress(0);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserName = bundle.getString("userName");
            mVideoUrl = bundle.getString("playUrl");
            /*单位秒*/
            mRemainVideoTime = bundle.getInt("duration");
            /*单位ms*/
            mVideoDuration = mRemainVideoTime * 1000;
            mPlayVideoDuration = mVideoDuration;
            hasRedPacket = bundle.getBoolean("has_red_packet");
            mMsgId = bundle.getLong("video_id");
            mChatType = bundle.getInt("video_type");
            mChatToUserId = bundle.getLong("to_id");
        }
        isCheckedDuration = false;
        // The bar's maximum is in milliseconds, so a 10-second extra gives a maximum of 10000.
        mProgress.setMax((int) mPlayVideoDuration);
        mKCPlayer = new KSYFCPlayer(this, mSurfaceView, mVideoUrl, false);
        mKCPlayer.setOnVCPlayerCallback(this);
        mNameText = (TextView) findViewById(R.id.user_name);
        mNameText.setText(mUserName);
        mCancel = (ImageView) findViewById(R.id.flash_chat_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before finish so that the onPause that follows does not try to pause
                // playback.
                isFinishFragment = true;
                finish();
                overridePendingTransition(0, R.anim.center_scale_out);

            }
        });
        mLoaddingBar = ((ProgressBar) findViewById(R.id.progress_loading));
        mLoaddingBar.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener getPlayClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until the player has reported ready (code 0), so the player is
                // never toggled before it can play.
                if (!isPrepare) {
                    return;
                }
                if (mKCPlayer.isPlaying()) {
                    mKCPlayer.pause();
                    mPlayingIcon.setImageResource(R.drawable.flash_chat_playing);
                    mPlayingIcon.setVisibility(View.VISIBLE);
                    if (null != mCountTimeUtils) {
                        mCountTimeUtils.stop();
                        mCountTimeUtils = null;
                    }
                    isPauseVideo = true;
                } else {
                    mKCPlayer.start();
                    // The counter is rebuilt from the remaining steps, because the pause branch
                    // discarded the old one.
                    reCountTime(0);
                    mPlayingIcon.setVisibility(View.GONE);
                    isPauseVideo = false;
                }
            }
        };
    }

    //  设置直播player相关
    private KSYFCPlayer mKCPlayer;

    @Override
    public void onFCPlayerCallback(int code, Object... args) {
        // Code 0 marks the video as ready to play, 1 means playback started, 3 and 4 bracket a
        // pause and resume at the player level, 5 is a player error, and 2 closes the screen.
        switch (code) {
            // 准备完成，开始播放
            case 0:
                isPrepare = true;
                mKCPlayer.start();
                break;
            // 视频开始播放
            case 1:
                mLoaddingBar.setVisibility(View.GONE);
                // The player passes its measured duration in milliseconds as the first argument.
                final long duration = (long) args[0];
                Log.i(TAG, "==CODE_ON_PLAY_START=getDuration===" + duration);
                checkData(duration);
                // A red packet is offered only when the chat type is 2 and the extras flagged one.
                // In every other case any shown packet view is dismissed.
                if (null != redPacketUtils && mChatType == 2 && hasRedPacket) {
                    redPacketUtils.showRedPacketView(getWindow().getDecorView(), 3, mChatToUserId, mMsgId);
                } else if (null != redPacketUtils) {
                    redPacketUtils.dismissRedPacketView();
                }
                if (null != mCountTimeUtils) {
                    mCountTimeUtils.stop();
                    mCountTimeUtils = null;
                }
                // A previous counter is stopped first so that two counters never update the same
                // views.
                mCountTimeUtils = new LiveTimeCounterUtil(mPlayVideoDuration, onePercent, this, false);
                break;
            // 记录当前播放位置并停止计时
            case 3:
                mCurrentPlayPosition = (long) args[0];
                if (null != mCountTimeUtils) {
                    mCountTimeUtils.stop();
                    mCountTimeUtils = null;
                }
                break;
            // 按剩余时长重新计时
            case 4:
                // Counting resumes from the unplayed remainder. For example, 15000 − 12000 gives
                // 3000 ms. The position is cleared so that a later code 4 without a code 3 does
                // not subtract it twice.
                mPlayVideoDuration = mVideoDuration - mCurrentPlayPosition;
                mCurrentPlayPosition = 0;
                // The remaining time is clamped to at least one step, so 15000 − 14900 = 100
                // becomes 200 and the counter still gets one tick.
                if (mPlayVideoDuration < onePercent) {
                    mPlayVideoDuration = onePercent;
                }
                reCountTime(1);
                break;
            // 调用播放器出错
            case 5:
                if (!Methods.checkNet(this, false)) {
                    Methods.showToast(RenrenApplication.getContext().getString(R.string.network_exception), false);
                }
                // Once an error is recorded, onPause leaves the player alone.
                isCalledError = true;
                break;
            // 关闭界面
            case 2:
                if (null != redPacketUtils) {
                    redPacketUtils.dismissRedPacketView();
                }
                if (null != mCountTimeUtils) {
                    mCountTimeUtils.stop();
                    mCountTimeUtils = null;
                }
                isFinishFragment = true;
                this.finish();
                overridePendingTransition(0, R.anim.center_scale_out);
                break;
            default:
                break;
        }
    }

    /*重新设置时间时数据*/
    private void reCountTime(int type) {
        if (type == 0) {
            mPlayVideoDuration = mRemainVideoTime * onePercent;
        }
        if (null != mCountTimeUtils) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }
        mCountTimeUtils = new LiveTimeCounterUtil(mPlayVideoDuration, onePercent, this, false);
    }

    private void checkData(long duration) {
        // If the extras gave no duration, the player's value is adopted. Otherwise the player's
        // value replaces the extras once, and only if the two differ by more than one second. For
        // example, 10000 against 12500 is corrected, but 10000 against 10800 is not.
        if (mVideoDuration == 0 && !isLive && duration != 0) {
            mVideoDuration = duration;
            mPlayVideoDuration = duration;
            mProgress.setMax((int) mPlayVideoDuration);
        } else if ((mVideoDuration < duration - 1000 || mVideoDuration - 1000 > duration) && !isCheckedDuration) {
            mVideoDuration = duration;
            mPlayVideoDuration = mVideoDuration;
            mProgress.setMax((int) mPlayVideoDuration);
            isCheckedDuration = true;
        }
    }

    @Override
    public void updateDateTimeText(long millisUntilFinished) {
        // −1 is skipped, so the bar and text keep their last values.
        if (millisUntilFinished == -1) {
            return;
        }
        mRemainVideoTime = millisUntilFinished;
        // The code treats the value as a count of remaining 200 ms steps. With a 10000 ms video
        // and 40 steps left, the progress is 10000 − 8000 = 2000.
        mProgress.setProgress((int) (mVideoDuration - onePercent * millisUntilFinished));
        if (!isLive) {
            // Steps are turned into whole seconds, rounding up: 40 / 5 = 8, and 41 steps show as
            // 9.
            mTimeText.setText(Methods.computeTimeToString((long) Math
                    .ceil(millisUntilFinished / UPDATE_PROGRESS_RATE_ONE_SECOND)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key marks the screen as closing. After that, onPause no longer pauses
        // playback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinishFragment = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The player is released, the counter is stopped and the red-packet result layer is
        // removed, so that none of them outlive the activity.
        super.onDestroy();
        if (mKCPlayer != null) {
            mKCPlayer.release();
        }
        if (null != mCountTimeUtils) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }
        if (null != redPacketUtils) {
            redPacketUtils.dismissGrabResultLayer();
            redPacketUtils = null;
        }
        hasRedPacket = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A closing screen or a failed player is not paused.
        if (isFinishFragment || isCalledError) {
            return;
        }
        if (mKCPlayer.isPlaying()) {
            // A simulated tap runs the pause branch of the click listener, so the icon, counter
            // and isPauseVideo stay consistent with a manual pause.
            mPlayingIcon.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPrepare) {
            return;
        }
        // A video the user had paused is started and then paused again 50 ms later. The player
        // ends up paused, as it was before the activity left the foreground.
        if (isPauseVideo) {
            mKCPlayer.start();
            mPlayingIcon.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mKCPlayer.pause();
                }
            }, 50);
        }
    }
}
