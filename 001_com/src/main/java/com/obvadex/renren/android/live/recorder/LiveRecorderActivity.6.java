package com.obvadex.renren.android.live.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.AnimationUtil;
import com.obvadex.renren.android.live.CommonGrabGiftUtils;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveHeart;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.ApngAnimationUtil;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameJoinerHelper;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForRecorder;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForPK;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.operateActivity.christmas.wishList.WishListManager;
import com.obvadex.renren.android.live.redenvelope.RedEnvelopeShowAnimUtils;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播录制的Activity
 */
public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext, OnLiveRecorderCallback, OnKSYLiveCallerCallback {



    private LinearLayout mOuterLayout;    // 全屏时的外层layout
    private View outerLayoutEmpty;        // 窗口外的一块空白区域（弹窗展示时控制弹窗的展示与消失的view）
    private LinearLayout mGiftLayout;    // 礼物功能列表
    private PopupWindow mLinkAndPKPopWin;
    private LinearLayout mLinkAndPKPopWinLayout;

    private RelativeLayout noticeLayout;// 公告layout
    private LinearLayout commentDisplayLayout;
    private View mFontBtn;// 聊天模式
    private LiveCommentManager commentManager;    // 弹幕管理对象

    public AutoAttachRecyclingImageView collegeTask;    // 大学任务

    public FrameLayout mExchangeScreenLayout;        // 房间开启PK时是否需要交换屏幕按钮

    public LiveConnectionHelperForPK mConnectHelperForPK;

    private FrameLayout mLinkAnimLayout;        // 加入连线效果view

    private ImageView mLiveLinkIcon;                // 加入连线按钮

    private ImageView pkGame;

    private FullScreenGuideView mConnectGuide;

    public ArrayList<View> viewsDismissWhenSlide = new ArrayList<View>();    // 左右滑动时需隐藏和展示的view的集合
    private AutoAttachRecyclingImageView mLiveTreasureBoxActivityIv;    // 宝箱活动入口

    private WishListManager mWishListManager;            // 直播间许愿单管理
    private RelativeLayout weekStarRankLayout;// 直播间周星榜



    private FrameLayout mGuessWordIcon;// 直播间玩法(猜词游戏)
    private FrameLayout mGameLayout;// 装载猜词游戏ui
    private RelativeLayout secondLayout;
    public LiveRoomInfo mLiveRoomInfo;        // 直播间信息
    public LiveRoomDialogHelper mLiveRoomDialogHelper;

    private int mIsShowLivePK;    // 为2则PK房间

    private FansGroupManager mFansGroupManager;

    private LivePlayerLinkManager mPlayerLinkManager;
    private LiveGuessGameViewHelperForRecorder guessLayoutUtil; // 猜词游戏业务类
    private RelativeLayout giftLovestLayout;

    private LiveNoticeShowManager noticeManager;
    private LiveGuessGameJoinerHelper mGameJoinerHelper;// 参与猜中用户广播的业务类
    private LiveGuessGameJoinerHelper.OnHeaderClickListener headClickListener;
    private CommonGrabGiftUtils commonGrabGiftUtils;

    private RedEnvelopeShowAnimUtils RedEnvelopeUtils; // 直播间红包类


    private LiveHeart mLiveHeart;// 直播间心跳


    public LiveRoomAudienceModel masterInfoModel;
    // 存贮在当前View之上需要展示的view

    private List<View> views = new ArrayList<>();
    private List<View> animationViews = new ArrayList<>();

    public boolean isVisible = true;// 用来判断公屏是不是可见状态

    // 点击的X和Y坐标值
    float lastX, lastY;

    /**
     * 收到停止连线的广播后切换到KSY直播
     */
    BroadcastReceiver stopConnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The switch is posted through runOnUiThread so the live mode change always
                    // happens on the UI thread, whatever thread delivers the broadcast.
                    mAgoraController.switchToKSYLive();
                }
            });
        }
    };

    /**
     * 展示连线和PK的弹窗
     * @param view 使用PopupWindow时候传入的view
     */
    private void onClickLinkAndPkBtn(View view) {
        if (mLiveLinkIcon != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int start_x = location[0];
            int startY = location[1];
            // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the popup content is
            // measured at its natural size before it is shown. Both popHeight and moreLayout's
            // width depend on this call.
            mLinkAndPKPopWinLayout.measure(0, 0);
            int popHeight = mLinkAndPKPopWinLayout.getMeasuredHeight();
            ImageView img = (ImageView) mLinkAndPKPopWinLayout.findViewById(R.id.pos_point);
            img.measure(0, 0);
            int imgWidth = img.getMeasuredWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // This centers the pointer image horizontally on the clicked button. For example, a
            // button at x=100 that is 60px wide, with a 20px pointer, gives 100 + 30 - 10 = 120.
            layoutParams.leftMargin = start_x + view.getWidth() / 2 - imgWidth / 2;
            img.setLayoutParams(layoutParams);

            LinearLayout moreLayout = (LinearLayout) mLinkAndPKPopWinLayout.findViewById(R.id.more_layout);
            LinearLayout.LayoutParams paramsMore = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // moreLayout is centered on the same button center. It reuses the measured width from
            // the parent measure call above.
            paramsMore.leftMargin = start_x + view.getWidth() / 2 - moreLayout.getMeasuredWidth() / 2;
            moreLayout.setLayoutParams(paramsMore);
            // The popup's top edge is placed so its bottom sits 10 density-scaled units above the
            // button. For example, startY=1800, popHeight=300 and a 3x density give 1800 - 300 -
            // 30 = 1470.
            mLinkAndPKPopWin.showAtLocation(view, Gravity.NO_GRAVITY, 0,
                    startY - popHeight - Methods.computePixelsWithDensity(10));
        }
    }

    private void showLiveRecorderPlacardGuide() {// 展示房间公告遮罩
        // For this guide a false flag means it has not been shown yet, and true is saved once it
        // is dismissed. The link and PK guides below use the opposite sense.
        if (!SettingManager.getInstance().getIsShowLivePlacardGuideMask()) {
            mConnectGuide = new FullScreenGuideView(this);
            View pv = View.inflate(this, R.layout.live_connect_guide, null);
            // The third-from-last argument is derived from the portrait screen width. A 1080px
            // screen at 3x density gives 1080 - 825 = 255px.
            mConnectGuide.addView(pv, Gravity.LEFT | Gravity.BOTTOM, DisplayUtil.dip2px(75), 0, Variables.screenWidthForPortrait - (DisplayUtil.dip2px(275)), DisplayUtil.dip2px(43), null);
            mConnectGuide.setAutoDismiss(true);
            mConnectGuide.setOnClickRootViewListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is saved both when the mask root is tapped and when the guide body
                    // is tapped, so the guide is shown only once.
                    SettingManager.getInstance().setIsShowLivePlacardGuideMask(true);
                }
            });
            pv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConnectGuide.dismiss();
                    SettingManager.getInstance().setIsShowLivePlacardGuideMask(true);
                }
            });
            mConnectGuide.show();
        }
    }

    private void showLiveRecorderLinkGuide() {// 展示连线按钮遮罩
        // This guide is only for users where Variables.isVj is set. It shows while the flag is
        // true and clears the flag once tapped.
        if (SettingManager.getInstance().getIsShowLiveLinkGuideMask() && Variables.isVj) {
            mConnectGuide = new FullScreenGuideView(this);
            View pv = View.inflate(this, R.layout.live_link_guide, null);
            mConnectGuide.addView(pv, Gravity.LEFT | Gravity.BOTTOM, DisplayUtil.dip2px(115), 0, 0, DisplayUtil.dip2px(43), null);
            mConnectGuide.setAutoDismiss(true);
            mConnectGuide.setOnClickRootViewListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SettingManager.getInstance().setIsShowLiveLinkGuideMask(false);
                }
            });
            pv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConnectGuide.dismiss();
                    SettingManager.getInstance().setIsShowLiveLinkGuideMask(false);
                }
            });
            mConnectGuide.show();
        }
    }

    private void showPKGuide() {// 展示PK按钮遮罩
        if (SettingManager.getInstance().getIsShowLivePKGuideMask()) {
            // mConnectGuide is shared by all three guides. dispatchTouchEvent only sees whichever
            // guide was created last.
            mConnectGuide = new FullScreenGuideView(this);
            // This reuses the connect guide layout and only replaces its text.
            FrameLayout layout = (FrameLayout) View.inflate(this, R.layout.live_connect_guide, null);
            TextView text = (TextView) layout.findViewById(R.id.guide_text);
            text.setText("来好友PK吧，一起播更有趣~");
            mConnectGuide.addView(layout, Gravity.LEFT | Gravity.BOTTOM, DisplayUtil.dip2px(30), 0, 0, DisplayUtil.dip2px(43), null);
            mConnectGuide.setAutoDismiss(true);
            mConnectGuide.setOnClickRootViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingManager.getInstance().setIsShowLivePKGuideMask(false);
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConnectGuide.dismiss();
                    SettingManager.getInstance().setIsShowLivePKGuideMask(false);
                }
            });
            mConnectGuide.show();
        }
    }

    /**
     * 根据显示的view来设置弹幕距离底部距离的大小
     *
     **/
    public void dismissCommentBottomMargin(int visibility) {
        // The comment area sits 10 density-scaled units above a visible bottom panel and flush
        // otherwise. The comment view is then laid out again relative to the game layout.
        if (visibility != View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            commentDisplayLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.getLayoutParams();
            layoutParams.bottomMargin = Methods.computePixelsWithDensity(10);
            commentDisplayLayout.setLayoutParams(layoutParams);
        }
        commentManager.requestLayoutForCommentShowView(mGameLayout);
    }

    private void initGameLayout(boolean isShow) { // 初始化猜词游戏
        // Only the first call builds the game. Later calls return here and ignore isShow, so
        // visibility must then be changed directly.
        if (guessLayoutUtil != null) // 如果辅助类不为空，表明已经初始化过了，则不再走下面逻辑
            return;
        headClickListener = new LiveGuessGameJoinerHelper.OnHeaderClickListener() {
            @Override
            public void onImageClick(LiveRoomAudienceModel model) {
                showPersonalInfoDialog(model);
            }
        };
        mGameJoinerHelper = new LiveGuessGameJoinerHelper(headClickListener);
        guessLayoutUtil = new LiveGuessGameViewHelperForRecorder(this, mGameJoinerHelper);
        // mLiveRoomInfo must already be set before this call.
        guessLayoutUtil.setData(mLiveRoomInfo.id);
        guessLayoutUtil.setLiveHeart(mLiveHeart);
        mGameLayout = guessLayoutUtil.initView(secondLayout); // 初始化业务类对应的View布局
        // Adding the layout to views lets dispatchTouchEvent treat touches inside it as input-area
        // touches.
        views.add(mGameLayout);
        guessLayoutUtil.initTicketList();
        guessLayoutUtil.setListener(new LiveGuessGameViewHelperForRecorder.UpdateGameUi() {

            @Override
            public void hideGameIcon() {
                if (mGuessWordIcon != null)
                    mGuessWordIcon.setSelected(false);
            }
        });
        if (isShow) { // 是否需要展示猜词游戏view
            mGameLayout.setVisibility(View.VISIBLE);
            // Unlike the listener above, this branch assumes mGuessWordIcon is non-null.
            mGuessWordIcon.setSelected(true);
            if (SettingManager.getInstance().getIsShowGameGuide()) // 是否第一次展示，展示引导
                guessLayoutUtil.showGameGuide();
        } else {
            mGameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 注册广播及各控件的监听
     **/
    private void initListeners() {
        // Every receiver registered here stays registered until it is unregistered with the same
        // instance.
        registerReceiver(networkError, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(updateSingleChatCountReceiver, new IntentFilter("com.obvadex.renren.android.update_message_count"));
        registerReceiver(mLiveLinkReceiver, new IntentFilter("live_link_request"));
        registerReceiver(stopConnectReceiver, new IntentFilter("stop_tog_live"));
        // Returning true consumes every touch on the blank area. Only ACTION_UP closes the
        // full-screen layout.
        outerLayoutEmpty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, false);
                }
                return true;
            }
        });
        mOuterLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey receives both the down and the up event of one back press, so the close
                // animation is requested for each of them.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, false);
                    return true;
                }
                return false;
            }
        });

        giftLovestLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Methods.showToast(getResources().getString(R.string.recorder_giftstar_click_tip), false);
            }
        });
        registerBroadcast();
    }

    public void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter(ApngAnimationUtil.UPDATE_GIFT_FILE_STATUS);// 注册礼物文件状态更新的广播
        // Once unRegisterBroadcast has nulled downloadReceiver, this registers nothing.
        if (downloadReceiver != null) {
            registerReceiver(downloadReceiver, intentFilter);
        }
    }

    public void unRegisterBroadcast() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            // Nulling the field stops a second unregister, which would throw
            // IllegalArgumentException for a receiver that is not registered.
            downloadReceiver = null;
        }
    }

    /**
     * 判断是否是滑动行为
     *
     **/
    public boolean isSlide(MotionEvent event) {
        boolean falgs = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 滑动的距离
            dextX = event.getX() - lastX;
            dextY = event.getY() - lastY;
            // A vertical movement beyond the touch slop that outweighs the horizontal one is never
            // a slide. With a slop of 24, dx=30 and dy=40 is rejected, while dx=30 and dy=10
            // counts.
            if ((Math.abs(dextY) > ViewConfiguration.get(this).getScaledTouchSlop()) && (Math.abs(dextY) > Math.abs(dextX))) {
                // 纵向滑动不算
            } else if (Math.abs(dextX) > ViewConfiguration.get(this).getScaledTouchSlop()) {
                falgs = true;
            } else {
                falgs = false;
            }
        }
        return falgs;
    }

    float dextX;
    float dextY;

    public void viewsDismissWhenSlideProcess(int flag) {
        if (flag == View.VISIBLE) {// 显示的时候渐变显示
            // Only views in animationViews fade. Views in viewsDismissWhenSlide switch visibility
            // immediately below.
            AnimationUtil.addComingAnimationList(animationViews);
        } else {// 消失的时候渐变消失
            AnimationUtil.addMissingAnimationList(animationViews);
        }
        for (View child : viewsDismissWhenSlide) {
            if (child != null) {
                if (child == noticeLayout) {
                    // The notice is restored only while the notice manager reports it showing.
                    // Otherwise it stays GONE even on a show swipe.
                    if (noticeManager != null && noticeManager.isNoticeViewShowing) {
                        noticeLayout.setVisibility(flag);
                    } else
                        noticeLayout.setVisibility(View.GONE);
                } else if (child == collegeTask && child.getTag() != null) {
                    // A tag of Integer 1 marks the entry as enabled, and any other non-null tag
                    // keeps it GONE. A null tag skips this branch and the entry gets flag directly
                    // in the last branch.
                    if (child.getTag() instanceof Integer && (Integer) child.getTag() == 1) {
                        child.setVisibility(flag);
                    } else
                        child.setVisibility(View.GONE);
                } else if (child == mLiveTreasureBoxActivityIv && child.getTag() != null) {
                    if (child.getTag() instanceof Integer && (Integer) child.getTag() == 1) {
                        child.setVisibility(flag);
                    } else
                        child.setVisibility(View.GONE);
                } else if (child == mExchangeScreenLayout) {
                    // While a PK is running for the player, the exchange button stays hidden even
                    // when the other views are shown.
                    if (flag == View.VISIBLE) {
                        if (mConnectHelperForPK != null && mConnectHelperForPK.doingPKForPlayer)
                            child.setVisibility(View.GONE);
                        else
                            child.setVisibility(View.VISIBLE);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                } else if (child == mLiveLinkIcon || child == mLinkAnimLayout || child == pkGame) {
                    if (flag == View.VISIBLE) { // 底部按钮向左滑动，显示
                        boolean isLinking = mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_LINKING;
                        boolean isWaitingInApply = mPlayerLinkManager != null && mPlayerLinkManager.getLinkState() == LivePlayerLinkManager.LINK_STATE_WAITING;
                        if (child == mLiveLinkIcon) {
                            // The link icon is shown only when there is no link and no pending
                            // request, and mIsShowLivePK is not 0. The animation layout is shown
                            // only while a request is pending. pkGame is shown only while linking
                            // in a room whose mIsShowLivePK is 2.
                            child.setVisibility(!isLinking && !isWaitingInApply && mIsShowLivePK != 0 ? View.VISIBLE : View.GONE);

                        } else if (child == mLinkAnimLayout) {
                            child.setVisibility(!isLinking && isWaitingInApply ? View.VISIBLE : View.GONE);
                        } else {
                            child.setVisibility(isLinking && mIsShowLivePK == 2 ? View.VISIBLE : View.GONE);
                        }
                    } else { // 底部按钮向右滑动，隐藏
                        child.setVisibility(flag);
                    }
                } else {
                    child.setVisibility(flag);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap above the bottom 156 density-scaled units closes the game panel unless a game is
        // being played. The tap is still dispatched normally.
        if (mGameLayout != null && mGameLayout.getVisibility() == View.VISIBLE && ev.getRawY() < (Variables.screenHeightForPortrait - Methods.computePixelsWithDensity(156)) && !guessLayoutUtil.isPlayingGame) {
            mGameLayout.setVisibility(View.GONE);
            dismissCommentBottomMargin(View.GONE);
            mGuessWordIcon.setSelected(false);
            return super.dispatchTouchEvent(ev);
        } else if (commonGrabGiftUtils != null && commonGrabGiftUtils.isShowing()) {
            return super.dispatchTouchEvent(ev);
        } else if (RedEnvelopeUtils != null && RedEnvelopeUtils.isShowing()) {
            return super.dispatchTouchEvent(ev);
        } else if (guessLayoutUtil != null && guessLayoutUtil.isShowingGameGuide()) {
            return super.dispatchTouchEvent(ev);
        } else if (mLiveRoomDialogHelper != null && mLiveRoomDialogHelper.isNetworkViewShowing()) {
            return super.dispatchTouchEvent(ev);
        } else if (mConnectGuide != null && mConnectGuide.isShowing()) {
            return super.dispatchTouchEvent(ev);
        } else if (mOuterLayout != null && mOuterLayout.getVisibility() == View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        } else if (mFansGroupManager != null && mFansGroupManager.isShowing()) {
            return super.dispatchTouchEvent(ev);
        } else if (mPlayerLinkManager != null && mPlayerLinkManager.isShowing()) {
            return super.dispatchTouchEvent(ev);
        } else if (commentManager != null && commentManager.isCommentMode) {
            //当前是聊天模式
            return super.dispatchTouchEvent(ev);
        } else if (!LiveVideoUtils.isShouldHideInput(ev, views)) {// 隐藏键盘
            return super.dispatchTouchEvent(ev);
        }
        // Only the start point is recorded here. DOWN and MOVE events fall through to this
        // activity's onTouchEvent rather than to the view hierarchy.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 记录手指按下时的横坐标
            lastX = ev.getX();
            lastY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) { // 记录手指松开时的横坐标
            if (isSlide(ev)) {
                // A right swipe hides the views only when comments are visible. A left swipe
                // always restores them.
                if (dextX > 0 && commentDisplayLayout.getVisibility() == View.VISIBLE) {// 向右滑动，隐藏
                    isVisible = false;
                    if (commentManager != null && commentManager.mLiveComingViewManager != null)
                        commentManager.mLiveComingViewManager.dismiss();
                    viewsDismissWhenSlideProcess(View.GONE);
                    // INVISIBLE keeps the layout space. Views that are already GONE are left GONE,
                    // and the show branch does not bring them back.
                    if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE)
                        giftLovestLayout.setVisibility(View.INVISIBLE);
                    if (weekStarRankLayout != null)
                        weekStarRankLayout.setVisibility(View.INVISIBLE);
                    if (mGiftLayout != null && mGiftLayout.getVisibility() != View.GONE)
                        mGiftLayout.setVisibility(View.INVISIBLE);

                } else if (dextX < 0) {// 向左滑动，显示
                    isVisible = true;
                    if (commentManager != null && commentManager.mLiveComingViewManager != null)
                        commentManager.mLiveComingViewManager.show();
                    viewsDismissWhenSlideProcess(View.VISIBLE);
                    if (mGiftLayout != null && mGiftLayout.getVisibility() != View.GONE)
                        mGiftLayout.setVisibility(View.VISIBLE);
                    if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE)
                        giftLovestLayout.setVisibility(View.VISIBLE);
                    if (weekStarRankLayout != null)
                        weekStarRankLayout.setVisibility(View.VISIBLE);

                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // A touch that reaches here leaves chat mode and closes the wish list.
        if (commentManager != null && commentManager.isCommentMode) {
            commentManager.changeToCommonMode();
            mFontBtn.setSelected(false);
        }
        if (mWishListManager != null && mWishListManager.isShow())
            mWishListManager.dismissLayout();

        return super.onTouchEvent(event);
    };

    /**
     * 初始化弹幕管理
     **/
    private void initCommentManager() {
        commentManager = new LiveCommentManager(commentDisplayLayout, this, 1);
        // mLiveRoomInfo and masterInfoModel must be set before this call. The manager is
        // configured first and only then starts displaying and requesting comments.
        commentManager.setIsVod(false, mLiveRoomInfo.id, mLiveRoomInfo.playerId);
        commentManager.setMasterModel(masterInfoModel);
        commentManager.startDisplayComment();
        commentManager.startFirstRequest();
        commentManager.handlePullFollowMessage();

    }
}
