package com.obvadex.renren.android.live.recorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LivePkUserInfoManager;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveRoomState;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;
import com.obvadex.renren.android.live.blackActivity.CollegeActivityHelper;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForRecorder;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForPK;
import com.obvadex.renren.android.live.operateActivity.christmas.view.DiyWishViewShowManager;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.pkgame.UnPunishI;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.live.redenvelope.RedEnvelopeShowAnimUtils;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.lang.ref.Reference;
import java.util.ArrayList;

/**
 * 主播端
 */
public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext,
        OnLiveRecorderCallback, OnKSYLiveCallerCallback {

    public LiveRoomInfo mLiveRoomInfo;
    private FrameLayout mMainView;
    private TextView mTotalGiftAmount;
    private TextView mGiftAmountUnit;
    private TextView mStarMoonAmount;
    private LinearLayout mGiftLayout;
    private ImageView mLiveLinkIcon;
    private FrameLayout mLinkGuestInfo;
    /**
     * Guards the line-record recovery in the handler so it starts only once.
     */
    private boolean mRecovering;
    private ImageView pkGame, normalLink, starPk;


    private LivePkHelperI pkGameHelper;
    public boolean isStopBySelf = false;
    public boolean isVisible = true;
    /**
     * Passed to overPk to decide whether the other side is punished when this user leaves during a
     * PK.
     */
    private boolean showPunish = true;  //用户在pk时候退出，是否惩罚对方
    /**
     * Read once from settings when the activity is created; the handler may reset it to 0 and save
     * it.
     */
    private int pkType = SettingManager.getInstance().getPkType();
    /**
     * volatile so a write from one thread is seen by readers on another.
     */
    private volatile boolean isStarPk = false;
    /**
     * Views that hide when sliding; the Christmas manager adds its own views to this list.
     */
    public ArrayList<View> viewsDismissWhenSlide = new ArrayList<View>();

    private LivePlayerLinkManager mPlayerLinkManager;
    //红包
    private AutoAttachRecyclingImageView renrenguoRedEnvelope;
    public LiveGiftShowManager liveGiftShowManager;
    private LiveCommentManager commentManager;
    private LiveGuessGameViewHelperForRecorder guessLayoutUtil;


    private AgoraController mAgoraController = new AgoraController();

    public LiveConnectionHelperForPK mConnectHelperForPK;
    private LiveConnectHelper mConnectHelper;
    private LivePkUserInfoManager mLivePkManager;

    //关注后特效弹出面板
    BlackActivityManager blackActivityManager;

    private ChristmasActivityManager christmasActivityManager;
    private DiyWishViewShowManager mDiyWishViewShowManager;
    private CollegeActivityHelper mCollegeActivityHelper;

    /**
     * Static nested class holding the activity only through a Reference, so queued heartbeat
     * messages do not keep a finished activity alive; once the referent is gone, each message is
     * dropped.
     */
    private static class RecorderHandler extends Handler {

        Reference<LiveRecorderActivity> mReference;

        public RecorderHandler(Reference<LiveRecorderActivity> inReference) {
            this.mReference = inReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveRecorderActivity parent = mReference.get();
            // Every message must carry a non-null LiveRoomState in obj; its fields are read below
            // without a null check.
            LiveRoomState mLiveRoomState = (LiveRoomState) msg.obj;
            if (parent == null) {
                return;
            }
            // Only heartbeat-originated states refresh gift counters, PK data, red envelope and
            // user lists; everything after this block runs for every state.
            if (mLiveRoomState.originDataFrom == LiveRoomState.IS_FROM_LIVE_HEART_DATA_UPDATE) {
                if (parent.guessLayoutUtil != null) {
                    if (mLiveRoomState.gameJoinerVersion == 1) {
                        parent.guessLayoutUtil.getPlayerList(false, false, false);
                    }

                    if (mLiveRoomState.gameScoreVersion == 1) {
                        parent.guessLayoutUtil.getPlayerList(false, false, false);
                    }
                }
                // A zero count only resets the text to "0" and leaves the gift layout's visibility
                // as it was.
                if (mLiveRoomState.starShineCount != 0) {
                    parent.mTotalGiftAmount.setText(DataService.dataProcess2(mLiveRoomState.starShineCount));
                    if (parent.isVisible) {
                        parent.mGiftLayout.setVisibility(View.VISIBLE);
                    }
                    // Unit label by size: below 10000 it is hidden, below 100000000 it is "万",
                    // otherwise "亿". For example, 25000 shows "万" and 300000000 shows "亿".
                    if (mLiveRoomState.starShineCount < 10000) {
                        parent.mGiftAmountUnit.setVisibility(View.GONE);
                    } else {
                        parent.mGiftAmountUnit.setVisibility(View.VISIBLE);
                        if (mLiveRoomState.starShineCount < 100000000) {
                            parent.mGiftAmountUnit.setText("万");
                        } else {
                            parent.mGiftAmountUnit.setText("亿");
                        }
                    }
                    starShineCountAnim(parent, mLiveRoomState.starShineCount);
                } else {
                    parent.mTotalGiftAmount.setText("0");
                }
                if (mLiveRoomState.starMoonCount != 0) {
                    parent.mStarMoonAmount.setText(DataService.dataToProcess(mLiveRoomState.starMoonCount));
                    if (parent.isVisible) {
                        parent.mGiftLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    parent.mStarMoonAmount.setText("0");
                }

                if (parent.mConnectHelperForPK != null) {

                    LiveConnectionHelperForPK.PKData pkData = new LiveConnectionHelperForPK.PKData(mLiveRoomState.pkPlayerOneId,
                            mLiveRoomState.pkPlayerTwoId,
                            mLiveRoomState.onlineState,
                            mLiveRoomState.pkEndTime,
                            mLiveRoomState.serverTime,
                            mLiveRoomState.pkStartTime,
                            mLiveRoomState.pkPlayerOneRoomId,
                            mLiveRoomState.pkPlayerTwoRoomId);
                    parent.mConnectHelperForPK.processForPKPlayer(pkData);
                }
                //存在红包
                if (mLiveRoomState.haveRedPacket == 1) {
                    // The GIF is started only while the view is not yet visible, so repeated
                    // heartbeats with a red packet do not restart it.
                    if (parent.renrenguoRedEnvelope.getVisibility() != View.VISIBLE) {
                        RedEnvelopeShowAnimUtils.showRedEnvelopeGif(parent, parent.renrenguoRedEnvelope,
                                "renrenguo_red_envelope.gif", parent.mLiveRoomInfo.id);
                    }
                } else {
                    parent.renrenguoRedEnvelope.setVisibility(View.GONE);
                }


                parent.setPKPlayerIdentity(mLiveRoomState.pkPlayerOneId, mLiveRoomState.pkPlayerTwoId);

                // The PK manager is created lazily, before the first state is passed to it.
                if (parent.mLivePkManager == null) {
                    parent.initPkManager();
                }
                parent.mLivePkManager.updateLiveRoomState(mLiveRoomState);

                int getGagType = mLiveRoomState.gagState;
                if (mLiveRoomState.userVersion == 1) {
                    //更新用户列表
                    parent.getUserListData();
                    if (parent.commentManager != null) {
                        parent.commentManager.getAudienceComingInfo();
                    }
                }

                if (mLiveRoomState.shareVersion == 1) {
                    if (parent.commentManager != null) {
                        parent.commentManager.getShareRoomInfo();
                    }
                }
                int nLiveRoomNewLikeVersion = mLiveRoomState.likeVersion;
            }

            // roomState 1 closes the room unless the streamer stopped it; 2 and 3 always close it.
            // finish() does not return early, so the rest of this state is still processed.
            switch (mLiveRoomState.roomState) {
                case 1:  //直播间已存在
                    if (!parent.isStopBySelf) {
                        Methods.showToast("对不起，只能同时开启一个直播间哦~", true);
                        parent.finish();
                    }
                    break;
                case 2:  //您的直播已被封禁
                    Methods.showToast("对不起，您的直播已被封禁。", true);
                    parent.finish();
                    break;
                case 3:  //心跳接口结束直播间
                    Methods.showToast("对不起，您的直播因为异常情况已结束。", true);
                    parent.finish();
                    break;
            }

            // Each version flag equal to 1 triggers a pull of that data; other values skip it.
            if (mLiveRoomState.commentVersion == 1) {
                if (parent.commentManager != null) {
                    parent.commentManager.handlePullCommentMessage();
                }
            }

            if (mLiveRoomState.giftVersion == 1) {
                parent.liveGiftShowManager.getGiftRecordIncById(2, false);
            }

            if (mLiveRoomState.followVersion == 1) {
                if (parent.commentManager != null) {
                    parent.commentManager.handlePullFollowMessage();
                }
            }

            if (mLiveRoomState.connectionVersion == 1) {
                if (parent.mConnectHelper != null) {
                    parent.mConnectHelper.getPlayerLineList();
                }
            }

            // -3 asks for the follow effect and -2 clears willAsk; other values are ignored.
            switch (mLiveRoomState.blackActivityState) {
                case -3:
                    if (parent != null && parent.blackActivityManager != null) {
                        parent.blackActivityManager.askForEffect(parent.mLiveRoomInfo.playerId, parent.mLiveRoomInfo.id);
                    }
                    break;
                case -2:
                    if (parent != null && parent.blackActivityManager != null) {
                        parent.blackActivityManager.willAsk = false;
                    }
                    break;
                default:
                    break;
            }

            switch (mLiveRoomState.christmasActivityState) {

                // State 0 (re)initialises the Christmas manager and hands it the views that hide
                // on slide.
                case 0:
                    //开始换装
                    if (parent.christmasActivityManager != null) {
                        parent.christmasActivityManager.init();
                        parent.christmasActivityManager.addViews(parent.viewsDismissWhenSlide);
                        parent.beginChristmas();
                    }
                    break;
                default:
                    break;
            }

            if (mLiveRoomState.christmasVersion == 1) {
                Log.v("xuyuan", "版本号变化，开始调数据 out");
                if (parent.mDiyWishViewShowManager != null) {
                    Log.v("xuyuan", "版本号变化，开始调数据");
                    parent.mDiyWishViewShowManager.getDataFromNet();
                }
            }
            //获取大学任务状态

            if (parent.mCollegeActivityHelper != null) {
                parent.mCollegeActivityHelper.checkTaskStatus();
            }
            // 连麦相关
            switch (mLiveRoomState.lineLivePkState) {
                case 3:
                    // pkType 1 selects star PK and 0 selects normal link; any other value leaves
                    // the buttons as they are but still starts the PK with that type.
                    if (parent.pkType == 1) {
                        parent.pkGame.setVisibility(View.GONE);
                        parent.mLiveLinkIcon.setVisibility(View.VISIBLE);
                        parent.starPk.setSelected(true);
                        parent.normalLink.setSelected(false);
                        parent.isStarPk = true;

                    } else if (parent.pkType == 0) {
                        parent.pkGame.setVisibility(View.VISIBLE);
                        parent.mLiveLinkIcon.setVisibility(View.GONE);
                        parent.starPk.setSelected(false);

                        parent.normalLink.setSelected(true);

                        parent.isStarPk = false;
                    }
                    parent.pkGameHelper.startPk(Variables.user_id, parent.mLiveRoomInfo.id, parent.pkType);
                    break;
                case 0:
                case 2:
                    // 不在PK中时结束仍在进行的PK
                    if (parent.pkGameHelper != null && parent.pkGameHelper.getStatus() == 1) {
                        parent.normalLink.setSelected(false);
                        parent.starPk.setSelected(false);
                        parent.pkGameHelper.destroyPk();
                        parent.isStarPk = false;
                        // The type is reset and saved as 0, so the next session starts as a normal
                        // link.
                        parent.pkType = 0;
                        SettingManager.getInstance().savePkType(0);
                    }
                    break;
                case 5:
                    parent.pkGameHelper.drawPk();
                    break;
                case 4:
                    parent.pkGameHelper.overPk((int) Variables.user_id, (int) parent.mLiveRoomInfo.id,
                            parent.showPunish, new UnPunishI() {
                                @Override
                                public void unPunish() {
                                    // Runs only if overPk calls back, lifting the punishment on
                                    // the Agora side.
                                    parent.mAgoraController.unPunishPk();
                                }
                            });
                    break;
            }

            // 处于PK相关状态
            if (mLiveRoomState.lineLivePkState != 0 && mLiveRoomState.lineLivePkState != 2) {
                // 非混频模式时切换到混频PK
                if (parent.mAgoraController.mInAgoraMode == false && parent.mPlayerLinkManager != null && mLiveRoomState.lineLivePkState != 3) {
                    if (parent.mPlayerLinkManager.isReady()) {
                        // Clearing ready first means later heartbeats in the same PK state do not
                        // repeat the switch.
                        parent.mPlayerLinkManager.setReady(false);
                        if (parent.mPlayerLinkManager != null) {
                            parent.mPlayerLinkManager.setLinkState(LivePlayerLinkManager.LINK_STATE_LINKING);
                            parent.mPlayerLinkManager.hideLayout();
                            parent.mPlayerLinkManager.cancelRunnable();
                        }
                        // Falls back to the saved sponsor room id when the link manager has no
                        // owner room id (0).
                        String remoteRoomId = parent.mPlayerLinkManager.mOwnerRoomId != 0 ? String.valueOf(parent.mPlayerLinkManager.mOwnerRoomId) : String.valueOf(SettingManager.getInstance().getSponsorRoomId());
                        parent.mAgoraController.switchToAgoraPK((int) parent.mPlayerLinkManager.linkingUserId, remoteRoomId);
                    }
                }
                // Recovery runs once per flag: only in state 3, while the guest info is hidden and
                // no recovery is in progress.
                if (parent.mLinkGuestInfo.getVisibility() != View.VISIBLE
                        && !parent.mRecovering && mLiveRoomState.lineLivePkState == 3) {
                    // Set before building the new link manager, so heartbeats that arrive before
                    // the line record loads do not create another one.
                    parent.mRecovering = true;
                    parent.mPlayerLinkManager = new LivePlayerLinkManager(parent, parent.mMainView,
                            (int) parent.mLiveRoomInfo.id, parent.callback);

                    parent.mPlayerLinkManager.getLineRecord(parent.mLiveRoomInfo.playerId, parent.mLiveRoomInfo.id);
                }
            } else {
                // Leaving the PK states (0 or 2) hides the guest info panel.
                if (parent.mLinkGuestInfo != null && parent.mLinkGuestInfo.getVisibility() == View.VISIBLE) {
                    parent.mLinkGuestInfo.setVisibility(View.GONE);
                }
            }
        }
    }

    private String message;

}
