package com.obvadex.renren.android.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.event.EventCenter;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.live.comment.LiveComingAnim;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.common.EmotionService;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ResumableTimer;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BaseLiveRoomFragment extends BaseFragment implements
        View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {
    // 是否直播结束
    public boolean liveRoomStop = false;
    // 根视图
    public View mView;
    public LiveVideoActivity mActivity;

    public Animation day_rank_anim_in;
    public Animation day_rank_anim_exit;

    public EditText commentText;

    public ImageView likeButton;
    public View mNameCard;
    private RelativeLayout emotionLayout;
    private EmotionComponent emotionComponent;

    private View mMountContainnerView;
    private AutoAttachRecyclingImageView mMountLogo1View;
    private AutoAttachRecyclingImageView mMountLogo2View;
    private String mCurrentMountName;
    private RelationStatus mRelationStatus;

    private LinearLayout mDayRankLayout;
    private TextView mDayRankMessage;
    private String message;

    // 注册演示模式的计时器
    protected ResumableTimer mDemoModeTimer;

    private FrameLayout mLinkGuestInfo;
    private TextView mLinkGuestName;
    private RelativeLayout mFocusGuideView;
    private TextView mWatchBtn;
    private LinearLayout mTotalGiftLayout;
    private TextView mTotalGiftAmount;
    private TextView mTotalGiftAmountAnim;
    private ScreenCapUtil mScreenCapUtil;

    private LiveConnectItem mLinkItem;

    protected LiveVideoShortVideoRecorderManager mLiveVideoShortVideoRecorderManager;

    protected boolean mIsForRegDemo;
    private LivePkUserInfoManager mLivePkManager;

    // 绘制线程等待/唤醒用的锁
    final byte[] lock = new byte[0];

    public LivePkUserInfoManager getPkManager() {
        return mLivePkManager;
    }

    /**
     * Scales width from 1 to 0 about the view's centre with height unchanged; one instance is
     * shared by both mount logos.
     */
    private ScaleAnimation sato0 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Both timers start together after a nonzero rank: the tip appears at 5000 ms and is hidden at
     * 16000 ms, so it stays up about 11 s.
     */
    private int display_cancle_time = 16000;// msg显示时间
    private int display_show_time = 5000;// 多少秒后显示msg

    /**
     * The follow guide appears 60 s after showFocusGuide and hides 10 s after that.
     */
    private int guide_appear_time = 60000;// 多久后出现引导

    private int guide_show_time = 10000;//引导出现后多久消失

    /**
     * All three outcomes call afterCapScreen, so the recorder manager gets its post-processing
     * whether or not the capture succeeded; only success shows the toast.
     */
    private void captureScreen() {
        if (mScreenCapUtil == null) {
            return;
        }

        mScreenCapUtil.setScreenCapCallback(new ScreenCapUtil.ScreenCapCallback() {
            @Override
            public void onSuccess() {
                TopToast.make(mActivity, "已生成你的最美瞬间，并保存在相册了哦~").show();
                //后期处理
                if (mLiveVideoShortVideoRecorderManager != null) {
                    mLiveVideoShortVideoRecorderManager.afterCapScreen();
                }
            }

            @Override
            public void onFailed() {
                //后期处理
                if (mLiveVideoShortVideoRecorderManager != null) {
                    mLiveVideoShortVideoRecorderManager.afterCapScreen();
                }
            }

            @Override
            public void onTooFrequent() {
                //后期处理
                if (mLiveVideoShortVideoRecorderManager != null) {
                    mLiveVideoShortVideoRecorderManager.afterCapScreen();
                }
            }
        });

        String saveFile = LiveVideoUtils.getScreenCapSavePath();
        mScreenCapUtil.captureScreen(saveFile);
    }

    // 查看天榜状态
    private void getPlayerRank() {
        ServiceProvider.getLiveRoomPlayerDayRank(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (null != response && response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (LiveMethods.noError(req, json)) {
                        json.getNum("playerId");
                        int rank = (int) json.getNum("rank");
                        json.getNum("deviationHotValue");
                        message = json.getString("message");
                        // A rank of 0 shows no tip; message is kept in a field because it is only
                        // shown when the entry animation ends.
                        if (rank != 0) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPlayerRank();
                                    dismissPlayerRankTips();
                                }
                            });
                        }
                    }
                }
            }
        }, false, 1, mLiveRoomInfo.playerId);
    }

    private void showPlayerRank() {
        // Both animations are loaded before the delayed post, so day_rank_anim_exit is already set
        // when dismissPlayerRankTips fires 16 s later.
        day_rank_anim_in = AnimationUtils.loadAnimation(mActivity, R.anim.live_room_day_rank_anim_in);
        day_rank_anim_exit = AnimationUtils.loadAnimation(mActivity, R.anim.live_room_day_rank_anim_exit);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Copies the gift-total layout's params so the rank tip sits in the same spot,
                // with its text 35dp narrower than that layout.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTotalGiftLayout.getLayoutParams();
                mDayRankLayout.setLayoutParams(layoutParams);

                int maxWidth = mTotalGiftLayout.getWidth() - Methods.computePixelsWithDensity(35);
                mDayRankMessage.setMaxWidth(maxWidth);

                mDayRankLayout.setVisibility(View.VISIBLE);
                mDayRankLayout.startAnimation(day_rank_anim_in);
                day_rank_anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mDayRankMessage.setText(message);
                        // Selecting the TextView lets a marquee ellipsize, if the layout sets one,
                        // start scrolling.
                        mDayRankMessage.setSelected(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, display_show_time);
    }

    // 天榜提示显示一段时间后消失
    private void dismissPlayerRankTips() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDayRankLayout.startAnimation(day_rank_anim_exit);
                mDayRankLayout.setVisibility(View.GONE);
            }
        }, display_cancle_time);
    }

    /**
     * 连麦信息
     */
    private void getLinkPlayerInfo() {
        // Error code 10202 returns quietly before LiveMethods.noError runs, so that code never
        // reaches the generic error handling.
        ServiceProvider.getLineRecordNew((int) mLiveRoomInfo.playerId, mLiveRoomInfo.id, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (json.containsKey("error_code")) {
                    int error_code = (int) json.getNum("error_code");
                    if (error_code == 10202) {
                        return;
                    }
                }

                if (LiveMethods.noError(req, json)) {
                    mLinkItem = new LiveConnectItem();
                    // The guest is whichever side is not this room's player: if uidOne is the
                    // player, the "Two" fields are used, otherwise the "One" fields.
                    if ((int) json.getNum("uidOne") == mLiveRoomInfo.playerId) {
                        mLinkItem.roomId = (long) json.getNum("roomIdTwo");
                        mLinkItem.guestId = (long) json.getNum("uidTwo");
                        mLinkItem.name = json.getString("NameTwo");
                    } else {
                        mLinkItem.roomId = (long) json.getNum("roomIdOne");
                        mLinkItem.guestId = (long) json.getNum("uidOne");
                        mLinkItem.name = json.getString("NameOne");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinkGuestInfo.getLayoutParams();
                            // Places the guest label just right of the vertical midline and 15%
                            // down the area below the status bar. Example: 1080x1920 screen, 60 px
                            // status bar, density 3 gives left 540+30=570 and top
                            // 30+1860*0.15=309.
                            layoutParams.leftMargin = Variables.screenWidthForPortrait / 2 + Methods.computePixelsWithDensity(10);
                            layoutParams.topMargin = (int) (Methods.computePixelsWithDensity(10) + (Variables.screenHeightForPortrait - Variables.statusBarHeight) * 0.15f);
                            mLinkGuestInfo.setLayoutParams(layoutParams);

                            mLinkGuestName.setText(mLinkItem.name);
                            mLinkGuestInfo.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, false);
    }

    private void showFocusGuide() {
        // The host viewing their own room never gets the follow guide, and no timer is posted.
        if (mLiveRoomInfo.playerId == Variables.user_id) {
            if (mFocusGuideView != null) {
                mFocusGuideView.setVisibility(View.GONE);
            }
            return;
        }

        mWatchBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFocusGuideView == null) {
                    return;
                }

                //未关注时显示引导提示
                if (mRelationStatus == RelationStatus.NO_WATCH
                        && mNameCard.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    mWatchBtn.getLocationInWindow(location);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFocusGuideView.getLayoutParams();
                    // Lines the guide up 21dp left of the watch button's x position in the window.
                    layoutParams.leftMargin = location[0] - DisplayUtil.dip2px(21);
                    mFocusGuideView.setLayoutParams(layoutParams);
                    mFocusGuideView.setVisibility(View.VISIBLE);
                    mFocusGuideView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mFocusGuideView != null) {
                                mFocusGuideView.setVisibility(View.GONE);
                            }
                        }
                    }, guide_show_time);
                }
            }
        }, guide_appear_time);
    }

    /**
     * A ViewStub can be inflated only once, so the null check on emotionLayout keeps this setup to
     * a single run; later calls reuse the inflated layout and component.
     */
    private void inflateEmotionLayout() {
        if (emotionLayout == null) {
            ViewStub emotionViewStub = (ViewStub) mView.findViewById(R.id.emotion_publisher_viewstub);
            emotionLayout = (RelativeLayout) emotionViewStub.inflate();

            emotionComponent = new EmotionComponent(mActivity, commentText, false);
            emotionComponent.init(mView);
            emotionComponent.showGifView(false);
            emotionComponent.startInvidatEmotion();
            emotionComponent.setCheckBigEmotion(false);
            emotionComponent.setCurrentEmotionType(new EmotionComponent.EmotionType("nearestEmtion", true));

            EmotionService mEmotionService = new EmotionService(mActivity);
            mEmotionService.setEdit(commentText);
            emotionComponent.getViewPager().setAdapter(emotionComponent.getRenrenCache());
        }
    }

    @Override
    public boolean controlSelfBackKey() {
        return true;
    }

    private void showEmotionView() {
        // The 200 ms delay defers inflation and showing; restartPaintThread then wakes the paint
        // thread for the now visible emotion view.
        this.mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (emotionLayout == null) {
                    inflateEmotionLayout();
                }
                emotionLayout.setVisibility(View.VISIBLE);
                emotionComponent.startInvidatEmotion();
                restartPaintThread();
            }
        }, 200);
    }

    /**
     * notify wakes just one thread waiting on lock, and it must be called while holding the
     * monitor, hence the synchronized block.
     */
    public void restartPaintThread() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Event 1000 carries a LiveComingAnim. Two logo views take turns: the first mount loads
     * straight into logo 1; later ones load into the hidden view while sato0 collapses the visible
     * one.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.eventCode) {
            case 1000: {

                LiveComingAnim comingAnim = (LiveComingAnim) eventCenter.data;

                if(mMountContainnerView != null && mMountContainnerView.getVisibility() == View.VISIBLE) {
                    if (mCurrentMountName == null) {
                        mMountLogo1View.loadImage(comingAnim.mountIconUrl);
                    } else {
                        if (mMountLogo1View.getVisibility() == View.VISIBLE) {
                            LoadOptions loadOption = new LoadOptions();
                            loadOption.stubImage = R.drawable.mount_defult_90_live_room;
                            mMountLogo2View.loadImage(comingAnim.mountIconUrl, loadOption, null);
                            mMountLogo1View.startAnimation(sato0);
                        } else {
                            LoadOptions loadOption = new LoadOptions();
                            loadOption.stubImage = R.drawable.mount_defult_90_live_room;
                            mMountLogo1View.loadImage(comingAnim.mountIconUrl, loadOption, null);
                            mMountLogo2View.startAnimation(sato0);
                        }
                    }

                    // The name is recorded only while the mount container is visible, so events
                    // that arrive while it is hidden do not count as a first mount.
                    mCurrentMountName = comingAnim.carName;
                }
                break;
            }
        }
    }

    /**
     * The fragment is held through a WeakReference so queued messages do not keep it alive; get()
     * can return null once it is collected.
     */
    private static class LiveHandler extends Handler {

        private Reference<BaseLiveRoomFragment> mRef;

        public LiveHandler(Reference<BaseLiveRoomFragment> ref) {
            mRef = ref;
        }

        /**
         * 退出直播间
         */
        private boolean leaveLiveRoom() {
            // 退出房间
            BaseLiveRoomFragment mainFragment = mRef.get();
            // Only a LiveRoomFragment whose live session has not stopped is left; true tells the
            // caller the leave was handled.
            if (null != mainFragment
                    && mainFragment instanceof LiveRoomFragment
                    && !mainFragment.liveRoomStop) {
                // In registration demo mode the demo timer is ended and the end page is shown
                // instead of leaving the room.
                if (mainFragment.mIsForRegDemo) {
                    if (mainFragment.mDemoModeTimer != null) {
                        mainFragment.mDemoModeTimer.end();
                    }
                    //注册演示模式下直接展示结束页
                    mainFragment.showEndPageInRegDemoMode();
                } else {
                    mainFragment.startLeaveRoom();
                }

                mainFragment.stopCountTime();

                return true;
            }
            return false;
        }

        /**
         * The first positive amount only sets the baseline and shows nothing, and an unchanged
         * amount is skipped. Example: baseline 100, new amount 130 shows "+30", which rises 25dp
         * while fading in and out over 2000 ms.
         */
        private void starShineCountAnim(final BaseLiveRoomFragment mainFragment, long amount) {
            if (mainFragment.lastTotalGiftAmount <= 0) {
                mainFragment.lastTotalGiftAmount = amount;
                return;
            }

            long increaseAmount = amount - mainFragment.lastTotalGiftAmount;
            if (increaseAmount == 0) {
                return;
            }
            mainFragment.lastTotalGiftAmount = amount;

            mainFragment.mTotalGiftAmountAnim.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            mainFragment.mTotalGiftAmount.getLocationOnScreen(location);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainFragment.mTotalGiftAmountAnim.getLayoutParams();
            layoutParams.leftMargin = location[0] - DisplayUtil.dip2px(15);
            mainFragment.mTotalGiftAmountAnim.setLayoutParams(layoutParams);
            mainFragment.mTotalGiftAmountAnim.setText("+" + Long.toString(increaseAmount));
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimatorTranY = ObjectAnimator.ofFloat(mainFragment.mTotalGiftAmountAnim, "translationY", 0, -DisplayUtil.dip2px(25));
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mainFragment.mTotalGiftAmountAnim, "alpha", 0, 1f, 0);
            set.playTogether(objectAnimatorTranY, objectAnimatorAlpha);
            set.setDuration(2000);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The total turns the highlight colour while the "+n" label animates and goes
                    // back to white at the end.
                    mainFragment.mTotalGiftAmount.setTextColor(mainFragment.mActivity.getResources().getColor(R.color.video_music_kind_line));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mainFragment.mTotalGiftAmount.setTextColor(mainFragment.mActivity.getResources().getColor(R.color.white));
                    mainFragment.mTotalGiftAmountAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    /**
     * Passes null as the second argument of the base updater.
     */
    protected class LikeCountUpdater extends AbsLikeUiUpdater {
        public LikeCountUpdater(LikeData likeData, Activity activity) {
            super(likeData, null, activity);
        }

        @Override
        public void setLiked(final boolean isLike) {
            super.setLiked(isLike);
            // Only logged-in users get the like button clicked for them; the total count is
            // refreshed either way if the button exists.
            if (SettingManager.getInstance().isLogin()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likeButton.performClick();
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (likeButton != null)
                        getTotalCount();
                }
            });
        }
    }

    /**
     * The empty methods below are hooks that subclasses override; the base class does nothing in
     * them.
     */
    public void resumeVideo() {

    }

    public void stopVideo() {

    }

    public void startVideo() {

    }

    public void releaseVideoSurface() {

    }

    public void videoCreate() {

    }

    public void setVideoTitle() {

    }

    public void videoResume() {

    }

    public void videoPause() {

    }

    public void initSonView(View inflate) {

    }

    public void getExtras(Bundle bundle) {

    }

    public void doSthWhenLiveHome() {

    }

    public void stopSthWhenLiveRoomEnd() {

    }

    public void handleCommentOperationForSon() {

    }

    public void doAfterCommentManager() {

    }

    /**
     * Created up front so reads of playerId and id do not hit a null room info before the real one
     * is set.
     */
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    /**
     * Built with a weak reference to this fragment; see LiveHandler.
     */
    private Handler mHandler = new LiveHandler(new WeakReference<BaseLiveRoomFragment>(this));
    /**
     * Zero means no baseline yet, so the first gift total never animates.
     */
    private long lastTotalGiftAmount = 0;
}
