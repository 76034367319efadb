package com.obvadex.renren.android.live;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverGiftStarDetailFragment;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameStateUtils;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.landscape.LiveVideoUIManager;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.switchOrientation.CommentFragment;
import com.obvadex.renren.android.live.switchOrientation.OnInputLayoutChangeListener;
import com.obvadex.renren.android.live.switchOrientation.OnSoftInputWithDifferListener;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;

/**
 * Base fragment for a viewer's live room. It swaps the room overlay between the soft-input layout
 * and the normal layout, handles portrait and landscape switches, places the "more" popup and runs
 * the exit flow. It also receives the short-video recorder's contract callbacks.
 */
public class BaseLiveRoomFragment extends BaseFragment implements
        View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {
    private ImageView ImageView;
    public LiveVideoActivity mActivity;
    public LinearLayout commentText_bg;
    public FrameLayout giftListView;
    public EditText commentText;
    public LinearLayout commentDisplayLayout;
    private RelativeLayout mOperationAndGameLayout;
    public LiveGuessGameViewHelperForViewer mGameViewHelper;
    private SelectorImageView mGiftBtn;
    private CommonHeadImageView mHostHeadIamge;
    private ImageView mCloseBtn;
    private ImageView mMoreOperationBtn;
    private ImageView mShareBtn;
    private LinearLayout mMoreOperationLayout;
    private PopupWindow mPopupWindow;
    private RelativeLayout giftLovestLayout;
    private RelativeLayout weekStarRankLayout;
    private SelectorTextView showSoftInputBtn;
    private RelativeLayout vodSeedBarLayout;
    public boolean isPlaySuccess = false;
    public boolean isVod = false;
    protected LiveVisitorManager mLiveVisitorManager;
    private long lovestGiftId;
    private String lovestGiftName;
    private GiftBarrageView noticeContainerView;
    private GiftBarrageView noticeContainerView1;
    private RelativeLayout noticeLayout;
    private RelativeLayout noticeLayout1;
    private LiveNoticeShowManager noticeManager;
    /**
     * 直播页面脸部表情按钮
     */
    private ImageView mEmotionView;
    /**
     * 表情布局
     */
    private RelativeLayout emotionLayout;
    private FrameLayout mGetStarLayout;
    public CommentFragment commentFragment;
    protected LiveGiftMallFragment liveGiftMallFragment = null;


    public boolean isClickMallFragmentGetStar = false;

    private boolean isResetComment = false;
    private boolean isBack = false;
    private boolean isShowGetStarLayout = false;
    public boolean isGetStarTextClick = false;
    private GiftBarrageView containerView;
    private RelativeLayout mFocusGuideView;
    protected boolean mIsForRegDemo;
    protected LiveVideoShortVideoRecorderManager mLiveVideoShortVideoRecorderManager;
    private RenrenConceptDialog mExitDuringConnectionDialog;
    OnInputLayoutChangeListener mOnInputLayoutChangeListener;
    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private LiveVipSetCommentColor liveVipSetCommentColor;
    private StarDustUtils mStarDustUtils;
    private LiveVideoUIManager mLiveVideoUIManager;
    private FrameLayout mGetFreeTreasureBoxLayout;//免费领宝箱关注布局
    public boolean isSoftInputOpen = false;
    public boolean isEmotionHide = false;
    public boolean isVisiable = true;
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    public boolean isPortrait = true;

    private void initListenersBeforeAddUser() {
        mHostHeadIamge.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        // The recorder manager, when present, is registered before the room's own listener.
        // mOnInputLayoutChangeListener itself is used without a null check.
        if (mLiveVideoShortVideoRecorderManager != null) {
            mOnInputLayoutChangeListener.addDoForInputShowOrHiddenListener(mLiveVideoShortVideoRecorderManager);
        }

        mOnInputLayoutChangeListener.addDoForInputShowOrHiddenListener(new OnSoftInputWithDifferListener() {
            @Override
            public void isOpen(int height) {
                if (isShowGetStarLayout) {
                    mGetStarLayout.setVisibility(View.GONE);
                }

                if (getIsNeedShowFreeTreasureBoxTip()) {
                    mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                }

                if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.hideConnectionView();
                }
                setViewVisible(true);
                isSoftInputOpen = true;
                handleSoftInputOperation(height);
                giftListView.setVisibility(View.INVISIBLE);
                containerView.setVisibility(View.GONE);
                noticeContainerView.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
                noticeContainerView1.setVisibility(View.GONE);
                noticeLayout1.setVisibility(View.GONE);
                // The input bar shows only in portrait, when input was not opened from a get-star
                // click, and while no recorder dialog is showing.
                if ((isGetStarTextClick || isClickMallFragmentGetStar) == false && isPortrait) {

                    if (mLiveVideoShortVideoRecorderManager == null || mLiveVideoShortVideoRecorderManager.isDialogShowing() == false) {
                        commentText_bg
                                .setVisibility(View.VISIBLE);
                    }
                }

                if (isVod == false) {
                    setCommentHintText();
                    commentText.setVisibility(View.VISIBLE);
                    commentText.setFocusable(true);
                    commentText.setFocusableInTouchMode(true);
                    commentText.requestFocus();
                    mOperationAndGameLayout.setVisibility(View.INVISIBLE);
                    // 65dp bottom margin keeps the comment list clear of the input bar in live
                    // mode.
                    adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(65));
                } else {
                    commentText.setFocusable(true);
                    commentText.setFocusableInTouchMode(true);
                    commentText.requestFocus();
                    vodSeedBarLayout.setVisibility(View.GONE);
                    commentDisplayLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.
                            getLayoutParams();
                    // In VOD the comment list is pinned above the input bar while typing, since
                    // the seek bar is gone.
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.commentText_bg);
                    commentDisplayLayout.setLayoutParams(layoutParams);
                }
                // Only layouts not already GONE are hidden, and as INVISIBLE, so closeInputEvent
                // can tell which ones to restore. A GONE layout stays GONE across the input cycle.
                if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE) {
                    giftLovestLayout.setVisibility(View.INVISIBLE);
                }
                if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE) {
                    weekStarRankLayout.setVisibility(View.INVISIBLE);
                }
                showWhenSoftInputOpen(isSoftInputOpen);
                mCloseBtn.setVisibility(View.GONE);
                showSoftInputBtn.setVisibility(View.GONE);

                if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
                    mFocusGuideView.setVisibility(View.GONE);
                }
                if (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE) {
                    emotionLayout.setVisibility(View.GONE);
                    mEmotionView.setImageResource(R.drawable.live_room_emotion_button);
                }
            }

            @Override
            public void isClosed() {
                closeInputEvent();
            }

            @Override
            public void switchToLandscape() {
                isSoftInputOpen = false;
                // Landscape pans the window for the keyboard, while portrait resizes it instead.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                // Game-joiner and notice states are copied into the UI manager before the switch
                // so it can lay those views out for the new orientation.
                if (mLiveVideoUIManager != null) {
                    if (mGameViewHelper != null) {
                        mLiveVideoUIManager.initIsGameJoinerState(mGameViewHelper.isGameJoiner);
                    }
                    if (noticeManager != null) {
                        mLiveVideoUIManager.initIsNoticeShowState(noticeManager.isNoticeViewShowing);
                    }
                    mLiveVideoUIManager.switch2Landscape();
                }
                relayoutForLandscapeVideo(true);
            }

            @Override
            public void switchToPortrait() {
                isSoftInputOpen = false;
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (mLiveVideoUIManager != null) {
                    if (mGameViewHelper != null) {
                        mLiveVideoUIManager.initIsGameJoinerState(mGameViewHelper.isGameJoiner);
                    }
                    if (noticeManager != null) {
                        mLiveVideoUIManager.initIsNoticeShowState(noticeManager.isNoticeViewShowing);
                    }
                    mLiveVideoUIManager.switch2Portrait();
                }

                // The video is relaid for portrait only when sourceState is 1; otherwise the
                // current layout is kept.
                if (mLiveRoomInfo.sourceState == 1) {
                    relayoutForLandscapeVideo(false);
                }
            }

            @Override
            public void isLandscapeInputSoftOpen() {

            }

            @Override
            public void isLandscapeInputSoftClose() {
                // Closing the keyboard in landscape also dismisses the comment dialog.
                if (commentFragment != null) {
                    commentFragment.dismiss();

                }
            }
        });

    }

    public void closeInputEvent() {
        isSoftInputOpen = false;

        // isSoftInputOpen is cleared before this return, so the flag is false even when the layout
        // restore is skipped while isEmotionHide is set.
        if (isEmotionHide) {
            return;
        }

        if (isResetComment) {
            commentDisplayLayout.setAlpha(1);
            isResetComment = false;
        }
        // One-shot flag: the mall fragment is reopened once after input closes, then the flag is
        // reset.
        if (isClickMallFragmentGetStar) {
            if (liveGiftMallFragment != null) {
                liveGiftMallFragment.showMallFragment();
            }
            isClickMallFragmentGetStar = false;
        }
        setViewVisible(false);
        handleSoftInputOperation(0);

        giftListView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.VISIBLE);
        if (noticeManager != null && noticeManager.isNoticeViewShowing) {
            noticeContainerView.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeContainerView.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
        }

        if (noticeManager != null && noticeManager.isNoticeViewShowing1) {
            noticeContainerView1.setVisibility(View.VISIBLE);
            noticeLayout1.setVisibility(View.VISIBLE);

        } else {
            noticeContainerView1.setVisibility(View.GONE);
            noticeLayout1.setVisibility(View.GONE);
        }

        if (mConnectionHelperForViewer != null) {
            mConnectionHelperForViewer.showConnectionView();
        }

        commentText_bg
                .setVisibility(View.INVISIBLE);
        if (isVod == false) {
            commentText.setVisibility(View.INVISIBLE);
            commentText.setFocusableInTouchMode(false);
            commentText.setFocusable(false);
            commentText.clearFocus();
            mOperationAndGameLayout.setVisibility(View.VISIBLE);

            // A running guess game (non-zero id, not GAME_OVER) shows its layout, so comments are
            // lifted to 178dp instead of the usual 65dp.
            if (mGameViewHelper != null && (mGameViewHelper.mGameId) != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {
                mGameViewHelper.mGameLayout.setVisibility(View.VISIBLE);
                adjustCommentDisplayLayoutMargin(0, 0, 0,
                        Methods.computePixelsWithDensity(178));
            } else {
                if (mGameViewHelper != null) {
                    mGameViewHelper.mGameLayout.setVisibility(View.GONE);
                }
                adjustCommentDisplayLayoutMargin(0, 0, 0,
                        Methods.computePixelsWithDensity(65));
            }
        } else {
            commentText.setFocusableInTouchMode(false);
            commentText.setFocusable(false);
            commentText.clearFocus();
            vodSeedBarLayout.setVisibility(View.VISIBLE);
            vodSeedBarLayout.setVisibility(View.GONE);
            vodSeedBarLayout.setVisibility(View.VISIBLE);
            commentDisplayLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.
                    getLayoutParams();
            // In VOD the comment list is anchored above the operation bar again, replacing the
            // ABOVE commentText_bg rule set in isOpen.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.operation_bar_layout);
            layoutParams.bottomMargin = DisplayUtil.dip2px(10);
            commentDisplayLayout.setLayoutParams(layoutParams);
        }

        // Mirrors isOpen: an INVISIBLE layout is restored only while the overlay is visible, and a
        // GONE one is left alone.
        if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE && isVisiable) {
            giftLovestLayout.setVisibility(View.VISIBLE);
        }
        if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE && isVisiable) {
            weekStarRankLayout.setVisibility(View.VISIBLE);
        }
        mCloseBtn.setVisibility(View.VISIBLE);
        // Get-star is restored only when its flag is set, the overlay is visible, the gift button
        // is visible and stars can be claimed. mStarDustUtils is read here without a null check.
        if (isShowGetStarLayout && isVisiable && mGiftBtn.getVisibility() == View.VISIBLE && mStarDustUtils.canGetStar) {
            mGetStarLayout.setVisibility(View.VISIBLE);
        }

        if (getIsNeedShowFreeTreasureBoxTip() && isVisiable && mGiftBtn.getVisibility() == View.VISIBLE) {
            mGetFreeTreasureBoxLayout.setVisibility(View.VISIBLE);
        }

        // When the overlay is hidden, the input button stays as is and the share button is made
        // INVISIBLE.
        if (isVisiable) {
            showSoftInputBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.INVISIBLE);
        }
        if (liveVipSetCommentColor != null && liveVipSetCommentColor.showFlag) {
            liveVipSetCommentColor.dismissColorSet();
        }
        // Passes false, because isSoftInputOpen was cleared at the top of this method.
        showWhenSoftInputOpen(isSoftInputOpen);
    }

    /**
     * 最重要的贡献榜点击事件
     */
    private void onLovestGiftLayoutOnClick() {
        // Ids of 0 or below mean no gift, so the click does nothing.
        if (lovestGiftId > 0) {
            OpLog.For("Bl").lp("Cd").submit();
            DiscoverGiftStarDetailFragment.show(mActivity, lovestGiftId, lovestGiftName, 1);
        }
    }

    private void onClickMoreOperationBtn(View view) {
        if (mMoreOperationBtn != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0]; // 获取moreButton在屏幕中的坐标
            int y = location[1];
            mMoreOperationBtn.setSelected(true);
            // A 0 spec is MeasureSpec.UNSPECIFIED, so this yields the layout's natural
            // wrap-content height before it is shown.
            mMoreOperationLayout.measure(0, 0); // 计算mMoreOperationLayout的高度
            int mparaHeight = mMoreOperationLayout.getMeasuredHeight();

            ImageView image = (ImageView) mMoreOperationLayout.findViewById(R.id.pos_point);
            image.measure(0, 0);
            int imageWidth = image.getMeasuredWidth();
            LinearLayout.LayoutParams imagePara = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 把pos_point的图片放在更多操作的中心点
            imagePara.leftMargin = x + view.getWidth() / 2 - imageWidth / 2;
            image.setLayoutParams(imagePara);

            LinearLayout moreLayout = (LinearLayout) mMoreOperationLayout.findViewById(R.id.more_layout);
            int showButtonNum = 0;
            int buttonNumber = moreLayout.getChildCount();
            // 计算可见按钮的个数
            for (int i = 0; i < buttonNumber; i++) {
                View button = moreLayout.getChildAt(i);
                if (button.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 按钮向右边对齐显示出来
            layoutParams.leftMargin = (Variables.screenWidthForPortrait - showButtonNum
                    * DisplayUtil.dip2px(72) - DisplayUtil.dip2px(55));
            moreLayout.setLayoutParams(layoutParams);

            // Popup y is the button's screen top minus the popup's measured height minus 10dp, so
            // the popup sits just above the button. For example, y=1800, height=300 and 10dp=30px
            // give 1470.
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0,
                    y - mparaHeight - Methods.computePixelsWithDensity(10));
        }

    }

    private void onClickCloseBtn() {
        // Statistics are sent on exit only for a live stream whose playback never succeeded.
        if (!isPlaySuccess && !isVod) {
            dataLiveStatistics();
        }
        // Three exit paths: a joined, running guess game asks first, an active connection asks
        // first, and otherwise the room closes at once.
        if (mGameViewHelper != null && mGameViewHelper.isGameJoiner && mGameViewHelper.isGameIng) {
            // Dialogs are built once and reused on later taps.
            if (mGameViewHelper.mExitDuringGamingDialog == null) {
                mGameViewHelper.mExitDuringGamingDialog = new RenrenConceptDialog.Builder(getActivity())
                        .setMessage("猜词游戏进行中，请不要退出直播。")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setNegativeButton("关闭直播", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isBack = true;
                                Variables.showLiveFloatId = 0;
                                doLogInfo();
                                videoDestroy();
                                // The player action sent depends on whether the game is in
                                // GAME_ASK.
                                if (mGameViewHelper.mGameState == LiveGuessGameStateUtils.GAMESTATE.GAME_ASK) {
                                    mGameViewHelper.sendPlayerAction(1, false);
                                } else {
                                    mGameViewHelper.sendPlayerAction(2, false);
                                    if (mConnectionHelperForViewer != null) {
                                        mConnectionHelperForViewer.connectionStopped(true);
                                    }

                                }
                            }
                        })
                        .setPositiveButton("继续游戏", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mGameViewHelper.mExitDuringGamingDialog.dismiss();
                            }
                        })
                        .create();
            }
            mGameViewHelper.mExitDuringGamingDialog.show();


        } else if (mConnectionHelperForViewer != null && mConnectionHelperForViewer.isConnecting) {
            if (mExitDuringConnectionDialog == null) {
                mExitDuringConnectionDialog = new RenrenConceptDialog.Builder(getActivity())
                        .setMessage("连线直播进行中，请不要退出直播。")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setNegativeButton("关闭直播", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isBack = true;
                                Variables.showLiveFloatId = 0;
                                doLogInfo();
                                videoDestroy();
                                // Same teardown as the direct-exit path below, run after the user
                                // confirms leaving the connection.
                                mLiveVisitorManager.showFeedTab();
                                deleteRoomUser();
                                if (mIsForRegDemo) {
                                    OpLog.For("Bl").lp("Cb").submit();
                                }
                                hideSoftInput();
                                if (mConnectionHelperForViewer != null) {
                                    mConnectionHelperForViewer.connectionStopped(true);
                                }
                                mActivity.finish();
                            }
                        })
                        .setPositiveButton("继续连线", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mExitDuringConnectionDialog.dismiss();
                            }
                        })
                        .create();
            }
            mExitDuringConnectionDialog.show();
        } else {
            // Teardown order: mark back, clear the float id, log, destroy video, show the feed
            // tab, remove the room user, hide input, stop any connection, then finish the
            // activity.
            isBack = true;
            Variables.showLiveFloatId = 0;
            doLogInfo();
            videoDestroy();
            mLiveVisitorManager.showFeedTab();
            deleteRoomUser();
            if (mIsForRegDemo) {
                OpLog.For("Bl").lp("Cb").submit();
            }
            hideSoftInput();
            if (mConnectionHelperForViewer != null) {
                mConnectionHelperForViewer.connectionStopped(true);
            }
            mActivity.finish();
        }
    }

}
