/*
 * Plays one flash chat video, recorded or live, in a SurfaceView through KSYFCPlayer and runs an
 * on-screen countdown and progress bar alongside it. Setup comes from the fragment arguments in
 * initData, or later from setVideoUrl, which may run before the player exists and then leaves the
 * URL update to initView. Player events in onFCPlayerCallback start, stop and rebuild a
 * LiveTimeCounterUtil that steps every onePercent milliseconds. Each step comes back through
 * updateDateTimeText, which stores the remaining step count and sends elapsed milliseconds to the
 * FlashChatRecord host. Buffering and 5-second seeks stop the countdown and restart it from a
 * position reported around the buffer, and the cancel button either asks the host to switch away
 * or closes a share layout.
 */
package com.obvadex.renren.android.videochat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;
import com.obvadex.renren.android.videochat.player.FCPlayerCallback;
import com.obvadex.renren.android.videochat.player.KSYFCPlayer;
import com.obvadex.renren.android.videochat.recorder.FlashChatGrabRedPacketUtils;

/**
 * Acts as its own click listener, player event receiver and countdown step receiver, so all three
 * drive the same timing fields below.
 */
public class FlashChatWatchFragment extends Fragment implements View.OnClickListener, FCPlayerCallback, LiveTimeCounterUtil.UpdateUi {

    public static String TAG = "FlashChatWatchFragment";

    private KSYFCPlayer mKCPlayer;

    private SurfaceView mSurfaceView;

    private View mBottomToolLayout;

    private View mPreLoadingView;

    private ProgressBar mLoading;

    private ImageView mBackButton;
    private TextView mCancelButton;
    private TextView mLiving;

    private TextView mUserNameTextView;
    private ImageView mMoveBackButton;
    private ImageView mMoveForwardButton;

    private View mRootView;

    /**
     * Host that receives progress updates and navigation requests; it is set through setPlayerUtil
     * and null-checked at every use, so the fragment runs without one.
     */
    private FlashChatRecord mPlayUtil;
    /**
     * Current countdown; each creation site stops and drops the old one first, so only one counter
     * is live.
     */
    private LiveTimeCounterUtil mCountTimeUtils;
    private FlashChatGrabRedPacketUtils redPacketUtils;

    private String mUserName;
    private long mChatToUserId;
    private long mMsgId;
    private int mChatType;
    private boolean hasRedPacket = false;


    private String mVideoUrl = "";
    /**
     * Length in milliseconds that the next countdown is built from: the full length at start, then
     * the remaining length after a buffer or resume.
     */
    private long mPlayVideoDuration = 0;
    /**
     * Remaining countdown in steps of onePercent ms, as last reported by updateDateTimeText;
     * rePlaying turns it back into milliseconds.
     */
    private long mRemainVideoTime;
    private boolean isLive = false;
    /**
     * Total video length in milliseconds, possibly corrected by checkData; progress and buffer
     * math subtract from it.
     */
    private long mVideoDuration = 0;
    /**
     * Countdown step in milliseconds; with UPDATE_PROGRESS_RATE_ONE_SECOND at 5 steps per second,
     * 5 × 200 = 1000 ms, so the two values must change together.
     */
    private int onePercent = 200;
    /**
     * Set by the seek buttons so the next buffering events use the position reported at buffer end
     * instead of the one saved at buffer start; cleared after buffer end.
     */
    private boolean isRewindBuffer = false;
    /**
     * Position in milliseconds saved at a normal buffering start, reset to 0 once the buffer-end
     * branch has used it.
     */
    private long mCurrentPlayPosition = 0;

    /**
     * Bottom margins of the tool bar in pixels, from 33 and 83 density units: the resting position
     * and the raised one used while the text cancel button is shown.
     */
    private int mOriginBottom = Methods.computePixelsWithDensity(33);
    private int mChangeBottom = Methods.computePixelsWithDensity(83);

    /**
     * Read once in initView, so a caller that sets it before the view exists still gets the raised
     * bar and text cancel button.
     */
    public boolean isShowDismissShareLayoutBtn = false;
    private static final int FIVE_SECOND = 5000;
    private static final double UPDATE_PROGRESS_RATE_ONE_SECOND = 5;
    /**
     * Gates only the mismatch branch of checkData; reset to false with each new video.
     */
    private boolean isCheckedDuration = false;
    /**
     * Set when setVideoUrl runs before initView has built the player, so initView applies the URL
     * then.
     */
    private boolean isNeedCallUpdateUrl = false;

    /**
     * Data must load before initView, because initView builds the player from mVideoUrl and isLive
     * and fills the name label from mUserName.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.flash_chat_watch_fragment, null);
        initData();
        initView();

        return mRootView;
    }

    /**
     * Fills chat identity and video fields from the fragment arguments, preferring a serialized
     * Session, then the activity intent's FlashChatMessageItem, then plain bundle keys; with no
     * arguments nothing is set.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Session session = (Session) bundle.getSerializable("flash_chat_session");
            if (session != null) {
                // sid is parsed as a number, so a session id must be numeric text.
                mChatToUserId = Long.parseLong(session.sid);
                // Type 1 is a single chat and 2 a group chat; other sources leave it 0, so the
                // video_type key fills it below.
                if (session.source == MessageSource.SINGLE) {
                    mChatType = 1;
                } else if (session.source == MessageSource.GROUP) {
                    mChatType = 2;
                }
                mUserName = session.name;
            } else {
                FlashChatMessageItem item = (FlashChatMessageItem) getActivity().getIntent().getSerializableExtra("flash_chat_message");
                if (item != null) {
                    mChatToUserId = item.toId;
                    mChatType = item.msgType;
                    // Single chats show the sender name and group chats the group name.
                    if (item.msgType == 1) {
                        mUserName = item.fromName;
                    } else if (item.msgType == 2) {
                        mUserName = item.groupName;
                    }
                }
            }

            // The plain userName key is the fallback when neither source gave a name.
            if (TextUtils.isEmpty(mUserName)) {
                mUserName = bundle.getString("userName");
            }
            // Shows the loading overlay until the play-start event hides it.
            showProgressBar(View.VISIBLE);
            
            mVideoUrl = bundle.getString("video_url");
            // The key holds whole seconds; the conversion to milliseconds follows below.
            mPlayVideoDuration = bundle.getInt("video_duration");
            isLive = bundle.getBoolean("is_live");
            hasRedPacket = bundle.getBoolean("has_red_packet");
            mMsgId = bundle.getLong("video_id");
            // 0 means no earlier source set the value, so the bundle key fills it; to_id below
            // works the same way.
            if (mChatType == 0) {
                mChatType = bundle.getInt("video_type");
            }

            if (mChatToUserId == 0) {
                mChatToUserId = bundle.getLong("to_id");
            }
            //这里的videoDuration是以秒为单位的，初始时赋值
            mRemainVideoTime = (long) (mPlayVideoDuration * UPDATE_PROGRESS_RATE_ONE_SECOND);
            //这里要转化为毫秒，以下的视频长度都是毫秒为单位
            mPlayVideoDuration *= 1000;
            // Example: 12 seconds gives 60 steps in mRemainVideoTime and 12000 ms here; both
            // length fields start equal, and only mPlayVideoDuration later shrinks to the
            // remaining length.
            mVideoDuration = mPlayVideoDuration;
            mCurrentPlayPosition = 0;
            isCheckedDuration = false;
        }

    }

    /**
     * Must be set for progress, play-over and navigation calls to reach the host.
     */
    public void setPlayerUtil(FlashChatRecord recordVideo) {
        mPlayUtil = recordVideo;
    }

    /**
     * Replaces the declared length with the player's reported one, in milliseconds, and passes the
     * new length to the host as the third argument of updateProgress.
     */
    private void checkData(long duration) {
        // First case: a recorded video declared as 0 but reported with a real length, e.g.
        // declared 0 and reported 8400 gives 8400.
        if (mVideoDuration == 0 && !isLive && duration != 0) {
            //当服务器传过来videoDuration为0而实际有真正播放长度时，用实际长度
            mVideoDuration = duration;
            mPlayVideoDuration = mVideoDuration;
            if (mPlayUtil != null) {
                mPlayUtil.updateProgress(0, 0, (int) mPlayVideoDuration);
            }
        } else if ((mVideoDuration < (duration - 1000) || (mVideoDuration - 1000) > duration) && !isCheckedDuration) {
            //当实际播放长度不等于定义的长度，用实际长度
            mVideoDuration = duration;
            mPlayVideoDuration = mVideoDuration;
            if (mPlayUtil != null) {
                mPlayUtil.updateProgress(0, 0, (int) mPlayVideoDuration);
            }
        }

    }

    /**
     * Switches the fragment to another video; it may be called before the view exists, in which
     * case the player update is deferred and view styling is left to initView.
     */
    public void setVideoUrl(String videoUrl, long videoDuration, boolean live, boolean hasRedPacket, long messageId, int chatType, long chatToUserId) {
        isLive = live;
        mVideoUrl = videoUrl;
        Log.i(TAG, "====setVideoUrl==" + mVideoUrl);
        Log.i(TAG, "====setVideoUrl videoDuration==" + videoDuration);
        showProgressBar(View.VISIBLE);

        // No player yet means initView has not run; the flag makes initView push the URL after
        // building the player.
        if (mKCPlayer == null) {
            isNeedCallUpdateUrl = true;
        } else {
            mKCPlayer.updatePlayUrl(mVideoUrl, live, false);
        }

        isCheckedDuration = false;
        // videoDuration is in seconds: 8 gives 40 steps here and 8000 ms below.
        mRemainVideoTime = (long) (videoDuration * UPDATE_PROGRESS_RATE_ONE_SECOND);
        mPlayVideoDuration = videoDuration * 1000;
        mVideoDuration = mPlayVideoDuration;

        this.hasRedPacket = hasRedPacket;
        mMsgId = messageId;
        mChatType = chatType;
        mChatToUserId = chatToUserId;
        mCurrentPlayPosition = 0;
        // Stops the old video's countdown; the next play-start event builds a new one.
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }
        // mLiving is assigned in initView, so null means the views don't exist yet and initView
        // will style them from isLive.
        if (mLiving == null) {
            return;
        }
        // Live videos get a LIVE badge and no seek buttons; recorded ones clear the badge, whose
        // text updateDateTimeText then fills with the remaining time.
        if (live) {
            mLiving.setBackgroundResource(R.drawable.flash_chat_online_state_bg);
            mLiving.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.fontsize_15));
            mLiving.setText("LIVE");
            mMoveBackButton.setVisibility(View.GONE);
            mMoveForwardButton.setVisibility(View.GONE);
        } else {
            mLiving.setBackgroundResource(R.drawable.transparent);
            mLiving.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.fontsize_18));
            mLiving.setText("");
            mMoveBackButton.setVisibility(View.VISIBLE);
            mMoveForwardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to the application handler so it can be called from initData before the views are
     * found; the null check skips the change if they are still unassigned when it runs.
     */
    private void showProgressBar(final int visibility) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mPreLoadingView == null || mLoading == null) {
                    return;
                }
                mPreLoadingView.setVisibility(visibility);
                mLoading.setVisibility(visibility);
            }
        });
    }

    /**
     * Pauses playback and drops the countdown; mRemainVideoTime keeps the last step count for
     * rePlaying. Expects initView to have built the player.
     */
    public void pausePlaying() {
        if (mKCPlayer.isPlaying()) {
            mKCPlayer.pause();
        }
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }
    }

    /**
     * Restarts the player and rebuilds the countdown from the saved step count, e.g. 20 steps left
     * becomes 4000 ms.
     */
    public void rePlaying() {
        mKCPlayer.start();
        reCountTime(0);
    }

    /**
     * Empty text means the button shows its icon, and any type leaves through
     * switchToRecordFragment; with the text set by showDisMissShareLayoutBtn, type 0 closes the
     * share layout and type 1 leaves. Type 0 with no host does nothing in the text state.
     */
    public void cancelClick(int type) {
        if (TextUtils.isEmpty(mCancelButton.getText())) {
            switchToRecordFragment();
        } else {
            if (type == 0 && mPlayUtil != null) {
                mPlayUtil.hideShareLayout();
            } else {
                if (type == 1) {
                    switchToRecordFragment();
                }
            }
        }
    }

    /**
     * Stops the countdown and resets the host's progress before asking it to switch, then
     * dismisses any red packet view.
     */
    private void switchToRecordFragment() {
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }
        if (mPlayUtil != null) {
            mPlayUtil.updateProgress(0, -1, 0);
            mPlayUtil.switchToRecordFragment();
        }
        if (redPacketUtils != null) {
            redPacketUtils.dismissRedPacketView();
        }
    }

    /**
     * reCountTime
     * 重新开始倒计时；is100为0时按剩余计数 * onePercent 重新计算时长
     *
     * @param is100
     */
    private void reCountTime(int is100) {
        // Any other value keeps mPlayVideoDuration as the caller set it, as the buffer-end branch
        // does after computing the remaining milliseconds.
        if (is100 == 0) {
            mPlayVideoDuration = mRemainVideoTime * onePercent;
        }
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }
        // The counter gets the length in ms and the 200 ms step and reports back through
        // updateDateTimeText on this fragment.
        mCountTimeUtils = new LiveTimeCounterUtil(mPlayVideoDuration,
                onePercent, this, false);
    }

    private void initView() {
        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.flash_chat_play_surface_view);

        // Places the video surface above other media surfaces in the window.
        mSurfaceView.setZOrderMediaOverlay(true);

        if (redPacketUtils == null) {
            redPacketUtils = new FlashChatGrabRedPacketUtils(getActivity());
        }

        Log.i(TAG, "=====initview isLive===" + isLive);

        // The player is built with the URL and live flag known now; a URL set earlier through
        // setVideoUrl is pushed right after when one is pending.
        mKCPlayer = new KSYFCPlayer(getActivity(), mSurfaceView, mVideoUrl, isLive);
        mKCPlayer.setOnVCPlayerCallback(this);

        // An empty URL leaves the flag set.
        if (isNeedCallUpdateUrl && !TextUtils.isEmpty(mVideoUrl)) {
            mKCPlayer.updatePlayUrl(mVideoUrl, isLive, false);
            isNeedCallUpdateUrl = false;
        }

        mBottomToolLayout = mRootView.findViewById(R.id.bottom_layout);
        mBackButton = (ImageView) mRootView.findViewById(R.id.flash_chat_back_button);
        mCancelButton = (TextView) mRootView.findViewById(R.id.flash_chat_cancel_button);
        // The icon with empty text is the state cancelClick treats as leaving.
        mCancelButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.flash_chat_cancel), null, null, null);
        mUserNameTextView = (TextView) mRootView.findViewById(R.id.flash_chat_user_name);
        mUserNameTextView.setText(mUserName);
        mMoveBackButton = (ImageView) mRootView.findViewById(R.id.flash_chat_move_back);
        mMoveForwardButton = (ImageView) mRootView.findViewById(R.id.flash_chat_move_forward);
        mLiving = (TextView) mRootView.findViewById(R.id.flash_chat_video_is_living);

        mLoading = (ProgressBar) mRootView.findViewById(R.id.progress_loading);
        mPreLoadingView = mRootView.findViewById(R.id.pre_loading_view);

        // Same styling that setVideoUrl applies when the views already exist.
        if (isLive) {
            mLiving.setBackgroundResource(R.drawable.flash_chat_online_state_bg);
            mLiving.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.fontsize_15));
            mLiving.setText("LIVE");
            mMoveBackButton.setVisibility(View.GONE);
            mMoveForwardButton.setVisibility(View.GONE);
        } else {
            mLiving.setBackgroundResource(R.drawable.transparent);
            mLiving.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.fontsize_18));
            mLiving.setText("");
            mMoveBackButton.setVisibility(View.VISIBLE);
            mMoveForwardButton.setVisibility(View.VISIBLE);
        }

        if (isShowDismissShareLayoutBtn) {
            showDisMissShareLayoutBtn(false);
        }

        mCancelButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mMoveForwardButton.setOnClickListener(this);
        mMoveBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back button closes the whole activity.
            case R.id.flash_chat_back_button:
                getActivity().finish();
                break;
            // The cancel button always passes type 0, so in the text state it closes the share
            // layout.
            case R.id.flash_chat_cancel_button:
                cancelClick(0);
                break;
            case R.id.flash_chat_move_back:
            case R.id.flash_chat_move_forward:
                // Marks the coming buffering as seek-driven; the buffer-end branch then rebuilds
                // the countdown from the position after the 5000 ms jump.
                isRewindBuffer = true;
                //重置倒计时定时器，清除已经进行的倒计时
                if (mCountTimeUtils != null) {
                    mCountTimeUtils.stop();
                    mCountTimeUtils = null;
                }

                if (id == R.id.flash_chat_move_forward) {
                    //快进5s
                    mKCPlayer.faseForward(FIVE_SECOND);
                } else {
                    //快退5s
                    mKCPlayer.rewind(FIVE_SECOND);
                }
                break;
        }
    }

    /**
     * Event codes as named by the log lines: 0 prepared, 1 play start, 2 end, 5 error, 6 seek
     * complete, 3 buffering start, 4 buffering end. Events 1, 3 and 4 read a long from args[0].
     */
    @Override
    public void onFCPlayerCallback(int event, Object... args) {
        switch (event) {
            case 0:
                Log.i(TAG, "===CODE_ON_PREPARED===");
                // Playback starts as soon as the player is prepared.
                mKCPlayer.start();
                break;
            case 1:
                Log.i(TAG, "===mPlayVideoDuration===" + mPlayVideoDuration);
                // args[0] is the player's length in milliseconds, which checkData compares with
                // the declared length.
                long duration = (long) args[0];
                Log.i(TAG, "==CODE_ON_PLAY_START=getDuration===" + duration);
                checkData(duration);
                // A red packet is shown only in group chats (type 2) for videos flagged with one;
                // otherwise any earlier one is dismissed.
                if (redPacketUtils != null && mChatType == 2 && hasRedPacket) {
                    redPacketUtils.showRedPacketView(mRootView, 2, mChatToUserId, mMsgId);
                } else if (redPacketUtils != null) {
                    redPacketUtils.dismissRedPacketView();
                }
                if (mCountTimeUtils != null) {
                    mCountTimeUtils.stop();
                    mCountTimeUtils = null;
                }
                // The first countdown runs over the whole, possibly corrected, length in
                // milliseconds.
                mCountTimeUtils = new LiveTimeCounterUtil(mPlayVideoDuration,
                        onePercent, this, false);
                // The loading overlay shown in initData or setVideoUrl is hidden once play starts.
                showProgressBar(View.GONE);
                break;
            case 2:
                if (redPacketUtils != null) {
                    redPacketUtils.dismissRedPacketView();
                }
                Log.i(TAG, "===CODE_ON_PLAY_END===");
                if (mPlayUtil != null) {
                    // playOver(false) reports the finish to the host; the countdown is dropped
                    // since nothing is left to count.
                    mPlayUtil.playOver(false);
                }
                if (mCountTimeUtils != null) {
                    mCountTimeUtils.stop();
                    mCountTimeUtils = null;
                }
                break;
            case 5:
                Log.i(TAG, "===CODE_ON_PLAY_ERROR===");
                // A toast appears only when the network check fails; other errors are only logged.
                if (!Methods.checkNet(getActivity(), false)) {
                    Methods.showToast("无网络，请连接后重试", true);
                }
                break;
            case 6:
                Log.i(TAG, "===CODE_ON_SEEK_COMPLETE===");
                break;
            case 3:
                long currentPosition = (long) args[0];
                // A normal stall saves where it started; a seek stall keeps the field as is,
                // because the end event's position is used instead.
                if (!isRewindBuffer) {
                    mCurrentPlayPosition = currentPosition;
                    Log.i(TAG, "==正常卡顿  buffer start=");
                } else {
                    Log.i(TAG, "==快进快退的  buffer start=");
                }
                Log.i(TAG, "===CODE_ON_BUFFERING_START  current position===" + currentPosition);
                //缓冲期间停止倒计时
                if (mCountTimeUtils != null) {
                    mCountTimeUtils.stop();
                    mCountTimeUtils = null;
                }
                break;
            case 4:
                //CODE_ON_BUFFERING_END ，args返回的是原本的媒体进度条的位置
                currentPosition = (long) args[0];
                Log.i(TAG, "===CODE_ON_BUFFERING_END=current position==" + currentPosition);
                //卡顿开始位置
                if (!isRewindBuffer) {
                    currentPosition = mCurrentPlayPosition;
                    Log.i(TAG, "==使用buffer start 的 currentPosition=");
                } else {
                    //快进快退的buffer使用end
                    Log.i(TAG, "==使用buffer end  end  的 currentPosition=");
                }
                //mVideoDuration是总时长的毫秒数，减去已经播放的currentPosition就是还剩的时间ms
                mPlayVideoDuration = mVideoDuration - currentPosition;
                // Example: length 10000 and a stall at 3000 leave 7000 ms to count down.
                mCurrentPlayPosition = 0;
                //如果计算出的时长小于跳动定时的最小时间单位，则用最小时间单位
                if (mPlayVideoDuration < onePercent) {
                    // E.g. 9950 leaves 50, raised to 200 so the counter gets at least one step.
                    mPlayVideoDuration = onePercent;
                }
                // 1 keeps the milliseconds just computed instead of recomputing them from
                // mRemainVideoTime.
                reCountTime(1);
                // Cleared here so later stalls count as normal ones.
                isRewindBuffer = false;
                break;
        }
    }

    /**
     * remainingTime is treated as a count of 200 ms steps, and -1 is ignored. Example with a 10000
     * ms video and 20 steps left: progress 10000 - 200 × 20 = 6000 ms, label ceil(20 / 5) = 4
     * seconds.
     */
    @Override
    public void updateDateTimeText(long remainingTime) {
        if (remainingTime == -1) {
            return;
        }
        mRemainVideoTime = remainingTime;
        if (mPlayUtil != null) {
            mPlayUtil.updateProgress((int) (mVideoDuration - onePercent * remainingTime), -1, 0);
        }
        if (!isLive) {
            // Recorded videos show the remaining seconds in the badge; live ones keep LIVE.
            mLiving.setText(Methods.computeTimeToString((long) Math.ceil(remainingTime / UPDATE_PROGRESS_RATE_ONE_SECOND)));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Tears down in this order: countdown, player stop, host progress reset, player release, red
     * packet result layer; hasRedPacket is cleared as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }

        if (mKCPlayer.isPlaying()) {
            mKCPlayer.stop();
        }
        if (mPlayUtil != null) {
            mPlayUtil.updateProgress(0, -1, 0);
        }
        // Release runs whether or not the player was playing.
        mKCPlayer.release();
        if (redPacketUtils != null) {
            redPacketUtils.dismissGrabResultLayer();
            redPacketUtils = null;
        }
        hasRedPacket = false;
    }

    /**
     * Time of the last accepted click, in milliseconds since the epoch.
     */
    private long clicktimestamp = 0l;

    /**
     * Returns true for a click within 1000 ms of the last accepted one and moves the timestamp
     * only on accepted clicks: clicks at 0, 600 and 1100 ms give false, true, false.
     */
    private boolean quickClick() {
        long timestamp = System.currentTimeMillis();
        if (timestamp - clicktimestamp < 1000) {
            return true;
        }
        clicktimestamp = timestamp;
        return false;
    }

    /**
     * 切换为文字取消按钮并隐藏返回按钮，同时上移底部栏（可选动画）
     *
     * @param isAnimation
     */
    public void showDisMissShareLayoutBtn(boolean isAnimation) {
        // With animation the margin change runs as a posted FlashChatChangeMarginUtil from
        // mOriginBottom to mChangeBottom; without it the margin jumps straight to mChangeBottom.
        if (isAnimation) {
            FlashChatChangeMarginUtil changeMarginUtil = new FlashChatChangeMarginUtil();
            changeMarginUtil.setView(mBottomToolLayout, 1);
            changeMarginUtil.setAnimationPosition(mOriginBottom, mChangeBottom);
            mBottomToolLayout.post(changeMarginUtil);
        } else {
            //直接设置底部栏的下边距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomToolLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, mChangeBottom);
            mBottomToolLayout.setLayoutParams(layoutParams);
        }
        // Non-empty text is what makes cancelClick close the share layout.
        mCancelButton.setText("取消");
        mBackButton.setVisibility(View.GONE);
        mCancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * 恢复取消按钮图标和返回按钮，动画还原底部栏边距
     */
    public void setCancelButton() {
        // Always animates back down, from mChangeBottom to mOriginBottom.
        FlashChatChangeMarginUtil changeMarginUtil = new FlashChatChangeMarginUtil();
        changeMarginUtil.setView(mBottomToolLayout, 1);
        changeMarginUtil.setAnimationPosition(mChangeBottom, mOriginBottom);
        mBottomToolLayout.post(changeMarginUtil);
        // Empty text returns cancelClick to leaving through switchToRecordFragment.
        mCancelButton.setText("");
        mCancelButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.flash_chat_cancel), null, null, null);
        mBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the name for 5500 ms; removing a pending message 2 first means repeated calls restart
     * the delay instead of stacking.
     */
    public void hideUserName() {
        this.mUserNameTextView.setVisibility(View.INVISIBLE);
        this.mHandler.removeMessages(2);
        this.mHandler.sendEmptyMessageDelayed(2, 5500);
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates the
     * fragment; message 2 shows the name label again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mUserNameTextView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
