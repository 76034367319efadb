package com.obvadex.renren.android.live;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.desktop.PushTempActivity;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftAnimView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowViewHolder;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameStateUtils;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.pkgame.LivePkHelper;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.view.LiveInputLayout;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.profile.guard.GuardianListUtil;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import java.util.ArrayList;

/**
 * Base fragment shared by live and VOD rooms. It binds the common room overlay and is the click
 * listener for it.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {

    public LiveVideoActivity mActivity;

    public View mView;

    private ImageView ImageView;

    private RelativeLayout mOperationAndGameLayout;
    private FrameLayout mGiftLayout;
    /**
     * 开播时间(计时器)
     */
    public Chronometer mPlayTime;

    private TextView mUnreadChat;

    /**
     * 右上角关闭按钮,返回按钮
     */
    private ImageView mCloseBtn;

    public FrameLayout giftListView;
    private SelectorImageView mGiftBtn;

    private RelativeLayout mWatermarking;
    private AutoAttachRecyclingImageView mMarkIv;

    /**
     * 产生点赞爱心的父布局
     */
    public View mLiveVideoLike;

    /**
     * 产生点赞爱心的布局
     */
    public FrameLayout likeDisplayLayout;

    public FrameLayout liveChat;

    /**
     * 送礼界面礼物动画
     */
    public LiveGiftShowManager liveGiftShowManager;
    private GiftBarrageView containerView;

    public ImageView mProgressbar;
    /*滚动活动按钮*/
    private AutoAttachRecyclingImageView mLiveActivityIv;
    private AutoAttachRecyclingImageView mLiveTreasureBoxActivityIv;

    private TextView mLeftTitleBottomLine;
    private TextView mRightTitleBottomLine;
    private TextView mMiddleTitleBottomLine;
    private TextView mGuardianTitle;
    private TextView mTotalTitle;
    private TextView mMonthTitle;

    private ScreenCapUtil mScreenCapUtil;

    private TextView audienceCountTV;
    public HListView audiencesListView;
    public LinearLayout commentDisplayLayout;
    private ListView commentListView;
    public ImageView commentSelect;
    public EditText commentText;
    public LinearLayout commentText_bg;
    private TextView divide;
    private ImageView float_img;
    private AutoAttachRecyclingImageView giftLovestImage;
    private RelativeLayout giftLovestLayout;
    private LiveRoomGiftRankingAdapter.OnHeaderClickListener headClickListener;
    public ImageView likeButton;
    public FrameLayout likeContainer;
    private TextView live_pack_count_down;
    private FrameLayout live_pack_layout;
    private LiveRoomGiftRankingAdapter mAdapter;
    private View mCapLayout;
    private LinearLayout mConnectLayout;
    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private View mConnectionLayout;
    public SlipButton mDanmuSlipButton;
    private LinearLayout mDayRankLayout;
    private TextView mDayRankMessage;
    private ImageView mEmotionView;
    private RelativeLayout mFastCommentLayout;
    private TextView mFastTV1;
    private TextView mFastTV2;
    private RelativeLayout mFocusGuideView;
    public LiveGuessGameViewHelperForViewer mGameViewHelper;
    private FrameLayout mGetFreeTreasureBoxLayout;
    private TextView mGetFreeTreasureBoxText;
    private FrameLayout mGetStarLayout;
    private TextView mGetStarText;
    private TextView mGiftAmountUnit;
    private ApngSurfaceView mGiftApngSurfaceView;
    private ScrollOverListView mGuardianListView;
    private GuardianListUtil mGuardianUtil;
    private CommonHeadImageView mHostHeadIamge;
    public TextView mHostName;
    private FrameLayout mHostNameInfoLayout;
    protected boolean mIsForRegDemo;
    private TextView mJoinGroupGuideTv;
    private FrameLayout mLinkGuestInfo;
    private TextView mLinkGuestName;
    private ImageView mListErrorView;
    private ScrollOverListView mListView;
    private FrameLayout mLiveVideoNamecardLayout;
    protected LiveVideoShortVideoRecorderManager mLiveVideoShortVideoRecorderManager;
    private ImageView mMoreOperationBtn;
    private LinearLayout mMoreOperationLayout;
    public View mNameCard;
    public LinearLayout mOuterLayout;
    private PopupWindow mPopupWindow;
    private LinearLayout mRankTitleLayout;
    private ImageView mRedBubbleForGift;
    protected RelativeLayout mRegDemoPlayerEndMaskRl;
    private ImageView mReportBtn;
    private ImageView mRewardBtn;
    private ApngSurfaceView mRideApngSurfaceView;
    private FrameLayout mRotateLayout;
    private ImageView mRotateView1;
    private ImageView mRotateView2;
    public ImageView mScreenSwitchBtn;
    private ImageView mShareBtn;
    private View mShareLayout;
    private TextView mStarMoonAmount;
    private LinearLayout mStarMoonAmountLayout;
    private TextView mTotalGiftAmount;
    private TextView mTotalGiftAmountAnim;
    private LinearLayout mTotalGiftAmountLayout;
    private LinearLayout mTotalGiftLayout;
    private TextView mWatchAnim;
    private TextView mWatchBtn;
    private GiftBarrageView noticeContainerView;
    private GiftBarrageView noticeContainerView1;
    private RelativeLayout noticeLayout;
    private RelativeLayout noticeLayout1;
    private HorizontalScrollView noticeScrollView;
    private HorizontalScrollView noticeScrollView1;
    private RelativeLayout operation_bar_layout;
    private View outerLayoutEmpty;
    private LivePkHelperI pkGameHelper;
    private Drawable progressDrawable;
    private int month = 0;


    // 初始化直播间的各个视图及其点击事件
    private void initViews() {
        // Binds every room view, wires its clicks and fills views, animationViews and
        // whenSoftInputOpenShouldInvisibleViews. mView, mActivity, args and mLiveRoomInfo must be
        // set before this runs. isVod decides which live-only parts are built.
        showSoftInputBtn = (SelectorTextView) mView.findViewById(R.id.video_live_showSoft_btn);
        // The comment entry state is adjusted for phone binding only for logged-in users. Guests
        // keep the layout default.
        if (SettingManager.getInstance().isLogin()) {
            BindPhoneUtils.setCommentViewState(showSoftInputBtn);
        }
        mGiftLayout = (FrameLayout) mView.findViewById(R.id.live_gift_layout);
        mCloseBtn = (SelectorImageView) mView.findViewById(R.id.iv_live_close);
        mGiftBtn = (SelectorImageView) mView.findViewById(R.id.video_live_gift_btn);
        mUnreadChat = (TextView) mView.findViewById(R.id.live_unread_chat_count);
        // This is called right after mUnreadChat is bound, because it needs that view.
        updateUnreadChatCount();
        liveChat = (FrameLayout) mView.findViewById(R.id.live_chat);
        liveChat.setOnClickListener(this);

        //右下角的更多按钮
        mMoreOperationBtn = (ImageView) mView.findViewById(R.id.iv_more_operation);
        mMoreOperationBtn.setOnClickListener(this);
        //更多按钮所弹出来的弹框
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's root params. The PopupWindow below sizes
        // the content with WRAP_CONTENT instead.
        mMoreOperationLayout = (LinearLayout) inflater.inflate(R.layout.live_video_main_more_operation, null);
        mCapLayout = mMoreOperationLayout.findViewById(R.id.cap_layout);
        mConnectionLayout = mMoreOperationLayout.findViewById(R.id.connection_layout);
        mShareBtn = (SelectorImageView) mMoreOperationLayout.findViewById(R.id.iv_live_share);
        mShareLayout = mMoreOperationLayout.findViewById(R.id.share_layout);
        mPopupWindow = new PopupWindow(mMoreOperationLayout,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        mPopupWindow.setFocusable(true);
        // 设置可以在外面点击
        mPopupWindow.setOutsideTouchable(true);
        // The more button loses its selected look whenever the popup closes, whether by an outside
        // tap, the back key or an item.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMoreOperationBtn.setSelected(false);
            }
        });
        // A non-null background is needed because on older Android versions a PopupWindow without
        // one ignores outside touches and the back key. setOutsideTouchable would then have no
        // effect and the popup would not dismiss.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        if (!isVod) {
            mScreenSwitchBtn = (ImageView) mView.findViewById(R.id.portrait_screen_switch_btn);
            renrenguoRedEnvelope = (AutoAttachRecyclingImageView)mView.findViewById(R.id.renrenguo_red_envelope_img);
            // The capture entry is shown and clickable only when a recorder manager exists.
            // Otherwise it keeps its layout visibility and gets no click listener.
            if (mLiveVideoShortVideoRecorderManager != null) {
                mCapLayout.setVisibility(View.VISIBLE);
                mCapLayout.setOnClickListener(this);
            }
            // ScreenCapUtil is created only on API 21 and later. mScreenCapUtil therefore stays
            // null on older devices and in VOD mode, and every user of it must check for null.
            if (Build.VERSION.SDK_INT >= 21) {
                mScreenCapUtil = new ScreenCapUtil(mActivity);
            }
            mConnectionLayout.setOnClickListener(this);
            mScreenSwitchBtn.setOnClickListener(this);
        } else {
            // In VOD mode mScreenSwitchBtn, renrenguoRedEnvelope and mScreenCapUtil are not
            // assigned here, and capture and connection are hidden.
            mCapLayout.setVisibility(View.GONE);
            mConnectionLayout.setVisibility(View.GONE);
        }
        mShareLayout.setOnClickListener(this);

        // views collects the overlay views of the room. animationViews is later built from it, so
        // everything added before that copy is included.
        views.add(mMoreOperationBtn);

        // 初始化礼物动画
        ApngSurfaceView headSurfaceView = (ApngSurfaceView) mView.findViewById(R.id.ride_apng_surface_view_bg);
        mGiftApngSurfaceView = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view);
        mRideApngSurfaceView = (ApngSurfaceView) mView.findViewById(R.id.ride_apng_surface_view);
        // The ride animation surface is given its background surface before it is used.
        mRideApngSurfaceView.setRideBg(headSurfaceView);
        float_img = (ImageView) mView.findViewById(R.id.float_img);
        //背景虚化的头像
        gaussianBlur(args.getString("headUrl", ""));
        likeDisplayLayout = (FrameLayout) mView.findViewById(R.id.likeDisplayLayout);
        mLiveVideoLike = mView.findViewById(R.id.live_video_like_layout);
        audienceCountTV = (TextView) mView.findViewById(R.id.video_audience_count);
        audiencesListView = (HListView) mView.findViewById(R.id.video_live_audience_list);
        commentListView = (ListView) mView.findViewById(R.id.audience_comment_list_view);
        giftListView = (FrameLayout) mView.findViewById(R.id.live_video_gift_display_layout);
        live_pack_layout = (FrameLayout) mView.findViewById(R.id.live_pack_layout);
        live_pack_count_down = (TextView) mView.findViewById(R.id.live_pack_count_down);
        viewHolder1 = new LiveGiftShowViewHolder();
        viewHolder2 = new LiveGiftShowViewHolder();
        viewHolder3 = new LiveGiftShowViewHolder();
        noticeLayout = (RelativeLayout) mView.findViewById(R.id.notice_layout);
        noticeScrollView = ((HorizontalScrollView) mView.findViewById(R.id.notice_scroll_view));
        // Returning true consumes every touch event, so the user can never scroll or fling this
        // notice strip by hand.
        noticeScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        noticeContainerView = (GiftBarrageView) mView.findViewById(R.id.notice_container_view);

        // Tapping a notice either opens its H5 page or switches to another live room through
        // PushTempActivity.
        noticeContainerView.setNoticeClickListener(new GiftBarrageView.NoticeClickListener() {
            @Override
            public void clickToH5(String giftacturl) {
                BaseWebViewFragment.show(getActivity(), null, giftacturl);
            }

            @Override
            public void clickToRoom(String headUrl, long userId, String userName, long liveRoomId, String giftActUrl, boolean hasBackground) {
                // A target room equal to the current room, or 0, is ignored, so tapping a notice
                // never reopens the room already on screen. mLiveRoomInfo must be set before any
                // notice can be tapped.
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                OpLog.For("Bl").lp("Kb").submit();
                Bundle args = new Bundle();
                // The ids travel as strings. String concatenation turns a null name or URL into
                // the text "null" instead of a missing extra.
                args.putString("liveRoomId", liveRoomId + "");
                args.putString("playerId", userId + "");
                args.putString("playerName", userName + "");
                args.putString("headUrl", headUrl + "");
                args.putString("giftacturl", giftActUrl + "");
                args.putBoolean("hasBackground", hasBackground);

                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, args, null);
            }

            // addView and removeView keep views in step with the views the barrage creates and
            // drops. A null view is ignored on removal.
            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void removeView(View view) {
                if(view != null) {
                    views.remove(view);
                }
            }


            @Override
            public void clickToRoomAndPlayAnim(long liveRoomId, long playerId, String guardData) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("liveRoomId", liveRoomId + "");
                bundle.putString("playerId", playerId + "");
                bundle.putString("guardData", guardData);
                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, bundle, null);
            }
        });
        views.add(noticeContainerView);
        views.add(noticeScrollView);
        views.add(noticeLayout);

        // The second notice strip is wired exactly like the first, so a change to one listener has
        // to be made in both.
        noticeLayout1 = (RelativeLayout) mView.findViewById(R.id.notice_layout1);
        noticeScrollView1 = ((HorizontalScrollView) mView.findViewById(R.id.notice_scroll_view1));
        noticeScrollView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        noticeContainerView1 = ((GiftBarrageView) mView.findViewById(R.id.notice_container_view1));
        noticeContainerView1.setNoticeClickListener(new GiftBarrageView.NoticeClickListener() {
            @Override
            public void clickToH5(String giftacturl) {
                BaseWebViewFragment.show(getActivity(), null, giftacturl);
            }

            @Override
            public void clickToRoom(String headUrl, long userId, String userName, long liveRoomId, String giftActUrl, boolean hasBackground) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                OpLog.For("Bl").lp("Kb").submit();
                Bundle args = new Bundle();
                args.putString("liveRoomId", liveRoomId + "");
                args.putString("playerId", userId + "");
                args.putString("playerName", userName + "");
                args.putString("headUrl", headUrl + "");
                args.putString("giftacturl", giftActUrl + "");
                args.putBoolean("hasBackground", hasBackground);

                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, args, null);
            }

            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void removeView(View view) {
                if(view != null) {
                    views.remove(view);
                }
            }


            @Override
            public void clickToRoomAndPlayAnim(long liveRoomId, long playerId, String guardData) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("liveRoomId", liveRoomId + "");
                bundle.putString("playerId", playerId + "");
                bundle.putString("guardData", guardData);
                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, bundle, null);
            }
        });
        views.add(noticeContainerView1);
        views.add(noticeScrollView1);
        views.add(noticeLayout1);

        containerView = (GiftBarrageView) mView.findViewById(R.id.containerView);

        // Tapping the sender or the host in a gift barrage opens the same profile dialog, built
        // only from head, id and name.
        containerView.setLiveYinheClickListener(new GiftBarrageView.LiveYinheClickListener() {
            @Override
            public void clickSenderToFocus(String userHead, long uid, String userName) {
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.headUrl = userHead;
                model.userId = uid;
                model.name = userName;
                showPersonalInfoDialog(model);
            }

            @Override
            public void clickPlayerToFocus(String userHead, long uid, String userName) {
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.headUrl = userHead;
                model.userId = uid;
                model.name = userName;
                showPersonalInfoDialog(model);
            }

            @Override
            public void clickToChangeRoom(String headUrl, long userId, String userName, long liveRoomId, GiftAnimItem giftAnimItem) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                OpLog.For("Bl").lp("Kb").submit();
                Bundle args = new Bundle();
                args.putString("liveRoomId", liveRoomId + "");
                args.putString("playerId", userId + "");
                args.putString("playerName", userName + "");
                args.putString("headUrl", headUrl + "");
                // The gift animation item travels with the room switch as a Serializable extra.
                args.putSerializable("giftAnimItem", giftAnimItem);

                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, args, null);

            }

            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void removeView(android.view.View view) {
                if(view != null) {
                    views.remove(view);
                }
            }
        });
        // Slots 1 to 3 bind to ids ending in _1, _2 and _3. The same numbers are the positions
        // passed to returnGiftItemByViewPosition below, so the two must stay matched.
        viewHolder1.mainView = (LinearLayout) mView.findViewById(R.id.gift_show_1);
        viewHolder1.user_name = (TextView) mView.findViewById(R.id.user_name_1);
        viewHolder1.gift_count = (TextView) mView.findViewById(R.id.gift_count_1);
        viewHolder1.gift_name = (TextView) mView.findViewById(R.id.gift_name_1);
        viewHolder1.iv_gift = (RoundedImageView) mView.findViewById(R.id.iv_gift_1);
        viewHolder1.send_head = (RoundedImageView) mView.findViewById(R.id.send_head_1);
        viewHolder1.gift_Anim_bg = (LiveGiftAnimView) mView.findViewById(R.id.gift_anim1);
        viewHolder1.gift_content = (LinearLayout) mView.findViewById(R.id.gift_content_1);
        viewHolder1.gift_anim_surface = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view_1);

        viewHolder2.mainView = (LinearLayout) mView.findViewById(R.id.gift_show_2);
        viewHolder2.user_name = (TextView) mView.findViewById(R.id.user_name_2);
        viewHolder2.gift_count = (TextView) mView.findViewById(R.id.gift_count_2);
        viewHolder2.gift_name = (TextView) mView.findViewById(R.id.gift_name_2);
        viewHolder2.iv_gift = (RoundedImageView) mView.findViewById(R.id.iv_gift_2);
        viewHolder2.send_head = (RoundedImageView) mView.findViewById(R.id.send_head_2);
        viewHolder2.gift_Anim_bg = (LiveGiftAnimView) mView.findViewById(R.id.gift_anim2);
        viewHolder2.gift_content = (LinearLayout) mView.findViewById(R.id.gift_content_2);
        viewHolder2.gift_anim_surface = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view_2);

        viewHolder3.mainView = (LinearLayout) mView.findViewById(R.id.gift_show_3);
        viewHolder3.user_name = (TextView) mView.findViewById(R.id.user_name_3);
        viewHolder3.gift_count = (TextView) mView.findViewById(R.id.gift_count_3);
        viewHolder3.gift_name = (TextView) mView.findViewById(R.id.gift_name_3);
        viewHolder3.iv_gift = (RoundedImageView) mView.findViewById(R.id.iv_gift_3);
        viewHolder3.send_head = (RoundedImageView) mView.findViewById(R.id.send_head_3);
        viewHolder3.gift_Anim_bg = (LiveGiftAnimView) mView.findViewById(R.id.gift_anim3);
        viewHolder3.gift_content = (LinearLayout) mView.findViewById(R.id.gift_content_3);
        viewHolder3.gift_anim_surface = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view_3);

        views.add(viewHolder1.mainView);
        views.add(viewHolder2.mainView);
        views.add(viewHolder3.mainView);
        //直播间页面礼物动画布局的点击事件(点击后弹出观众信息弹窗)
        viewHolder1.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看送礼人信息
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(1);
                // null means this slot has no gift showing at the moment, and the tap is dropped.
                if (liveGiftShowData == null) {
                    return;
                }
                LiveRoomAudienceModel liveRoomAudience = new LiveRoomAudienceModel();
                liveRoomAudience.userId = liveGiftShowData.fromUserId;
                liveRoomAudience.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(liveRoomAudience);
            }
        });
        viewHolder2.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看送礼人信息
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(2);
                if (liveGiftShowData == null) {
                    return;
                }
                LiveRoomAudienceModel liveRoomAudience = new LiveRoomAudienceModel();
                liveRoomAudience.userId = liveGiftShowData.fromUserId;
                liveRoomAudience.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(liveRoomAudience);
            }
        });
        viewHolder3.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看送礼人信息
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(3);
                if (liveGiftShowData == null) {
                    return;
                }
                LiveRoomAudienceModel liveRoomAudience = new LiveRoomAudienceModel();
                liveRoomAudience.userId = liveGiftShowData.fromUserId;
                liveRoomAudience.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(liveRoomAudience);
            }
        });
        divide = (TextView) mView.findViewById(R.id.divide);
        likeButton = (ImageView) mView.findViewById(R.id.video_live_like_button);
        commentText = (EditText) mView.findViewById(R.id.commentText);
        commentText_bg = (LinearLayout) mView.findViewById(R.id.commentText_bg);
        commentSelect = (ImageView) mView.findViewById(R.id.live_vip_enter_color_btn);
        mDanmuSlipButton = (SlipButton) mView.findViewById(R.id.danmu_switch);
        mFastCommentLayout = (RelativeLayout) mView.findViewById(R.id.fast_commemt_layout);
        mFastTV1 = (TextView) mView.findViewById(R.id.fast_comment_text1);
        mFastTV2 = (TextView) mView.findViewById(R.id.fast_comment_text2);
        sendBtn = (TextView) mView.findViewById(R.id.sendBtn);
        videoLiveAudiencesListLayout = (LinearLayout) mView.findViewById(R.id.video_live_audiences_list_layout);
        mEmotionView = (ImageView) mView.findViewById(R.id.emotion_button);
        mEmotionView.setOnClickListener(emotionButtonClick);
        secondLayout = (LiveInputLayout) mView.findViewById(R.id.live_video_second_layout);
        commentDisplayLayout = (LinearLayout) mView.findViewById(R.id.live_video_comment_display_layout);
        // The bottom margin is set only for LiveRoomFragment, never for VOD. It is 178
        // density-scaled units while a guess game is running (id non-zero and state not
        // GAME_OVER), and 65 otherwise. mGameViewHelper must already be set for the larger margin
        // to apply.
        if (!(this instanceof VODRoomFragment)) {
            if (this instanceof LiveRoomFragment) {
                if (mGameViewHelper != null && mGameViewHelper.mGameId != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {
                    adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(178));
                } else {
                    adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(65));
                }
            }
        }
        //mNameCard:主播姓名信息 依次类推
        mHostNameInfoLayout = (FrameLayout) mView.findViewById(R.id.fl_live_hostname_info_layout);
        // likeContainer and mHostNameInfoLayout are the same view object.
        likeContainer = mHostNameInfoLayout;
        mNameCard = mView.findViewById(R.id.live_video_namecard);

        mConnectLayout = (LinearLayout) mView.findViewById(R.id.live_video_connect_layout);
        mLiveVideoNamecardLayout = (FrameLayout) mView.findViewById(R.id.live_video_namecard_layout);
        vodSeedBarLayout = (RelativeLayout) mView.findViewById(R.id.vod_seek_layout);
        operation_bar_layout = (RelativeLayout) mView.findViewById(R.id.operation_bar_layout);
        mReportBtn = (ImageView) mView.findViewById(R.id.iv_live_report);
        mRewardBtn = (ImageView) mView.findViewById(R.id.iv_live_reward);
        mHostHeadIamge = (CommonHeadImageView) mView.findViewById(R.id.iv_live_host_headimage);
        mHostHeadIamge.setOnClickListener(this);
        ImageView = (ImageView) mView.findViewById(R.id.discover_hot_star_item_vip);
        //用于小红点红包上下跳动
        mRedBubbleForGift = (ImageView) mView.findViewById(R.id.live_red_bubble_for_gift);
        mGetStarLayout = (FrameLayout) mView.findViewById(R.id.get_star_layout);
        mGetStarText = (TextView) mView.findViewById(R.id.get_star_text);
        mGetStarText.setOnClickListener(this);
        mGetFreeTreasureBoxLayout = (FrameLayout) mView.findViewById(R.id.get_free_treasure_box_layout);
        mGetFreeTreasureBoxText = (TextView) mView.findViewById(R.id.get_free_treasure_box_text);
        mGetFreeTreasureBoxText.setOnClickListener(this);


        if (SettingManager.getInstance().getShowRedBubbleForGift()) {
            mRedBubbleForGift.setVisibility(View.VISIBLE);
        }
        mPlayTime = (Chronometer) mView.findViewById(R.id.live_video_play_time);
        mWatermarking = (RelativeLayout) mView.findViewById(R.id.live_watermarking_and_close_layout);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWatermarking.getLayoutParams();
        // The top margin is 15% of the portrait height below the status bar, plus 10
        // density-scaled units, truncated to int. Example: a height of 1920 and a status bar of 60
        // give 1860 × 0.15 = 279, and the scaled 10 is added to that.
        params.topMargin = (int) ((Variables.screenHeightForPortrait - Variables.statusBarHeight) * 0.15f + Methods.computePixelsWithDensity(10));
        mWatermarking.setLayoutParams(params);
        mMarkIv = (AutoAttachRecyclingImageView) mView.findViewById(R.id.mark);
        mLiveActivityIv = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_activity_icon);
        mLiveTreasureBoxActivityIv = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_activity_teasurebox_icon);
        mLiveActivityIv.setOnClickListener(this);
        mLiveTreasureBoxActivityIv.setOnClickListener(this);
        mHostName = (TextView) mView.findViewById(R.id.tv_live_host_name);
        mWatchBtn = (TextView) mView.findViewById(R.id.live_video_namecrad_watch_btn);
        mWatchAnim = (TextView) mView.findViewById(R.id.watch_animation);
        mJoinGroupGuideTv = (TextView) mView.findViewById(R.id.join_group_guide);
        mRotateLayout = (FrameLayout) mView.findViewById(R.id.rotate_anim);
        mRotateView1 = (ImageView) mView.findViewById(R.id.rotate_iamge1);
        mRotateView2 = (ImageView) mView.findViewById(R.id.rotate_iamge2);
        mProgressbar = (ImageView) mView.findViewById(R.id.pb_loading);
        // The drawable is captured first so startLoadProgress can use it. startLoadProgress runs
        // from the view's message queue 100 ms later, not during initViews.
        progressDrawable = mProgressbar.getDrawable();
        mProgressbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoadProgress();
            }
        }, 100);

        mRegDemoPlayerEndMaskRl = (RelativeLayout) mView.findViewById(R.id.reg_demo_player_end_mask_rl);

        initVideoViews();
        initSonView(mView);
        // When the viewer is the host of this room, report and reward are removed. The watch
        // button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (args != null && args.getLong("playerId") == Variables.user_id) {
            mReportBtn.setVisibility(View.GONE);
            mRewardBtn.setVisibility(View.GONE);
            mWatchBtn.setVisibility(View.INVISIBLE);
        }
        // This runs after initVideoViews and initSonView, so the demo-mode adjustments see every
        // view those calls bind.
        if (mIsForRegDemo) {
            adjustViewsForRegDemoMode();
        }
        mDayRankLayout = (LinearLayout) mView.findViewById(R.id.day_rank_encourage_tips_layout);
        mDayRankMessage = (TextView) mView.findViewById(R.id.day_rank_encourage_tips);
        mFocusGuideView = (RelativeLayout) mView.findViewById(R.id.focus_guide);
        mTotalGiftLayout = (LinearLayout) mView.findViewById(R.id.gift_layout);
        mTotalGiftAmountLayout = (LinearLayout) mView.findViewById(R.id.gift_total_amount_layout);
        mTotalGiftAmount = (TextView) mView.findViewById(R.id.gift_total_amount);
        mGiftAmountUnit = (TextView) mView.findViewById(R.id.gift_amount_unit);
        mTotalGiftAmountAnim = (TextView) mView.findViewById(R.id.gift_total_amount_anim);
        mTotalGiftAmountLayout.setOnClickListener(this);
        mStarMoonAmountLayout = (LinearLayout) mView.findViewById(R.id.starmoon_amount_layout);
        mStarMoonAmount = (TextView) mView.findViewById(R.id.starmoon_total_amount);
        mStarMoonAmountLayout.setOnClickListener(this);
        mGuardianListView = (ScrollOverListView) mView.findViewById(R.id.guardian_rank_list_view);
        mListView = (ScrollOverListView) mView.findViewById(R.id.gift_send_record_rank_list_view);
        // Pull-to-refresh is turned off for the gift ranking list.
        mListView.setRefreshable(false);
        headClickListener = new LiveRoomGiftRankingAdapter.OnHeaderClickListener() {
            @Override
            public void onImageClick(LiveRoomAudienceModel liveRankId) {
                showPersonalInfoDialog(liveRankId);
            }
        };
        mAdapter = new LiveRoomGiftRankingAdapter(mActivity, "key_gift_ranking_in_live_room", headClickListener);
        mListView.setAdapter(mAdapter);
        scrollListener = new ListViewScrollListener(mAdapter);
        mListView.setOnScrollListener(scrollListener);
        mListView.setOnPullDownListener(giftRankingPulldownListener);
        // 是否启动自动分页机制(上拉刷新)（true锁住，false解锁）
        mListView.enableAutoFetchMore(true, 1);
        mOuterLayout = (LinearLayout) mView.findViewById(R.id.list_view_outer_layout);
        mListErrorView = (ImageView) mView.findViewById(R.id.list_error_view);
        mListErrorView.setVisibility(View.GONE);
        outerLayoutEmpty = mView.findViewById(R.id.list_view_outer_layout_empty);
        mRankTitleLayout = (LinearLayout) mView.findViewById(R.id.rank_title_layout);
        mMonthTitle = (TextView) mRankTitleLayout.findViewById(R.id.month_title);
        mGuardianTitle = (TextView) mRankTitleLayout.findViewById(R.id.guardian_title);
        mTotalTitle = (TextView) mRankTitleLayout.findViewById(R.id.total_title);
        mLeftTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.left_bottom_line);
        mRightTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.right_bottom_line);
        mMiddleTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.middle_bottom_line);

        // Tab handlers set the ranking type: 1 for this tab, 2 for the total tab, 3 for the
        // guardian tab. The list is cleared only when the type changes, so tapping the active tab
        // again keeps the old rows until the reload replaces them. The page always restarts at 0.
        mMonthTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ac").rp("Aa").submit();
                mGuardianListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListErrorView.setVisibility(View.GONE);
                isSelectByManual = true;
                giftRankingType = 1;
                if (lastSelectedRankingType != giftRankingType) {
                    lastSelectedRankingType = giftRankingType;
                    rankingPersonInfoList.clear();
                    mAdapter.setDataList(rankingPersonInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                mCurPage = 0;
                getGiftRankingList(false);
                refreshGiftRankingTitleBar(giftRankingType, month);
                mListView.setSelection(0);
            }
        });

        mGuardianTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ac").rp("Ac").submit();
                mGuardianListView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mListErrorView.setVisibility(View.GONE);
                isSelectByManual = true;
                giftRankingType = 3;
                if (lastSelectedRankingType != giftRankingType) {
                    lastSelectedRankingType = giftRankingType;
                    rankingPersonInfoList.clear();
                    mAdapter.setDataList(rankingPersonInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                mCurPage = 0;
                // The guardian helper is created once, on the first tap, with the inflater from
                // initViews. The uid is set on every tap, so it always follows the current host.
                if (mGuardianUtil == null) {
                    mGuardianUtil = new GuardianListUtil(2, inflater, mGuardianListView, getActivity());
                }
                mGuardianUtil.setUid(mLiveRoomInfo.playerId);
                mGuardianUtil.initData();
                refreshGiftRankingTitleBar(giftRankingType, month);
            }
        });

        mTotalTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ac").rp("Ab").submit();
                mGuardianListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListErrorView.setVisibility(View.GONE);
                isSelectByManual = true;
                giftRankingType = 2;
                if (lastSelectedRankingType != giftRankingType) {
                    lastSelectedRankingType = giftRankingType;
                    rankingPersonInfoList.clear();
                    mAdapter.setDataList(rankingPersonInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                mCurPage = 0;
                getGiftRankingList(false);
                refreshGiftRankingTitleBar(giftRankingType, month);
                mListView.setSelection(0);
            }
        });

        // The guess game layout is built only in live mode. A null mGameViewHelper leaves the
        // layout without game views.
        if (!isVod) {
            mOperationAndGameLayout = (RelativeLayout) mView.findViewById(R.id.operation_bar_and_game_layout);
            views.add(mOperationAndGameLayout);
            if (mGameViewHelper != null) {
                mGameViewHelper.initView(mOperationAndGameLayout);
            }
        }
        if (!isVod) {

            // The connection view is added only in live mode and only when the viewer connection
            // helper exists.
            if (mConnectionHelperForViewer != null) {
                views.add(mConnectionHelperForViewer.initView(mView));
            }
        }
        // 获取最萌新人提示框
        giftLovestLayout = (RelativeLayout) mView.findViewById(R.id.gift_lovest_layout);
        giftLovestImage = (AutoAttachRecyclingImageView) mView.findViewById(R.id.gift_lovest_image);
        giftLovestLayout.setOnClickListener(this);
        // 获取本周新星提示框
        weekStarRankLayout = (RelativeLayout) mView.findViewById(R.id.week_star_rank_layout);
        weekStarRankLayout.setOnClickListener(this);

        views.add(videoLiveAudiencesListLayout);
        views.add(commentDisplayLayout);
        if (vodSeekLayout != null) {
            views.add(vodSeekLayout);
        }

        views.add(likeButton);
        views.add(mConnectLayout);
        views.add(mTotalGiftLayout);
        views.add(mNameCard);
        views.add(giftLovestLayout);
        views.add(weekStarRankLayout);
        views.add(containerView);
        views.add(mCloseBtn);
        views.add(mLiveActivityIv);
        views.add(mLiveTreasureBoxActivityIv);
        if (isVod) {
            views.add(vodSeedBarLayout);
        }
        // animationViews is a copy taken at this moment. Views that the barrage addView callbacks
        // add to views later never reach it. The close button, the three gift slots and the game
        // layout are removed so they stay out of this list.
        animationViews = new ArrayList<View>(views);
        animationViews.remove(mCloseBtn);
        animationViews.remove(viewHolder1.mainView);
        animationViews.remove(viewHolder2.mainView);
        animationViews.remove(viewHolder3.mainView);
        animationViews.remove(mOperationAndGameLayout);
        // These views are hidden while the soft keyboard is open. Unlike animationViews, this list
        // includes the operation bar.
        whenSoftInputOpenShouldInvisibleViews.add(operation_bar_layout);
        whenSoftInputOpenShouldInvisibleViews.add(mNameCard);
        whenSoftInputOpenShouldInvisibleViews.add(videoLiveAudiencesListLayout);
        whenSoftInputOpenShouldInvisibleViews.add(mTotalGiftLayout);
        whenSoftInputOpenShouldInvisibleViews.add(mLiveActivityIv);
        whenSoftInputOpenShouldInvisibleViews.add(mLiveTreasureBoxActivityIv);
        if (!isVod) {
            // The contribution views exist only in live mode.
            View contributeLeft = mView.findViewById(R.id.contribute_left);
            View contributeRight = mView.findViewById(R.id.contribute_right);

            whenSoftInputOpenShouldInvisibleViews.add(contributeLeft);
            whenSoftInputOpenShouldInvisibleViews.add(contributeRight);

        }
        // This is called after all view lists are filled.
        initLiveVideoManager();

        if (!isVod) {
            // PK and linked-guest views exist only in live mode. pkGameHelper stays null in VOD.
            pkGameHelper = new LivePkHelper(getActivity(), mView, null, false);
            mLinkGuestInfo = (FrameLayout) mView.findViewById(R.id.live_link_guest_info);
            mLinkGuestName = (TextView) mView.findViewById(R.id.link_guest_name);
            mLinkGuestInfo.setOnClickListener(this);
        }

        initMountView();
        // This runs last, so every view the relayout may move is already bound.
        if (mLiveRoomInfo.sourceState == 1) {
            relayoutForLandscapeVideo(false);
        }
    }
}
