package com.obvadex.renren.android.live;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.live.comment.Danmu.DanmuManager;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.player.PlayerStopAndResumeControl;
import com.obvadex.renren.android.live.service.NetWorkService;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener,
        LiveVideoShortVideoRecorderManager.OnContractListener {

    public EditText commentText;
    public FrameLayout giftListView;

    private ImageView mCloseBtn;

    private boolean mIsVJ;
    public boolean isVod = false;

    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private DanmuManager mDanmuManager;

    public View mView;
    private RelationStatus mRelationStatus;
    private TextView mWatchAnim;
    private TextView mWatchBtn;
    private RelativeLayout mFocusGuideView;

    private boolean mLeftUI;

    private String message;

    private StarDustUtils mStarDustUtils;
    private ApngSurfaceView mGiftApngSurfaceView;
    private ApngSurfaceView mRideApngSurfaceView;
    private LiveRoomDialogHelper mLiveRoomDialogHelper;

    private ImageView mEmotionView;
    private EmotionComponent emotionComponent;
    private RelativeLayout emotionLayout;
    /**
     * Maximum comment length in characters, enforced by mCommentTextWatcher.
     */
    private int commentLength = 140;//评论的可以输入的长度

    protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;
    public LiveVideoActivity mActivity;
    public boolean isEmotionHide = false;

    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel(); // 主播信息
    public SlipLogicForLiveVideo mSlipLogicForLiveVideo;
    BroadcastReceiver networkError = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifi = null;
            NetworkInfo.State phone = null;

            if (wifiInfo != null) {
                wifi = wifiInfo.getState();
            }

            if (mobileInfo != null) {
                phone = mobileInfo.getState();
            }

            // The first two branches need both NetworkInfo objects to be non-null. If wifiInfo is
            // null, no branch runs and the player, dialog and connection helper are left as they
            // were.
            if (wifi != null && phone != null
                    && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED == phone) {
                if (mLiveRoomDialogHelper != null) {
                    // Playback resumes and the toast shows only when dismissNetWorkDialog returns
                    // true. Without a network dialog, mobile data coming back just notifies the
                    // connection helper.
                    if (mLiveRoomDialogHelper.dismissNetWorkDialog()) {
                        Methods.showToast(NetWorkService.message, true);
                        PlayerStopAndResumeControl.INSTANCE.resumeVideoForNetError(BaseLiveRoomFragment.this, mLiveVideoPlayerManager);
                    }
                }
                if (mConnectionHelperForViewer != null)
                    mConnectionHelperForViewer.onNetAvailable();
            } else if (wifi != null && phone != null
                    && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED != phone) {

                // This local hides the message field of the same name.
                String message = getResources().getString(R.string.live_video_cannot_share_when_nonetwork);
                dialogDismiss(message);
                // 1: 直播, 2: 录播
                int PlayType = BaseLiveRoomFragment.this instanceof LiveRoomFragment ? 1 : (BaseLiveRoomFragment.this instanceof VODRoomFragment ?
                        2 : 1);
                if (mLiveRoomDialogHelper != null) {
                    mLiveRoomDialogHelper.showNetWorkDialog(mActivity,
                            BaseLiveRoomFragment.this, PlayType);
                    // The video is stopped only when the dialog helper exists. The matching resume
                    // in the other branches is gated the same way.
                    PlayerStopAndResumeControl.INSTANCE.stopVideoForNetError(mLiveVideoPlayerManager);
                }
                if (mConnectionHelperForViewer != null)
                    mConnectionHelperForViewer.onNetUnavailable();
            } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                if (mLiveRoomDialogHelper != null) {
                    if (mLiveRoomDialogHelper.dismissNetWorkDialog()) {
                        Methods.showToast("无线网络连接成功!", true);
                        PlayerStopAndResumeControl.INSTANCE.resumeVideoForNetError(BaseLiveRoomFragment.this, mLiveVideoPlayerManager);
                    }
                }
                if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.onNetAvailable();
                }
            }
        }
    };
    private boolean isStopWhenPhone = false;
    PhoneReceiver.DoTelePhonyWorkListener mDoTelePhonyWorkListener = new PhoneReceiver.DoTelePhonyWorkListener() {

        @Override
        public void callStateIdle() {
            // Ringing and off-hook both stop playback, and going idle resumes it.
            // PlayerStopAndResumeControl is given this fragment on resume only.
            Log.v("BaseLiveRoomFragmentca", "挂断电话继续播");
            PlayerStopAndResumeControl.INSTANCE.resumeVideoForPhone(BaseLiveRoomFragment.this, mLiveVideoPlayerManager);
        }

        @Override
        public void callStateRinging() {
            Log.v("BaseLiveRoomFragmentca", "来电话暂停");
            PlayerStopAndResumeControl.INSTANCE.stopVideoForPhone(mLiveVideoPlayerManager);

        }

        @Override
        public void callStateOffHook() {
            Log.v("BaseLiveRoomFragmentca", "接听电话暂停");
            PlayerStopAndResumeControl.INSTANCE.stopVideoForPhone(mLiveVideoPlayerManager);
        }
    };

    protected PhoneReceiver phoneReceiver = new PhoneReceiver(); // 来电广播

    private String model = "";

    private boolean first = true;

    BroadcastReceiver clickNewTaskWatch = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            changeRelationStatus();
        }
    };

    /**
     * Starts true and tells the first entry into the room apart from later ones.
     */
    private boolean firstComing = true; // 区分是不是第一次进入直播间

    private boolean isLiveHeartInited = false;// 主播心跳是否初始化
    // 添加当前用户到直播间的回调
    private RoomUserService.AddRoomUserResponse mAddRoomUserResponse = new RoomUserService.AddRoomUserResponse() {

        @Override
        public void onSuccess(String week_contribute, JsonObject guardInfo) {
            Methods.logInfo("BaseLiveRoomFragment", "添加用户到直播间成功！");
            // Joining a live room or a replay room both refresh the guard flags on
            // masterInfoModel.
            masterInfoModel.parseGuardInfoForBool(guardInfo);
        }

        @Override
        public void onFail(String errorMsg) {
            Methods.logInfo("BaseLiveRoomFragment", errorMsg);
        }

        @Override
        public void onError() {
            Methods.logInfo("BaseLiveRoomFragment", "系统服务出错或者网络出错");
        }

        @Override
        public void getRoomState(int roomState) {

        }

    };
    private RoomUserService.AddReplayRoomUserResponse mAddReplayRoomUserResponse = new RoomUserService.AddReplayRoomUserResponse() {

        @Override
        public void onSuccess(String weekContribute, JsonObject guardInfo) {
            Methods.logInfo("BaseLiveRoomFragment", "添加用户到录播间成功！");
            masterInfoModel.parseGuardInfoForBool(guardInfo);
        }

        @Override
        public void onFail(String errorMsg) {
            Methods.logInfo("BaseLiveRoomFragment", errorMsg);
        }

        @Override
        public void onError() {
            Methods.logInfo("BaseLiveRoomFragment", "系统服务出错或者网络出错");
        }
    };
    /**
     * sato0 collapses the width from full to zero around the horizontal center and leaves the
     * height unchanged. sato1 expands it back the same way.
     */
    private ScaleAnimation sato0 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ScaleAnimation sato1 = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private INetResponse reportResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, final JsonValue result) {

            final JsonObject map = (JsonObject) result;
            // The JSON callback may not run on the UI thread, so the toast is posted through
            // runOnUiThread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null map shows no toast. A result of true shows the success toast, and
                    // false means this user had already reported.
                    if (map != null && LiveMethods.noError(req, map)) {
                        boolean isRepeat = map.getBool("result");
                        if (isRepeat) {
                            Methods.showToast("举报成功！", false);
                        } else {
                            Methods.showToast("您已经举报过了", false);
                        }
                    }
                }
            });
        }
    };
    public IRelationCallback followCallback = new IRelationCallback() {
        @Override
        public void onHandleRelation(boolean success, final RelationStatus newStatus, JsonObject object) {
            // A failed relation call leaves the button and mRelationStatus unchanged.
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWatchBtn != null) {
                            switch (newStatus) {
                                // The button stays disabled while the follow request is pending.
                                case APPLY_WATCH:
                                    mWatchBtn.setEnabled(false);
                                    mRelationStatus = RelationStatus.APPLY_WATCH;
                                    mWatchBtn.setText("申请中.");
                                    mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
                                    break;
                                case SINGLE_WATCH:
                                    // userRelation becomes 2 for viewers and VJs alike, before the
                                    // two paths split.
                                    userRelation = 2;
                                    mRelationStatus = RelationStatus.SINGLE_WATCH;
                                    // For a VJ the button stays enabled and switches to the
                                    // fan-group drawable. Other users get a disabled followed
                                    // button.
                                    if (mIsVJ) {
                                        showWatchAnimation();
                                        mWatchBtn.setEnabled(true);
                                        mWatchBtn.setText("");
                                        mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
                                        break;
                                    }
                                    mWatchBtn.setEnabled(false);
                                    mWatchBtn.setText("");
                                    mWatchBtn.setBackgroundResource(R.drawable.live_watched);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mWatchAnim == null) {
                return;
            }
            // Values -1, -2 and -3 are commands and any other value is a width in pixels. A width
            // of -1 or -2 therefore can never be sent this way, and those two happen to equal
            // MATCH_PARENT and WRAP_CONTENT.
            if (msg.what == -1) {
                mWatchAnim.setText("点击加入真爱粉丝群");
            } else if (msg.what == -2) {
                mWatchAnim.setText("");
            } else if (msg.what == -3) {
                // Restores the 55dp width before hiding, so the view comes back at its collapsed
                // size before rotateAnim runs.
                ViewGroup.LayoutParams params2 = mWatchAnim.getLayoutParams();
                params2.width = Methods.computePixelsWithDensity(55);
                mWatchAnim.setLayoutParams(params2);
                mWatchAnim.setVisibility(View.GONE);
                rotateAnim();
            } else {
                // 其他消息值即为新的宽度
                ViewGroup.LayoutParams params = mWatchAnim.getLayoutParams();
                params.width = msg.what;
                mWatchAnim.setLayoutParams(params);
            }
        }
    };

    public boolean isPortrait = true;//是否是竖屏
    boolean hasScreenOrientationChanged = false;//屏幕方向是否已经改变

    public int currentPosition = -1;    //当前播放位置

    private long beginRequestTime = 0;

    private TextWatcher mCommentTextWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces and line breaks are stripped only to detect whitespace-only input, which
            // skips the limit check entirely.
            String text = String.valueOf(s).replace(" ", "").replace("\r", "").replace("\n", "");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The limit is measured on the raw text, whitespace included, and the second condition
            // alone decides it. For example, 141 characters shows the toast and truncates.
            if ((mDanmuManager != null && mDanmuManager.isSendDanmu() && s.length() > commentLength)
                    || (s.length() > commentLength)) {
                Methods.showToast(mActivity.getResources().getString(R.string.mini_publisher_words_exceded), false);
                // The cut comes from the stripped text, so the kept part loses its spaces and line
                // breaks. With 150 characters, 10 of them spaces, the field ends up with 140
                // characters.
                CharSequence cut = text.subSequence(0, Math.min(text.length(), commentLength));
                // setText calls this watcher again. The new text is at most commentLength long, so
                // the second pass does not truncate again.
                commentText.setText(cut);
                commentText.setSelection(cut.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private LikeData likeData = new LikeDataImpl();

    public int resumeNumber = 0;

    public boolean isDestroy = false;//判断是否退出Activity

    boolean loginThirdToregist = true;
    private int commentDisplayLayoutMarginBottom = 0;

    private int userRelation;

    private int[] location = new int[2];
    private int offsetFromGiftBtn = Methods.computePixelsWithDensity(7);

    BroadcastReceiver mGetStarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mStarDustUtils != null) {
                mStarDustUtils.getStar(1, "", StarDustUtils.CLICK_FROM_GIFT_FRAGMENT);
            }
        }
    };

    private BroadcastReceiver updateSingleChatCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the update-message action with type 2 counts. A missing extra reads as -1 and
            // is ignored.
            if ("com.obvadex.renren.android.update_message_count".equals(intent.getAction())
                    && intent.getIntExtra("extra_int_update_message_type", -1) == 2) {
                updateUnreadChatCount();
            }
        }
    };

    private boolean isPauseVideo = false;

    private BroadcastReceiver flashChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The video is paused only if it is playing. isPauseVideo records that this receiver
            // caused the pause.
            if (mLiveVideoPlayerManager != null && mLiveVideoPlayerManager.isPlaying()) {
                mLiveVideoPlayerManager.pauseVideo();
                isPauseVideo = true;
            }
        }
    };

    @Override
    public void hideAllUI() {
        // The flag is set even when the slip logic is still null. The view fields below are
        // assumed non-null once it exists.
        mLeftUI = true;
        if (null == mSlipLogicForLiveVideo) {
            return;
        }
        mSlipLogicForLiveVideo.rightSlipLogic(true);
        mCloseBtn.setVisibility(View.INVISIBLE);
        giftListView.setVisibility(View.INVISIBLE);
        mGiftApngSurfaceView.setVisibility(View.INVISIBLE);
        mRideApngSurfaceView.setVisibility(View.INVISIBLE);
        // The focus guide is hidden here but showAllUI never brings it back.
        if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
            mFocusGuideView.setVisibility(View.INVISIBLE);
        }
        View innovationAdContainer = mView.findViewById(R.id.notice_wapper_layout);
        if (null != innovationAdContainer) {
            innovationAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showAllUI() {
        mLeftUI = false;
        if (null == mSlipLogicForLiveVideo) {
            return;
        }
        mSlipLogicForLiveVideo.rightSlipLogic(false);
        mCloseBtn.setVisibility(View.VISIBLE);
        giftListView.setVisibility(View.VISIBLE);
        mGiftApngSurfaceView.setVisibility(View.VISIBLE);
        mRideApngSurfaceView.setVisibility(View.VISIBLE);
        View innovationAdContainer = mView.findViewById(R.id.notice_wapper_layout);
        if (null != innovationAdContainer) {
            innovationAdContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void beginCapScreen() {
        requestScreenCap();
        OpLog.For("BI").lp("Ce").rp("Ba").submit();
    }


    /**
     * Durations in milliseconds: 16 s, 5 s, 60 s and 10 s.
     */
    private int display_cancle_time = 16000;
    private int display_show_time = 5 * 1000;
    private int guide_appear_time = 60 * 1000;
    private int guide_show_time = 10 * 1000;

    private boolean isOpenConnectionFunction = false;

    /**
     * A zero-length array serves as a cheap monitor object for synchronized blocks.
     */
    final byte[] lock = new byte[0];

    public View.OnClickListener emotionButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The emotion panel is inflated lazily on the first click. After that, emotionLayout
            // and emotionComponent must be non-null.
            if (null == emotionLayout) {
                inflateEmotionLayout();
            }
            if (emotionLayout.getVisibility() == View.GONE) {
                OpLog.For("Bl").lp("Mb").submit();
                commentText.requestFocus();
                // The soft keyboard is hidden before the panel opens, so the two never occupy the
                // bottom of the screen together.
                hideSoftInput();

                isEmotionHide = true;
                EmotionAdvManager.showEmotionAdIcon = false;
                EmotionAdvManager.updateEmotionAD(EmotionAdvManager.getCurrentAdEmotion(), false);
                emotionComponent.init(emotionLayout);
                emotionComponent.setCheckBigEmotion(false);
                emotionComponent.showGifView(false);
                mEmotionView.setImageResource(R.drawable.live_room_emotion_button_press);
                showEmotionView();

                if (!isVod) {
                    // Comments are lifted to a 220dp bottom margin 100 ms after the panel is
                    // shown, and only in live rooms.
                    commentText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(220));
                        }
                    }, 100);
                }
            } else {
                // A second click closes the panel and hands input back to the soft keyboard.
                emotionLayout.setVisibility(View.GONE);
                isEmotionHide = false;
                mEmotionView.setImageResource(R.drawable.live_room_emotion_button);

                commentText.requestFocus();
                showSoftInput();
            }
        }
    };
}
