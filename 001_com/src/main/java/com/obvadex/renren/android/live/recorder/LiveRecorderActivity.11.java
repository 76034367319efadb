package com.obvadex.renren.android.live.recorder;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.weekstar.WeekStarPopWindow;
import com.obvadex.renren.android.gsonbean.GiftWeekStarRankDetailListBean;
import com.obvadex.renren.android.gsonbean.LiveWeekStarRankDetail;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.gson.GsonUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext,
        OnLiveRecorderCallback, OnKSYLiveCallerCallback {

    public ILiveRecorder mLiveRecorder;
    public LiveRoomInfo mLiveRoomInfo;

    public FrameLayout mExchangeScreenBtn;
    public FrameLayout mGroupBtn;
    private FrameLayout mGuessWordIcon;
    private int mIsShowLivePK;
    private FrameLayout mLinkAnimLayout;
    private FrameLayout mLinkGuestInfo;
    private TextView mLinkGuestName;
    private ImageView mLiveLinkIcon;
    private FrameLayout mMainView;
    private boolean mRecovering;
    private FrameLayout mRenrenguoRedPacketBtn;
    private View mScreenCapBtn;
    private RenrenConceptDialog mShieldedTipDialog;
    private LivePkHelperI pkGameHelper;
    private AgoraController mAgoraController = new AgoraController();

    private String message;
    private LinearLayout mGiftLayout;
    private TextView mDayRankMessage;
    private LinearLayout mDayRankLayout;
    public Animation day_rank_anim_in;
    public Animation day_rank_anim_exit;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private volatile boolean isStarPk = false;
    private int playerIdentity = 0;     //是收主播属性 0、普通主播 1、开始PK的人,2、接受PK的人
    private int interval_time = 600*1000;
    private int display_cancle_time = 15 * 1000;    //展示取消的事件
    private int display_show_time = 3 * 1000;       //展示展示的时间

    private boolean showPunish = true;

    /**
     * pkType is read from settings once, when the activity is constructed.
     */
    private int pkType = SettingManager.getInstance().getPkType();

    private void showShieldedTipDialog(String content) {
        // Only one tip dialog is shown at a time; calls made while it is showing are dropped.
        if (mShieldedTipDialog != null && mShieldedTipDialog.isShowing()) {
            return;
        }
        mShieldedTipDialog = new RenrenConceptDialog.Builder(this).setMessage(content)
                .setCanceledOnTouchOutside(false).setMessageGravity(Gravity.CENTER_HORIZONTAL).setPositiveButton(R.string
                        .confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShieldedTipDialog.dismiss();
                    }
                }).create();
        // The dialog keeps only the confirm button.
        mShieldedTipDialog.setNegativeButtonGone();
        mShieldedTipDialog.show();
    }

    /**
     * @param senderId   发送心跳包的id
     * @param recieverId 定制的固定值 用来与播流端区别接受发送
     */
    private void setPKPlayerIdentity(long senderId, long recieverId) {
        // Identity 1 marks the current user as the heartbeat sender, the side that started the PK.
        if (senderId == Variables.user_id) {
            playerIdentity = 1;
        } else {
            if (recieverId == recieverId) {
                playerIdentity = 2;
            } else {
                playerIdentity = 0;
            }
        }
    }

    private void getPlayerRank() {
        ServiceProvider.getLiveRoomPlayerDayRank(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject object = (JsonObject) jsonValue;
                    if (LiveMethods.noError(iNetRequest, object)) {
                        object.getNum("playerId");
                        int rank = (int) object.getNum("rank");
                        object.getNum("deviationHotValue");
                        message = object.getString("message");
                        // A rank of 0 shows nothing. The banner touches views, so it is posted to
                        // the UI thread.
                        if (rank != 0) {
                            LiveRecorderActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both delays count from now: the banner appears after 3 s and
                                    // is hidden at 15 s, about 12 s on screen. day_rank_anim_exit
                                    // is assigned here before the hide step runs.
                                    showPlayerRank();
                                    dismissPlayerRankUI();

                                }
                            });
                        }
                    }
                }
            }
        }, false, 1, mLiveRoomInfo.playerId);
    }

    //定时获取播主地位
    private void setTimerTask() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                getPlayerRank();
            }
        };
        // The first fetch runs after 1 s, then every 600 * 1000 ms (10 minutes), on the Timer
        // thread rather than the UI thread.
        mTimer.schedule(mTimerTask, 1000, interval_time);
    }

    private void stopTimerTask() {
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, so setTimerTask always creates a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showPlayerRank() {

        day_rank_anim_in = AnimationUtils.loadAnimation(LiveRecorderActivity.this, R.anim
                .live_room_day_rank_anim_in);
        day_rank_anim_exit = AnimationUtils.loadAnimation(LiveRecorderActivity.this, R.anim
                .live_room_day_rank_anim_exit);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //处理平台消息 摆放位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        mGiftLayout.getLayoutParams();
                // The rank banner takes the gift layout's own LayoutParams object, so it sits
                // where the gift layout is.
                mDayRankLayout.setLayoutParams(layoutParams);
                // For example, a 600 px gift layout leaves 600 px minus 35 dp for the message
                // text.
                int maxWidth = mGiftLayout.getWidth() - Methods.computePixelsWithDensity(35);
                mDayRankMessage.setMaxWidth(maxWidth);
                mDayRankLayout.setVisibility(View.VISIBLE);
                mDayRankLayout.startAnimation(day_rank_anim_in);
                day_rank_anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The text is set only once the entry animation ends.
                        mDayRankMessage.setText(message);
                        //让textView 获取焦点，实现跑马灯效果
                        mDayRankMessage.setSelected(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //do nothing
                    }
                });
            }
        }, display_show_time);
    }

    private void dismissPlayerRankUI() {
        //延迟后隐藏日榜提示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDayRankLayout.startAnimation(day_rank_anim_exit);
                mDayRankLayout.setVisibility(View.GONE);
            }
        }, display_cancle_time);

    }

    private LivePlayerLinkManager mPlayerLinkManager;
    private ImageView normalLink;
    private ImageView starPk;
    private ImageView pkGame;

    public LivePlayerLinkManager getLinkManager() {
        return mPlayerLinkManager;
    }

    private void showInvitePlayer() {
        if (mPlayerLinkManager == null) {
            // The link manager is created lazily by whichever of the three show methods runs
            // first. The room id is narrowed to int.
            mPlayerLinkManager = new LivePlayerLinkManager(this, this.findViewById(R.id.recorder_main),
                    (int) mLiveRoomInfo.id, callback);
        }
        mPlayerLinkManager.showInvitePlayer();

    }
    private void showInviteRequest(LiveConnectItem item) {
        if (mPlayerLinkManager == null) {
            mPlayerLinkManager = new LivePlayerLinkManager(this, this.findViewById(R.id.recorder_main),
                    (int) mLiveRoomInfo.id, callback);
        }
        mPlayerLinkManager.showInviteRequest(item);
    }

    private void showInviteWaiting() {
        if (mPlayerLinkManager == null) {
            mPlayerLinkManager = new LivePlayerLinkManager(this, this.findViewById(R.id.recorder_main),
                    (int) mLiveRoomInfo.id, callback);
        }
        mPlayerLinkManager.showInviteWaiting(null);
    }

    /**
     * 检查连线状态
     * @return true = 阻止退出
     */
    private boolean checkLinkStateWhenClose() {
        // Returning true keeps the activity open. In a PK game, or a star PK with isStarPk set,
        // exit is refused outright. While linking, a confirm dialog appears, and confirming only
        // ends the link without closing.
        if (pkGame.isSelected()) {
            Methods.showToast("您正在PK中，暂时无法断开连线", true);OpLog.For("Bl").lp("Ra").rp("Da").submit();
            return true;
        } else if (starPk.isSelected() && isStarPk) {
            Methods.showToast("您正在星光PK中，暂时无法离开~", true);
            return true;
        } else {
            if (mPlayerLinkManager != null
                    && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_LINKING) {
                new RenrenConceptDialog.Builder(LiveRecorderActivity.this).setTitle("您确定要退出连线直播吗？")
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mAgoraController.switchToKSYLive();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).create(R.style.RenrenConceptDialog).show();
                return true;
            }
        }
        return false;
    }

    private void setToolViews() {
        int width = 0;
        // The bar holds 4 slots when screen capture is hidden and 5 when it is shown, e.g. 270 or
        // 216 px on a 1080 px screen.
        if (mScreenCapBtn.getVisibility() == View.GONE) {
            width = Variables.screenWidthForPortrait / 4;
        } else {
            width = Variables.screenWidthForPortrait / 5;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGuessWordIcon.getLayoutParams();
        layoutParams.width = width;
        mGuessWordIcon.setLayoutParams(layoutParams);
        // All four buttons share one LayoutParams object, so a later change to it affects each of
        // them.
        mExchangeScreenBtn.setLayoutParams(layoutParams);
        mRenrenguoRedPacketBtn.setLayoutParams(layoutParams);
        mGroupBtn.setLayoutParams(layoutParams);
    }

    public void stopStream() {
        // Which stream is stopped depends on whether a PK channel is active.
        if (mAgoraController.isAgoraMode()) {
            mAgoraController.shutdownAndDestroy();
        } else {
            mLiveRecorder.stopStream(true);
        }
    }

    /**
     * Handles the switch between the KSY push stream and a two-person Agora PK channel, including
     * layout, background and the timed exit on pause.
     */
    private class AgoraController {
        private AgoraStreamer mAgoraStreamer;
        private Drawable mOldBackgroud;
        private boolean mInAgoraMode = false;
        private RelativeLayout mRtcSurfaceContainer;

        private void switchToAgoraPK(final int remoteUid, String channelName) {
            // Re-entry is ignored while a PK channel is active. mInAgoraMode is set only after
            // recordAndJoinChannel has been called below.
            if (mInAgoraMode) {
                return;
            }

            // Integer.valueOf throws NumberFormatException unless channelName is a decimal integer
            // string.
            SettingManager.getInstance().setSponsorRoomId(Integer.valueOf(channelName));
            changeBackgroud();
            if (mAgoraStreamer == null) {
                AgoraStreamer.EventHandler eventHandler = new AgoraStreamer.EventHandler() {
                    @Override
                    public void onRemoteViewCreated(SurfaceView surfaceView, int remoteUid) {
                        // The callback can arrive after the activity has started finishing, so no
                        // views are touched then.
                        if (isFinishing()) {
                            return;
                        }
                        mRtcSurfaceContainer.removeAllViews();
                        showPunish = true;
                        if (null != mPlayerLinkManager) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinkGuestInfo
                                    .getLayoutParams();
                            // The guest label starts just right of screen centre, e.g. 540 px plus
                            // 10 dp on a 1080 px wide screen.
                            layoutParams.leftMargin = Variables.screenWidthForPortrait / 2
                                    + Methods.computePixelsWithDensity(10);
                            // For example, with a 1920 px screen and a 60 px status bar, the top
                            // margin is 1860 * 0.15 = 279 px plus 10 dp.
                            layoutParams.topMargin = (int) ((Variables.screenHeightForPortrait - Variables.statusBarHeight) * 0.15f + Methods.computePixelsWithDensity
                                    (10));
                            mLinkGuestInfo.setLayoutParams(layoutParams);
                            mLinkGuestName.setText(mPlayerLinkManager.linkingUserName);
                            mLinkGuestInfo.setVisibility(View.VISIBLE);
                            //标识是否是恢复连线前台
                            mRecovering = false;
                        }

                        mLiveLinkIcon.setVisibility(View.GONE);
                        mLinkAnimLayout.setVisibility(View.GONE);
                        // Only mode 2 reveals a PK entry: the link icon for pkType 1, the pkGame
                        // button for pkType 0. Any other value leaves the link icon hidden from
                        // just above.
                        if (mIsShowLivePK == 2) {
                            if (pkType == 1) {
                                mLiveLinkIcon.setVisibility(View.VISIBLE);
                                pkGame.setVisibility(View.GONE);
                            }
                            if (pkType == 0) {
                                mLiveLinkIcon.setVisibility(View.GONE);
                                pkGame.setVisibility(View.VISIBLE);
                            }
                        }
                        // The remote view fills the right half of the width and half of the
                        // height, 15% from the top. For a 1080x1920 main view that is 540x960 at
                        // top 288. switchSelfViewSize(true) then shrinks the local view to the
                        // same size on the left.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMainView
                                .getWidth() / 2, mMainView.getHeight() / 2);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.setMargins(0, getTopMargin(), 0, 0);
                        mRtcSurfaceContainer.addView(surfaceView, layoutParams);
                        switchSelfViewSize(true);
                    }

                    @Override
                    public void onUserOffline(int uid, int offlineReason) {
                        // PK状态为1时不立即退出连线
                        if (pkGameHelper.getStatus() == 1) {
                            showPunish = false;
                            return;
                        }
                        unPunishPk();
                        mRtcSurfaceContainer.removeAllViews();
                    }

                    @Override
                    public void onLeavedChannel() {
                        // This is the only place mInAgoraMode goes back to false. switchToKSYLive
                        // itself leaves it true until the channel reports it has left.
                        mInAgoraMode = false;
                    }
                };
                // The streamer and its event handler are built once and reused by later PKs until
                // shutdownAndDestroy clears them. mLiveRecorder must be a KSYLiveRecorder or this
                // cast throws.
                mAgoraStreamer = new AgoraStreamer(LiveRecorderActivity.this,
                        (KSYLiveRecorder) mLiveRecorder, eventHandler);
            }

            if (mRtcSurfaceContainer == null) {
                //复写的，stub变成viewgroup 不能处理父子控件间相互包含的关系。
                mRtcSurfaceContainer = (RelativeLayout) ((ViewStub) LiveRecorderActivity.this.findViewById(R.id
                        .rtc_surface_container_stub)).inflate();
            }
            mAgoraStreamer.recordAndJoinChannel(channelName, (int) Variables.user_id, mLiveRoomInfo.pushUrl,
                    AgoraServerLayoutUtil.pkModeTwoPersons((int) Variables.user_id, remoteUid));
            mInAgoraMode = true;
        }

        public void unPunishPk() {
            Methods.showToast("您的好友退出了连线直播", true);
            switchToKSYLive();
        }

        private void changeBackgroud() {
            // The current background is kept so restoreBackgroud can put it back. If it was null,
            // restore leaves the solid colour in place.
            mOldBackgroud = mMainView.getBackground();
            mMainView.setBackgroundColor(0xFF292932);
        }

        private void restoreBackgroud() {
            if (mOldBackgroud != null) {
                mMainView.setBackgroundDrawable(mOldBackgroud);
            }
        }

        private void switchToKSYLive() {
            switchToKSYLive(false);
        }

        private void switchToKSYLive(boolean noNeedInformLinkedUser) {
            if (!mInAgoraMode) {
                return;
            }

            restoreBackgroud();
            pkGameHelper.destroyPk();

            // The linked user is told only when this side ends the PK itself. The paused-timeout
            // path passes true and skips it.
            if (!noNeedInformLinkedUser) {
                ServiceProvider.startPkGame(0, (int) Variables.user_id, mLiveRoomInfo.id, (int) mPlayerLinkManager.linkingUserId, mPlayerLinkManager.linkingRoomId, 2,null, false);
            }
            mPlayerLinkManager.resetState();
            // The link icon comes back only when mIsShowLivePK is non-zero.
            mLiveLinkIcon.setVisibility(mIsShowLivePK != 0 ? View.VISIBLE : View.GONE);
            mLinkAnimLayout.setVisibility(View.GONE);
            pkGame.setVisibility(View.GONE);
            mLinkGuestInfo.setVisibility(View.GONE);
            if (mAgoraStreamer != null) {
                mAgoraStreamer.leaveChannel(noNeedInformLinkedUser);
            }
            mRtcSurfaceContainer.removeAllViews();

            switchSelfViewSize(false);
            // The field and the stored setting are both reset, so the next PK starts from type 0.
            pkType = 0;
            SettingManager.getInstance().savePkType(0);
            normalLink.setSelected(false);
            starPk.setSelected(false);
            isStarPk = false;
        }

        private void shutdownAndDestroy() {
            if (mAgoraStreamer != null) {
                mAgoraStreamer.destroy();
                // Clearing the reference makes the next switchToAgoraPK build a new streamer.
                mAgoraStreamer = null;
            }
        }

        // True means expand.
        private void switchSelfViewSize(boolean needExpand) {
            // A null container means no PK view was ever inflated, and the display view is left as
            // it is.
            if (mRtcSurfaceContainer == null) {
                return;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getDisplayView().getLayoutParams();
            if (needExpand) {
                layoutParams.height = mMainView.getHeight() / 2;
                layoutParams.width = mMainView.getWidth() / 2;
                layoutParams.setMargins(0, getTopMargin(), 0, 0);
            } else {
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.setMargins(0, 0, 0, 0);
            }
            getDisplayView().setLayoutParams(layoutParams);
        }

        private int getTopMargin() {
            return (int) (mMainView.getHeight() * 0.15f);
        }

        public boolean isAgoraMode() {
            return mInAgoraMode;
        }

        public void onActivityResume() {
            cleanAutoSwitchTask();
        }

        public void onActivityPause() {
            autoSwitchToKSYLiveLater();
        }

        private Handler mUiHandler;
        private Runnable mAutoSwitchKSYLive;
        private void autoSwitchToKSYLiveLater() {
            // The handler and runnable are created once and reused. removeCallbacks in
            // cleanAutoSwitchTask only cancels a post of this same Runnable instance.
            if (mUiHandler == null) {
                mUiHandler = new Handler(getMainLooper());
                mAutoSwitchKSYLive = new Runnable() {
                    @Override
                    public void run() {
                        mAgoraController.switchToKSYLive(true);
                    }
                };
            }
            // Pausing schedules switchToKSYLive(true) to run 15000 ms later, and onActivityResume
            // cancels it. So a PK only ends if the host stays away for 15 s. Passing true skips
            // the startPkGame notice to the linked user.
            mUiHandler.postDelayed(mAutoSwitchKSYLive, 15000);
        }

        private void cleanAutoSwitchTask() {
            if (mUiHandler != null) {
                mUiHandler.removeCallbacks(mAutoSwitchKSYLive);
            }
        }
    }

    private void onWeekStarBtnOnClick() {
        final WeekStarPopWindow popWindow = new WeekStarPopWindow(this, mLiveRoomInfo.playerName);
        popWindow.showWithLoading(findViewById(R.id.recorder_main));

        INetResponse responseHandler = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;
                List<GiftWeekStarRankDetailListBean> data = null;
                boolean isError = true;
                // isError stays true when the request failed or parsing threw, and then the
                // loading popup is closed with a toast.
                if (Methods.noError(iNetRequest, object)) {
                    try {
                        LiveWeekStarRankDetail weekStarRankDetail = GsonUtils.getGson(object.toJsonString(),
                                LiveWeekStarRankDetail.class);
                        data = weekStarRankDetail.getGiftWeekStarRankDetailList();
                        isError = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Final copies let the UI-thread runnable capture the parse result.
                final boolean finalIsError = isError;
                final List<GiftWeekStarRankDetailListBean> liveWeekStarRankDetailData = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsError) {
                            popWindow.dismiss();
                            AppUtils.showToastShort("周星榜单加载出错，请重试");
                        } else {
                            if (popWindow != null) {
                                popWindow.setData(liveWeekStarRankDetailData);
                            }
                        }
                    }
                });
            }
        };
        ServiceProvider.getWeekStarRankDetail(mLiveRoomInfo.playerId, false, responseHandler);
    }
}
