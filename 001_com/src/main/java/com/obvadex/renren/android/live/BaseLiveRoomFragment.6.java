package com.obvadex.renren.android.live;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.activity.LiveRoomActivityManager;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameStateUtils;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.manager.LiveRoomGetFreeTreasureBoxHelp;
import com.obvadex.renren.android.live.operateActivity.christmas.wishList.WishListManager;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerForKS;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import java.lang.ref.WeakReference;

/**
 * Base for the live and replay room screens. It holds the overlay views and the managers behind
 * them, and isShowSth switches the whole overlay on or off.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {

    /**
     * True for a recorded replay. In that case the seek bar is toggled instead of the live-only
     * gift bubble, game, connection and capture controls.
     */
    public boolean isVod = false;


    private  View mCapLayout;
    private ImageView mMoreOperationBtn;
    public LinearLayout commentDisplayLayout;
    public LiveCommentManager commentManager;
    private ImageView mCloseBtn;
    private RelativeLayout mFocusGuideView;
    //弹窗
    private PopupWindow mPopupWindow;

    //左串右存1号
    private GiftBarrageView containerView;
    private GiftBarrageView noticeContainerView;
    //左串右存2号
    private GiftBarrageView noticeContainerView1;
    //存放左串右存视图的布局
    private RelativeLayout noticeLayout;
    //存放左串右存的布局第二个
    private RelativeLayout noticeLayout1;
    private LiveNoticeShowManager noticeManager;
    private LinearLayout videoLiveAudiencesListLayout;
    //查看连接按钮
    private LinearLayout mConnectLayout;
    //连接
    private View mConnectionLayout;
    //右边的活动图片
    private AutoAttachRecyclingImageView mLiveActivityIv;
    //右边的活动图片
    private AutoAttachRecyclingImageView mLiveTreasureBoxActivityIv;
    private LinearLayout mTotalGiftLayout;
    //礼物View
    private SelectorImageView mGiftBtn;
    //分享View
    private ImageView mShareBtn;
    public ImageView mScreenSwitchBtn;
    //游戏按钮和游戏界面
    public LiveGuessGameViewHelperForViewer mGameViewHelper;
    /**
     * In this mode isShowSth only touches the seek bar and the close button, and initLiveRoomData
     * skips the like count.
     */
    protected boolean mIsForRegDemo;
    //保存视频录制view的manager
    protected LiveVideoShortVideoRecorderManager mLiveVideoShortVideoRecorderManager;
    //直播间红包相关
    private boolean mHaveRedPacket;
    private RelativeLayout vodSeedBarLayout;
    public FrameLayout giftListView;
    public LiveGiftShowManager liveGiftShowManager;
    private RelativeLayout weekStarRankLayout;
    private FrameLayout live_pack_layout;

    public LiveVideoActivity mActivity;

    private SelectorTextView showSoftInputBtn;
    public FrameLayout liveChat;

    private LiveRoomActivityManager liveRoomActivityManager;
    private ChristmasActivityManager christmasActivityManager;
    public WishListManager mWishListManager;

    ///名片展示
    public View mNameCard;


    private RelativeLayout giftLovestLayout;

    private AutoAttachRecyclingImageView renrenguoRedEnvelope;

    private FrameLayout mGetStarLayout;

    ///礼物红点提醒
    private ImageView mRedBubbleForGift;

    //获取免费宝箱
    private FrameLayout mGetFreeTreasureBoxLayout;
    //免费宝箱帮组类
    private LiveRoomGetFreeTreasureBoxHelp getFreeTreasureBoxHelp;

    private StarDustUtils mStarDustUtils;

    //刷新布局页面的handler
    private Handler mHandler = new LiveHandler(new WeakReference<>(this));

    /**
     * While true, showing the overlay does not bring back mTotalGiftLayout.
     */
    public boolean isSoftInputOpen = false;
    /**
     * Set at construction, so initLiveHeart can read its id and playerId without a null check.
     */
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();

    /**
     * Shows (true) or hides (false) the room overlay. Hidden controls mostly become INVISIBLE so
     * the layout keeps its size. Several views already GONE stay GONE, so features that are
     * switched off do not reappear.
     */
    public void isShowSth(boolean isChecked) {
        if (mIsForRegDemo) {
            if (isChecked) {
                if (vodSeedBarLayout != null) {
                    vodSeedBarLayout.setVisibility(View.VISIBLE);
                }
                mCloseBtn.setVisibility(View.VISIBLE);
            } else {
                if (vodSeedBarLayout != null) {
                    vodSeedBarLayout.setVisibility(View.INVISIBLE);
                }
                mCloseBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            //展示或隐藏圣诞活动页面
            if (christmasActivityManager != null) {
                christmasActivityManager.showOrHide(isChecked);
            }
            if (mWishListManager != null) {
                mWishListManager.isShow(isChecked);
            }
            if (liveRoomActivityManager != null) {
                liveRoomActivityManager.showOrHide(isChecked);
            }

            if (isChecked) {
                mCloseBtn.setVisibility(View.VISIBLE);

                //评论动画显示
                if (commentManager != null && commentManager.mLiveComingViewManager != null) {
                    commentManager.mLiveComingViewManager.show();
                }
                videoLiveAudiencesListLayout.setVisibility(View.VISIBLE);
                //公聊窗口显示
                commentDisplayLayout.setVisibility(View.VISIBLE);
                //礼物动画是否显示
                giftListView.setVisibility(View.VISIBLE);
                //左串右存
                containerView.setVisibility(View.VISIBLE);
                //左串右存
                if (noticeManager != null && noticeManager.isNoticeViewShowing) {
                    noticeContainerView.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeContainerView.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                }
                //第二个左串右存布局
                if (noticeManager != null && noticeManager.isNoticeViewShowing1) {
                    noticeContainerView1.setVisibility(View.VISIBLE);
                    noticeLayout1.setVisibility(View.VISIBLE);
                } else {
                    noticeContainerView1.setVisibility(View.GONE);
                    noticeLayout1.setVisibility(View.GONE);
                }

                if (liveGiftShowManager != null && liveGiftShowManager.isGiftPackShow()) {
                    live_pack_layout.setVisibility(View.VISIBLE);
                }
                // Only a GONE name card is restored, and the hide branch only hides a VISIBLE one;
                // a card left INVISIBLE is never touched.
                if (mNameCard.getVisibility() == View.GONE) {
                    mNameCard.setVisibility(View.VISIBLE);
                }

                if (mLiveActivityIv != null) {
                    mLiveActivityIv.setVisibility(View.VISIBLE);
                }
                if (mLiveTreasureBoxActivityIv != null) {
                    mLiveTreasureBoxActivityIv.setVisibility(View.VISIBLE);
                }
                if (liveChat != null) {
                    liveChat.setVisibility(View.VISIBLE);
                }
                if (showSoftInputBtn != null) {
                    showSoftInputBtn.setVisibility(View.VISIBLE);
                }
                if (mGiftBtn != null) {
                    mGiftBtn.setVisibility(View.VISIBLE);
                }
                if (mShareBtn != null) {
                    mShareBtn.setVisibility(View.VISIBLE);
                }
                // This runs only when a red packet is present.
                if (renrenguoRedEnvelope != null && mHaveRedPacket) {
                    renrenguoRedEnvelope.setVisibility(View.GONE);
                }
                // The switch button is only touched when its tag marks a landscape stream. In
                // other orientations its visibility is left as set elsewhere.
                if (mScreenSwitchBtn != null && LiveVideoUtils.ObjectToInteger(mScreenSwitchBtn.getTag()) == LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE) {
                    mScreenSwitchBtn.setVisibility(View.VISIBLE);
                }

                if (mMoreOperationBtn != null) {
                    mMoreOperationBtn.setVisibility(View.VISIBLE);
                }
                if (isVod) {
                    if (vodSeedBarLayout != null) {
                        vodSeedBarLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mRedBubbleForGift != null) {
                        if (SettingManager.getInstance().getShowRedBubbleForGift()) {
                            mRedBubbleForGift.setVisibility(View.VISIBLE);
                        } else {
                            mRedBubbleForGift.setVisibility(View.GONE);
                        }
                    }


                    // The game button returns only when a game exists (id not 0) and has not
                    // reached GAME_OVER.
                    if (mGameViewHelper != null && mGameViewHelper.mGameBtn != null && mGameViewHelper.mGameId != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {
                        mGameViewHelper.mGameBtn.setVisibility(View.VISIBLE);
                    }

                    // The game panel is driven only for viewers who have not joined. The comment
                    // list bottom margin is 178 with the panel open and 65 with it closed, each
                    // passed through computePixelsWithDensity, so the comment list moves with the
                    // panel.
                    if (mGameViewHelper != null && !mGameViewHelper.isGameJoiner && mGameViewHelper.mGameLayout != null && mGameViewHelper.mGameId != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {

                        if (mGameViewHelper.isSelectGameBtn) {
                            mGameViewHelper.mGameBtn.setSelected(true);
                            mGameViewHelper.mGameBtn.setBackgroundResource(R.drawable.game_icon_selected);
                            mGameViewHelper.mGameLayout.setVisibility(View.VISIBLE);
                            adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(178));
                        } else {
                            mGameViewHelper.mGameBtn.setSelected(false);
                            mGameViewHelper.mGameLayout.setVisibility(View.GONE);
                            mGameViewHelper.mGameBtn.setBackgroundResource(R.drawable.video_live_show_game_button_selector);
                            adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(65));
                        }
                    }
                    // Acts only on a real visibility change. The layout is made visible before the
                    // popup is dismissed and the more-operation handler rerun, so that handler
                    // sees the new state.
                    if (mConnectionLayout != null && isOpenConnectionFunction) {
                        if (mConnectionLayout.getVisibility() != View.VISIBLE) {
                            mConnectionLayout.setVisibility(View.VISIBLE);
                            if (mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();//隐藏掉弹出窗口
                                onClickMoreOperationBtn(mMoreOperationBtn);

                            }
                        }
                    }
                    if (mLiveVideoShortVideoRecorderManager != null && mCapLayout != null) {
                        mCapLayout.setVisibility(View.VISIBLE);
                    }


                }
                // GONE marks the total-gift bar as off and is never overridden here. The bar also
                // stays hidden while the soft keyboard is open.
                if (mTotalGiftLayout != null && mTotalGiftLayout.getVisibility() != View.GONE&&!isSoftInputOpen) {
                    mTotalGiftLayout.setVisibility(View.VISIBLE);
                }

                if (mConnectLayout != null) {
                    mConnectLayout.setVisibility(View.VISIBLE);
                }
                // Same rule as the total-gift bar: a GONE layout is left GONE, only an INVISIBLE
                // one is restored.
                if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE) {
                    giftLovestLayout.setVisibility(View.VISIBLE);
                }
                if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE) {
                    weekStarRankLayout.setVisibility(View.VISIBLE);
                }
                //如果获取星夷的高度存在，且获取星夷布局被显示出来的情况，则改变显示高度
                if (mGetStarLayout != null && isShowGetStarLayout && mGiftBtn.getVisibility() == View.VISIBLE) {
                    changeGetStarLayoutLocation();
                }
                //获取免费宝箱布局
                if (mGetFreeTreasureBoxLayout != null && getIsNeedShowFreeTreasureBoxTip() && mGiftBtn.getVisibility() == View.VISIBLE) {
                    changeGetFreeTreasureBoxLayoutLocation(false);
                }
            } else {
                // The coming-view manager is dismissed twice in this branch; a second dismiss
                // follows below.
                if (commentManager != null && commentManager.mLiveComingViewManager != null) {
                    commentManager.mLiveComingViewManager.dismiss();
                }
                videoLiveAudiencesListLayout.setVisibility(View.INVISIBLE);
                //隐藏公聊窗口
                commentDisplayLayout.setVisibility(View.INVISIBLE);
                //评论动画隐藏
                if (commentManager != null && commentManager.mLiveComingViewManager != null) {
                    commentManager.mLiveComingViewManager.dismiss();
                }
                //隐藏礼物
                giftListView.setVisibility(View.INVISIBLE);
                //隐藏礼物
                live_pack_layout.setVisibility(View.INVISIBLE);
                //隐藏左串右存
                containerView.setVisibility(View.GONE);
                // Both notice rows are hidden regardless of the notice manager flags; the show
                // branch restores them from those flags.
                noticeContainerView.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
                noticeContainerView1.setVisibility(View.GONE);
                noticeLayout1.setVisibility(View.GONE);

                if (mNameCard.getVisibility() == View.VISIBLE) {
                    mNameCard.setVisibility(View.GONE);
                }
                if (mMoreOperationBtn != null) {
                    mMoreOperationBtn.setVisibility(View.INVISIBLE);
                }
                if (liveChat != null) {
                    liveChat.setVisibility(View.INVISIBLE);
                }
                if (showSoftInputBtn != null) {
                    showSoftInputBtn.setVisibility(View.INVISIBLE);
                }
                if (renrenguoRedEnvelope != null) {
                    renrenguoRedEnvelope.setVisibility(View.GONE);
                }
                if (mGiftBtn != null) {
                    mGiftBtn.setVisibility(View.INVISIBLE);
                }
                if (mShareBtn != null) {
                    mShareBtn.setVisibility(View.INVISIBLE);
                }

                if (mScreenSwitchBtn != null && LiveVideoUtils.ObjectToInteger(mScreenSwitchBtn.getTag()) == LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE) {
                    mScreenSwitchBtn.setVisibility(View.GONE);
                }
                if (isVod) {
                    if (vodSeedBarLayout != null) {
                        vodSeedBarLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mRedBubbleForGift != null) {
                        mRedBubbleForGift.setVisibility(View.INVISIBLE);
                    }
                    if (mGameViewHelper != null && mGameViewHelper.mGameBtn != null) {
                        mGameViewHelper.mGameBtn.setVisibility(View.GONE);
                    }

                    if (mGameViewHelper != null && !mGameViewHelper.isGameJoiner && mGameViewHelper.mGameLayout != null) {
                        mGameViewHelper.mGameLayout.setVisibility(View.GONE);
                    }

                    // Mirror of the show branch: the layout is hidden first, then the popup is
                    // dismissed and the handler rerun.
                    if (mConnectionLayout != null && isOpenConnectionFunction) {
                        if (mConnectionLayout.getVisibility() == View.VISIBLE) {
                            mConnectionLayout.setVisibility(View.INVISIBLE);
                            if (mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();//隐藏掉弹出窗口
                                onClickMoreOperationBtn(mMoreOperationBtn);

                            }
                        }
                    }
                    if (mLiveVideoShortVideoRecorderManager != null && mCapLayout != null) {
                        mCapLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // INVISIBLE rather than GONE so the bar is restored on the next show. A bar
                // already GONE stays GONE.
                if (mTotalGiftLayout != null && mTotalGiftLayout.getVisibility() != View.GONE) {
                    mTotalGiftLayout.setVisibility(View.INVISIBLE);
                }
                if (mConnectLayout != null) {
                    mConnectLayout.setVisibility(View.INVISIBLE);
                }
                if (mLiveActivityIv != null) {
                    mLiveActivityIv.setVisibility(View.GONE);
                }
                if (mLiveTreasureBoxActivityIv != null) {
                    mLiveTreasureBoxActivityIv.setVisibility(View.GONE);
                }
                if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE) {
                    giftLovestLayout.setVisibility(View.INVISIBLE);
                }

                if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE) {
                    weekStarRankLayout.setVisibility(View.INVISIBLE);
                }
                // The get-star and free-box layouts are set GONE here. The show branch brings them
                // back only through the reposition calls.
                if (mGetStarLayout != null && isShowGetStarLayout) {
                    mGetStarLayout.setVisibility(View.GONE);
                }
                if (mGetFreeTreasureBoxLayout != null && mGetFreeTreasureBoxLayout.getVisibility() == View.VISIBLE) {
                    mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                }
                // The follow guide is hidden here but never shown again by the show branch.
                if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
                    mFocusGuideView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Sets up a room from the launch extras. getExtras runs first because the later steps read the
     * fields it fills.
     */
    public void initLiveRoomData(Bundle extras) {
        //获取外部传入参数
        getExtras(extras);

        if (!mIsForRegDemo) {
            initLikeCount();
        }

        initBindListeners();
        initListenersAfterAddUser();
        // 初始化评论控制器
        initCommentManager();

        initNoticeManager();

        // The free treasure-box helper is created only for a logged-in user, so
        // getFreeTreasureBoxHelp can stay null for guests. Its enter-room timer starts right after
        // creation.
        if (SettingManager.getInstance().isLogin()) {
            //免费宝箱定时器
            initFreeTreasureBoxHelp();
            getFreeTreasureBoxHelp.launchEnterRoomTimer();
        }

        // Kept after initCommentManager, whose result it follows on.
        doAfterCommentManager();
        initLiveHeart();

        // StarDustUtils is created once and kept across calls; only its countdown and room entry
        // are redone.
        if (mStarDustUtils == null) {
            mStarDustUtils = new StarDustUtils(mActivity);
        }
        mStarDustUtils.setTimeDown(getTimeDown());
        mStarDustUtils.enterLiveRoom(false);
    }

    private boolean isLiveHeartInited = false;
    private boolean isOpenConnectionFunction = false;

    /**
     * Creates a new LiveHeart on every call and replaces mLiveHeart. It then starts it and
     * registers the room info receiver.
     */
    public void initLiveHeart() {
        mLiveHeart = new LiveHeart(mHandler, mActivity);
        if (mGameViewHelper != null) {
            // The user and player ids are narrowed to int by the cast. Without a game helper the
            // game id passed is 0.
            mLiveHeart.init(mLiveRoomInfo.id, (int) Variables.user_id, mGameViewHelper.mGameId, (int) mLiveRoomInfo.playerId);
        } else {
            mLiveHeart.init(mLiveRoomInfo.id, (int) Variables.user_id, 0L, (int) mLiveRoomInfo.playerId);
        }
        mLiveHeart.start();
        // Set only after start() has returned.
        isLiveHeartInited = true;
        initLiveRoomInfoReceiver();
    }

    public LiveHeart mLiveHeart;

    private boolean isShowGetStarLayout = false;

}
