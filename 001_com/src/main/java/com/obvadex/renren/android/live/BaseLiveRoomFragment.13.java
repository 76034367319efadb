package com.obvadex.renren.android.live;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.LiveChatDialog;
import com.obvadex.renren.android.discover.DiscoverRankFragment;
import com.obvadex.renren.android.live.activity.LiveRoomActivityManager;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowViewHolder;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.manager.LiveRoomTreasureBoxDialog;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.model.LiveActivityInfo;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.view.TouchEventHandleFrameLayout;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shared base for live and VOD room fragments. Subclass checks for VODRoomFragment and
 * LiveRoomFragment change gift, comment and layout behaviour.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener,
        LiveVideoShortVideoRecorderManager.OnContractListener {

    public View mView;
    private View outerLayoutEmpty;
    public LinearLayout mOuterLayout;
    public LiveVideoActivity mActivity;

    private StarDustUtils mStarDustUtils;
    RenrenConceptDialog recallDialog;
    public boolean isClickMallFragmentGetStar = false;
    public ImageView commentSelect;
    public boolean isFirstGetGift = true;
    private ImageView mEmotionView;
    public EditText commentText;
    private TextView sendBtn;
    public LiveCommentManager commentManager;
    public LiveGuessGameViewHelperForViewer mGameViewHelper;
    private VisitorUnLoginPW disocverUnLoginUtil;
    private SelectorTextView showSoftInputBtn;
    public View mLiveVideoLike;
    public boolean isGetStarTextClick = false;
    protected LiveVideoShortVideoRecorderManager mLiveVideoShortVideoRecorderManager;
    public boolean isEmotionHide = false;
    private RelativeLayout emotionLayout;
    protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;

    public LinearLayout commentDisplayLayout;
    private GiftBarrageView containerView;
    private GiftAnimItem giftAnimItem;
    private String guardData;
    private LiveChatDialog liveDialog;
    private LiveGiftShowData liveGiftShowData;
    public LiveGiftShowManager liveGiftShowManager;
    private TextView live_pack_count_down;
    private FrameLayout live_pack_layout;
    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private FansGroupManager mFansGroupManager;
    private TextView mFastTV1;
    private TextView mFastTV2;
    private FrameLayout mGetFreeTreasureBoxLayout;
    private ApngSurfaceView mGiftApngSurfaceView;
    private SelectorImageView mGiftBtn;
    private FrameLayout mGiftLayout;
    protected LiveVisitorManager mLiveVisitorManager;
    private PopupWindow mPopupWindow;
    private ApngSurfaceView mRideApngSurfaceView;
    private ImageView mShareBtn;
    private TextView mWatchBtn;
    private GiftBarrageView noticeContainerView;
    private GiftBarrageView noticeContainerView1;
    private LiveNoticeShowManager noticeManager;
    private LiveGiftShowViewHolder viewHolder1;
    private LiveGiftShowViewHolder viewHolder2;
    private LiveGiftShowViewHolder viewHolder3;
    private RelativeLayout vodSeedBarLayout;

    public boolean isVod = false;
    /**
     * The handler is given a weak reference instead of the fragment itself, so it does not hold a
     * strong reference to it.
     */
    private Handler mHandler = new LiveHandler(new WeakReference<>(this));
    public ArrayList<ConfigNumDataInfo> configNumDataInfos = new ArrayList<>();

    private LiveConnectItem mLinkItem;
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();
    public LiveActivityInfo mLiveActivityInfo = new LiveActivityInfo();
    public LiveActivityInfo mTreasureBoxInfo = new LiveActivityInfo();
    public LiveActivityInfo mTreasureBoxOpenInfo = new LiveActivityInfo();
    private String model = "";
    public boolean isPortrait = true;
    boolean hasScreenOrientationChanged = false;
    boolean loginThirdToregist = true;
    private LiveRoomActivityManager liveRoomActivityManager;

    /**
     * The fans-group manager is created once, using playerId at the first click. The click
     * callback is set again on every call, replacing the previous one.
     */
    private void onGroupClick() {
        OpLog.For("Hc").lp("Aa").submit();

        // Hides the keyboard first, so it does not sit over the group view.
        if (commentText != null) {
            // 如果键盘未隐藏则隐藏键盘
            Methods.hideSoftInputMethods(commentText);
        }

        if (mFansGroupManager == null) {
            mFansGroupManager = new FansGroupManager(getActivity(), mView, mLiveRoomInfo.playerId);
        }
        mFansGroupManager.setClickCallback(new FansGroupManager.OnClickCallback() {
            @Override
            public void onHeadClick(LiveRoomAudienceModel model) {
                showPersonalInfoDialog(model);
            }

            @Override
            public void onSendGiftClick(boolean isGroupJoined) {
                onGiftBtnOnClick(isGroupJoined);
            }
        });

        mFansGroupManager.showCurrentGroupInfoView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("20151018", "BaseLiveRoomFragment执行");
        int orientation = newConfig.orientation;
    }

    /**
     * Toggles between portrait and landscape. Taps within the isFastClick(2.0) window are rejected
     * with a toast and change nothing.
     */
    public void onSwitchScreen() {

        if (LiveVideoUtils.isFastClick(2.0)) {
            Methods.showToast("您操作的太频繁了，先歇一会呗~", true);
            return;
        }

        // This is set to true on any accepted switch, even when a second switch returns to the
        // first orientation.
        hasScreenOrientationChanged = true;
        if (isPortrait) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isPortrait = false;
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isPortrait = true;
        }

        if (mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.switchVideoScalingMode(true);
        }

        // These listeners get isPortrait only after it has been flipped, so they see the new
        // orientation.
        if (liveRoomActivityManager != null) {
            liveRoomActivityManager.showOrHide(isPortrait);
        }
        if (mView instanceof TouchEventHandleFrameLayout) {
            ((TouchEventHandleFrameLayout) mView).setIsPortrait(isPortrait);
        }

    }


    /**
     * The unlogged branch splits on login type: the inner isLogin() test is always false here, so
     * it only checks getLoginType() != 2. For any other type, only close and share work and every
     * other tap opens the login or register dialog. For type 2, close, share and the star-moon
     * rank also work, and any other tap opens the bottom popup. isGetStarTextClick is cleared on
     * every click and set again only by get_star_text.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        isGetStarTextClick = false;
        if (!SettingManager.getInstance().isLogin()) {
            if (SettingManager.getInstance().isLogin() || LoginUtils.getLoginType() != 2) {
                if (id != R.id.iv_live_close) {
                    if (id != R.id.iv_live_share) {
                        loginThirdToregist = true;
                        mLiveVisitorManager.showLoginOrRegisterDg();
                        return;
                    }
                    onShareBtnOnClick();
                    return;
                }
                onClickCloseBtn();
                return;
            } else if (id != R.id.iv_live_close) {
                if (id != R.id.iv_live_share) {
                    if (id != R.id.starmoon_amount_layout) {
                        if (disocverUnLoginUtil.isShowing()) {
                            return;
                        }
                        // Gravity 80 is Gravity.BOTTOM. The isShowing() check above keeps a second
                        // tap from showing the same popup twice.
                        this.disocverUnLoginUtil.showAtLocation(v, 80, 0, 0);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentIndex", 3);
                    TerminalIAcitvity.show(getActivity(), DiscoverRankFragment.class, bundle);
                    return;
                }
                onShareBtnOnClick();
                return;
            } else {
                onClickCloseBtn();
                return;
            }
        }
        switch (id) {

            case R.id.get_free_treasure_box_text:
                new LiveRoomTreasureBoxDialog(mActivity, "http://live.example/chest/home", mLiveRoomInfo.id, mLiveRoomInfo.playerId).show();
                mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                break;
            case R.id.get_star_text:
                if (mStarDustUtils != null) {
                    mStarDustUtils.getStar(1, "", StarDustUtils.CLICK_FROM_GIFT_ICON);
                }
                isGetStarTextClick = true;
                break;
            case R.id.iv_live_close:
                onClickCloseBtn();
                break;
            case R.id.iv_live_host_headimage:
                showPlayerInfoDialog();
                break;
            case R.id.live_activity_icon:
                // A treasure-box jump URL takes precedence over the activity URL, and both get the
                // room id added.
                if (mTreasureBoxInfo != null && !TextUtils.isEmpty(mTreasureBoxInfo.jumpUrl)) {
                    new LiveRoomTreasureBoxDialog(mActivity, withRoomId(mTreasureBoxInfo.jumpUrl), mLiveRoomInfo.id, mLiveRoomInfo.playerId).show();
                } else {
                    if (mLiveActivityInfo == null || TextUtils.isEmpty(mLiveActivityInfo.jumpUrl)) {
                        return;
                    }
                    BaseWebViewFragment.show(mActivity, "直播活动", withRoomId(mLiveActivityInfo.jumpUrl), true);
                }
                return;
            case R.id.live_activity_teasurebox_icon:
                if (mTreasureBoxOpenInfo != null && !TextUtils.isEmpty(mTreasureBoxOpenInfo.jumpUrl)) {
                    LiveRoomNewTreasureBoxDialog dialog = new LiveRoomNewTreasureBoxDialog(mActivity, mTreasureBoxOpenInfo.jumpUrl, mLiveRoomInfo.id, mLiveRoomInfo.playerId, 1);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    return;
                }
                return;
            case R.id.live_chat:
                this.liveDialog.show();
                return;
            case R.id.live_link_guest_info:
                OpLog.For("Bl").lp("Ra").rp("Ca").submit();
                LiveVideoActivity.show(getActivity(), mLinkItem.roomId, mLinkItem.guestId);
                break;
            case R.id.live_video_namecrad_watch_btn:
                changeRelationStatus();
                break;
            case R.id.portrait_screen_switch_btn:
                // Connection types 1 and 2 ask for confirmation first, and accepting recalls the
                // connection before rotating. Types 3 and above block rotation. Any lower type
                // rotates directly.
                if (mConnectionHelperForViewer.getCurrentType() != 1 && mConnectionHelperForViewer.getCurrentType() != 2) {
                    if (mConnectionHelperForViewer.getCurrentType() >= 3) {
                        Methods.showToast("连线中暂时不支持横屏", false);
                        return;
                    } else {
                        onSwitchScreen();
                        return;
                    }
                }
                recallDialog = new RenrenConceptDialog.Builder(this.mActivity).setMessage(R.string.live_connect_hengping_warn).setMessageGravity(1).setNegativeButton(mActivity.getString(R.string.contact_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        recallDialog.dismiss();
                    }
                }).setPositiveButton(this.mActivity.getString(R.string.contact_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mConnectionHelperForViewer.onRecallBtnClick();
                        onSwitchScreen();
                    }
                }).create();
                recallDialog.show();
                return;
            case R.id.starmoon_amount_layout:
                // The star-moon rank page opens only in portrait, and the tap does nothing in
                // landscape.
                if (isPortrait) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentIndex", 3);
                    TerminalIAcitvity.show(getActivity(), DiscoverRankFragment.class, bundle);
                    return;
                }
                return;
            case R.id.week_star_rank_layout:
                onWeekStarBtnOnClick();
                break;
            case R.id.cap_layout:
                // A bound phone is required before short video recording, and again before the
                // soft-input button.
                if (!SettingManager.getInstance().getBindPhoneState()) {
                    BindPhoneUtils.showBindPhonePopover(mActivity);
                    return;
                } else if (this.mLiveVideoShortVideoRecorderManager != null) {
                    this.mLiveVideoShortVideoRecorderManager.showSVRecorderControlView();
                    mPopupWindow.dismiss();
                    return;
                } else {
                    return;
                }

            case R.id.sendBtn:
                onSendBtnOnClick();
                return;
            case R.id.video_live_gift_btn:
                onGiftBtnOnClick(false);
                return;
            case R.id.video_live_showSoft_btn:
                if (!SettingManager.getInstance().getBindPhoneState()) {
                    BindPhoneUtils.showBindPhonePopover(mActivity);
                    return;
                } else {
                    onShowSoftInputBtnOnClick();
                    return;
                }
            case R.id.commentText:
                // A tap on the comment field opens input only while the emotion panel is not
                // visible.
                if (this.emotionLayout == null || this.emotionLayout.getVisibility() != View.VISIBLE) {
                    this.isEmotionHide = false;
                    onCommentTextOnClick();
                    return;
                }
                return;
            case R.id.live_vip_enter_color_btn:
                onSelectBtnOnClick();
                return;
            case R.id.gift_lovest_layout:
                onLovestGiftLayoutOnClick();
                break;
            case R.id.iv_more_operation:
                onClickMoreOperationBtn(v);
                return;
            case R.id.iv_live_share:
            case R.id.share_layout:
                onShareBtnOnClick();
                return;
            case R.id.connection_layout:
                // Closes the more-operations popup before the device and connection checks.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                if (!LiveVideoUtils.isSupportLiveConn()) {
                    Methods.showToast("该机型暂不支持连线功能", false);
                    return;
                } else if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.onConnectionBtnClick();
                    return;
                } else {
                    return;
                }
            case R.id.gift_total_amount_layout:
                // The gift total opens only in portrait. In landscape the tap does nothing.
                if (isPortrait) {
                    onGiftTotalAmountLayoutOnClick();
                    return;
                }
                break;
            default:
                return;
        }
    }

    /**
     * Appends the room id as a query parameter. With id 12, "a/b" becomes "a/b?roomId=12" and
     * "a/b?x=1" becomes "a/b?x=1&roomId=12". Null or blank input is returned unchanged.
     */
    private String withRoomId(String url) {
        if (url == null || url.trim().length() == 0) {
            return url;
        }
        if (url.contains("?")) {
            return url + "&roomId=" + mLiveRoomInfo.id;
        }
        return url + "?roomId=" + mLiveRoomInfo.id;
    }

    /**
     * Views are dereferenced without null checks, so they must be bound before this runs.
     * Receivers are registered on the activity, not on the fragment.
     */
    private void initListenersAfterAddUser() {
        mWatchBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        commentSelect.setOnClickListener(this);
        mGiftBtn.setOnClickListener(this);
        showSoftInputBtn.setOnClickListener(this);
        commentText.setOnClickListener(this);
        commentText.addTextChangedListener(mCommentTextWatcher);
        mFastTV1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFastTV1OnClick();
                    }
                }
        );
        mFastTV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFastTV2OnClick();
                    }
                }
        );
        // IME_ACTION_SEND sends a game answer only when the viewer has joined the guess game and
        // is in answer mode. Otherwise it sends a normal comment.
        commentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            if (mGameViewHelper != null && mGameViewHelper.isGameJoiner) {
                                if (mGameViewHelper.isInputGameAnswer) {
                                    mGameViewHelper.sendGameAnswerText();
                                } else {
                                    sendCommentText();
                                }
                            } else {
                                sendCommentText();
                            }
                        }
                        // Returning true consumes every editor action, including ones that are not
                        // IME_ACTION_SEND.
                        return true;
                    }
                }
        );
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(networkError, filter);

        IntentFilter filter1 = new IntentFilter("action_visit_login_success");
        filter1.addAction("planB_login_success_open_detail");
        mActivity.registerReceiver(loginOrRegisterReceiver, filter1);

        mActivity.registerReceiver(updateChargeGift,new IntentFilter(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT));
        // Every touch on the empty outer area is swallowed so it never reaches the views below.
        // Only the release collapses mOuterLayout.
        outerLayoutEmpty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Methods.logInfo("outerLayoutEmpty", "outerLayoutEmpty");
                //对点击事件进行拦截
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, false);
                }
                return true;
            }
        });
        registerAllReceivers();
    }

    /**
     * Created only once. Later calls keep the first manager and its room info.
     */
    private void initNoticeManager() {
        if (noticeManager == null) {
            noticeManager = new LiveNoticeShowManager(getActivity(), mLiveRoomInfo,
                    noticeContainerView, noticeContainerView1, false);
        }
    }

    /**
     * This must run after commentManager exists, because it hands the comment manager to the gift
     * manager and, for VOD rooms, casts its commentHelper to VODCommentHelper.
     */
    private void initGiftManager() {
        liveGiftShowManager = new LiveGiftShowManager(viewHolder1, viewHolder2, viewHolder3,
                getActivity(), mLiveRoomInfo, containerView, live_pack_count_down, live_pack_layout, mGiftApngSurfaceView, mRideApngSurfaceView);
        liveGiftShowManager.setLiveCommentManager(commentManager);
        viewHolder1.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        viewHolder2.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        viewHolder3.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        if (this instanceof VODRoomFragment) {
            ((VODCommentHelper) commentManager.commentHelper).setLiveGiftShowManager(liveGiftShowManager);
        }
        // Only talk-mode live rooms load gift records, starting from id 0. isFirstGetGift is
        // passed as true once and then cleared.
        if (Variables.isTalk() && this instanceof LiveRoomFragment) {
            liveGiftShowManager.getGiftRecordIncById(0, isFirstGetGift);
            isFirstGetGift = false;
        }
        liveGetGiftList();
        liveGiftShowManager.setMoreGiftsDuration(configNumDataInfos);
        // A gift animation or pushed gift that arrived before the manager existed is replayed
        // here.
        if (giftAnimItem != null && liveGiftShowManager != null) {
            liveGiftShowManager.showActForApng(giftAnimItem);
        }
        if (liveGiftShowData != null && liveGiftShowManager != null) {
            liveGiftShowManager.showGiftSendToUserFromPush(liveGiftShowData);
        }
    }

    /**
     * The order matters. initGiftManager needs the comment manager built first, and setGiftManager
     * must come before display and the first request start.
     */
    private void initCommentManager() {
        commentManager = new LiveCommentManager(commentDisplayLayout, this, mLiveRoomInfo.clientType);
        commentManager.setIsVod(isVod, mLiveRoomInfo.id, mLiveRoomInfo.playerId);
        commentManager.setTime(mLiveRoomInfo.startTime, mLiveRoomInfo.VODDuration);
        initGiftManager();
        commentManager.setGiftManager(liveGiftShowManager);
        commentManager.startDisplayComment();
        commentManager.startFirstRequest();
        commentManager.setMasterModel(masterInfoModel);
        commentManager.handlePullFollowMessage();
        if (!TextUtils.isEmpty(guardData)) {
            if (commentManager != null) {
                // The guard comment is added 1000 ms later through the fragment's handler, not on
                // the spot.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentManager.addGuardCommentFirst(guardData);
                    }
                }, 1000);
            }
        }
    }

    /**
     * true switches to input mode: send and emotion are shown, while share, gift and like are
     * hidden.
     */
    private void setViewVisible(boolean visible) {
        if (!isGetStarTextClick) {
            boolean clickMallFragmentGetStar = isClickMallFragmentGetStar;
        }
        sendBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        mEmotionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mShareBtn.setVisibility(visible ? View.GONE : View.VISIBLE);
        mGiftLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        mLiveVideoLike.setVisibility(visible ? View.GONE : View.VISIBLE);

        if (this instanceof VODRoomFragment) {
            // The VOD seek bar uses INVISIBLE, not GONE, so it keeps its layout space while the
            // input is shown.
            vodSeedBarLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
