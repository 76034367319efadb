package com.obvadex.renren.android.live.recorder;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveHeart;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftAnimView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowViewHolder;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.pkgame.LivePkHelper;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.profile.guard.GuardianListUtil;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播录制页面
 */
public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext,
        OnLiveRecorderCallback, OnKSYLiveCallerCallback {
    public FrameLayout mExchangeScreenBtn;
    public FrameLayout mGroupBtn;
    public LiveRecorderConfig mRecorderConfig;
    public AutoAttachRecyclingImageView collegeTask;
    public LiveRoomInfo mLiveRoomInfo;
    public TextView divider;
    public RelativeLayout live_video_recorder_top;
    public TextView moreIcon;

    public LiveGiftShowManager liveGiftShowManager;
    private GiftBarrageView containerView;
    private ImageView moreOperation;
    // 操作浮层
    private LinearLayout moreView;
    private View mScreenCapBtn;
    private GiftBarrageView noticeContainerView;
    private HorizontalScrollView noticeScrollView;
    private RelativeLayout noticeLayout;
    private GiftBarrageView noticeContainerView1;
    private HorizontalScrollView noticeScrollView1;
    private RelativeLayout noticeLayout1;
    /**
     * The handler is given the activity only through a WeakReference.
     */
    private Handler mHandler = new RecorderHandler(new WeakReference<>(this));
    private List<View> views = new ArrayList<View>();
    private List<View> animationViews = new ArrayList<View>();
    // 直播视频播放布局;
    private FrameLayout mMainView;
    private SurfaceView mKSYLiveSurface;

    // 心跳
    private LiveHeart mLiveHeart;

    // 观众列表;
    private HListView audiencesListView;

    // 连接布局
    private LiveConnectHelper mConnectHelper;

    // 评论列表;
    private ListView commentListView;

    // 观众人数;
    private TextView audienceCountTV;

    private PopupWindow morePopWindow;

    private ImageView likeButton;

    private FrameLayout giftListView;

    private RelativeLayout secondLayout;

    private LinearLayout commentDisplayLayout;

    private LivePkHelperI pkGameHelper;

    private LiveGiftShowViewHolder viewHolder1;

    private LiveGiftShowViewHolder viewHolder2;

    private LiveGiftShowViewHolder viewHolder3;

    private LinearLayout videoLiveAudiencesListLayout;

    private LinearLayout mDayRankLayout;

    private TextView mDayRankMessage;

    private LinearLayout mGiftLayout;

    private LinearLayout mTotalGiftAmountLayout;

    // 礼物总价值
    private TextView mTotalGiftAmount;

    private TextView mTotalGiftAmountAnim;

    private RelativeLayout mWaterMarking;

    private ImageView mTools;

    private LinearLayout mLinkAndPKPopWinLayout;

    private View mAnchorLinkLayout;

    private ImageView normalLink;

    private View mStartlightPKLayout;

    private ImageView starPk;

    private PopupWindow mLinkAndPKPopWin;

    private Button btn_effect;

    private Button btn_effect1;

    private View captureDivider;

    private ScreenCapUtil mScreenCapUtil;

    private LinearLayout toolView;

    private TextView mExchangeScreenIcon;

    // 星月值
    private LinearLayout mStarMoonAmountLayout;

    private TextView mStarMoonAmount;

    private View mBeautyBtn;

    private View mFontBtn;

    private TextView mGiftAmountUnit;

    // 连线嘉宾信息
    private FrameLayout mLinkGuestInfo;

    // 连线嘉宾名字
    private TextView mLinkGuestName;

    private ImageView pkGame;

    private Chronometer live_video_play_time;

    private FrameLayout mLiveChat;

    private TextView mUnreadChat;

    private PopupWindow mPopupWindow;

    private LiveRoomGiftRankingAdapter.OnHeaderClickListener giftRankingheadClickListener;

    //直播连线进场动画
    private FrameLayout mLinkAnimLayout;

    private ImageView mLinkAnimBg;

    private ImageView mLiveLinkIcon;

    private LinearLayout mOuterLayout;

    private View outerLayoutEmpty;

    private ImageView mListErrorView;

    // 礼物排行列表
    private ScrollOverListView mListView;

    // 守护列表
    private ScrollOverListView mGuardianListView;

    private ListViewScrollListener scrollListener;

    private LiveRoomGiftRankingAdapter mAdapter;

    private LinearLayout mRankTitleLayout;

    private GuardianListUtil mGuardianUtil;

    private List<GiftRankingPersonInfo> rankingPersonInfoList = new ArrayList<>();

    private TextView mMonthTitle;

    private TextView mGuardianTitle;

    private TextView mTotalTitle;

    private TextView mLeftTitleBottomLine;

    private TextView mMiddleTitleBottomLine;

    private TextView mRightTitleBottomLine;

    /**
     * An empty tag means no game was chosen, so initViews falls through to the once-per-version
     * game guide check.
     */
    private String mSelectedTag = "";

    private boolean isRefresh = false;

    private int mCurPage = 0;

    /**
     * 1 is the month tab, 2 the total tab and 3 the guardian tab. This starts at 2 while
     * lastSelectedRankingType starts at 1, so the first tap on the total tab clears the list and
     * the first tap on the month tab does not.
     */
    private int giftRankingType = 2;

    private int lastSelectedRankingType = 1;

    private int month = 0;

    private boolean isSelectByManual = false;

    private AutoAttachRecyclingImageView mLiveTreasureBoxActivityIv;

    private RelativeLayout weekStarRankLayout;

    private RelativeLayout giftLovestLayout;

    private AutoAttachRecyclingImageView giftLovestImage;

    private FrameLayout mRenrenguoRedPacketBtn;

    private AutoAttachRecyclingImageView renrenguoRedEnvelope;

    //礼物Apng
    private ApngSurfaceView mRideApngSurfaceView;
    private ApngSurfaceView mGiftApngSurfaceView;

    //猜字游戏
    private FrameLayout mGuessWordIcon;
    //直播连线
    private LivePlayerLinkManager mPlayerLinkManager;

    /**
     * Finds and wires every view of the recorder screen. mRecorderConfig and mLiveRoomInfo must
     * already be set, because the beauty button state and the connect helper read them here.
     * Clicks not given their own listener go to this activity's onClick.
     */
    private void initViews() {
        mMainView = (FrameLayout) findViewById(R.id.recorder_main);

        mKSYLiveSurface = (SurfaceView) findViewById(R.id.live_recorder_surface);

        ApngSurfaceView rideApngViewHolder = (ApngSurfaceView) findViewById(R.id.ride_apng_surface_view_bg);
        mGiftApngSurfaceView = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view);
        mRideApngSurfaceView = (ApngSurfaceView) findViewById(R.id.ride_apng_surface_view);
        // The ride surface is handed its background surface, so the two ride layers are driven
        // together.
        mRideApngSurfaceView.setRideBg(rideApngViewHolder);

        outerLayoutEmpty = findViewById(R.id.list_view_outer_layout_empty);

        // 新建心跳
        mLiveHeart = new LiveHeart(mHandler, this);
        // 控件;
        audienceCountTV = (TextView) findViewById(R.id.video_audience_count);

        audiencesListView = (HListView) findViewById(R.id.video_live_audience_list);
        commentListView = (ListView) findViewById(R.id.audience_comment_list_view);

        giftListView = (FrameLayout) findViewById(R.id.live_video_gift_display_layout);
        giftListView.setVisibility(View.VISIBLE);
        renrenguoRedEnvelope = (AutoAttachRecyclingImageView) findViewById(R.id.renrenguo_red_envelope_img);

        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
        noticeScrollView = (HorizontalScrollView) findViewById(R.id.notice_scroll_view);
        // Returning true consumes every touch, so the notice strip cannot be scrolled by hand.
        // Only code moves it.
        noticeScrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        noticeContainerView = (GiftBarrageView) findViewById(R.id.notice_container_view);
        // Notice items are added and removed at runtime. These two callbacks keep the views list
        // in step with what is on screen. The navigation callbacks are empty, so tapping a notice
        // never leaves the recording page.
        noticeContainerView.setNoticeClickListener(new GiftBarrageView.NoticeClickListener() {

            @Override
            public void removeView(View view) {
                // A null view is ignored rather than passed to List.remove.
                if (view != null) {
                    views.remove(view);
                }
            }

            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void clickToRoomAndPlayAnim(long roomId, long pkSex, String streamId) {

            }

            @Override
            public void clickToRoom(String roomId, long pkSex, String userId, long hostRight, String streamId, boolean isNormal) {

            }

            @Override
            public void clickToH5(String urlPath) {

            }
        });
        // The container, scroll view and layout are tracked as three entries, not just the outer
        // layout.
        views.add(noticeContainerView);
        views.add(noticeScrollView);
        views.add(noticeLayout);

        noticeLayout1 = (RelativeLayout) findViewById(R.id.notice_layout1);
        noticeScrollView1 = (HorizontalScrollView) findViewById(R.id.notice_scroll_view1);
        // Same rule as the first notice strip: all touches are consumed, so the second strip never
        // scrolls by hand.
        noticeScrollView1.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        noticeContainerView1 = (GiftBarrageView) findViewById(R.id.notice_container_view1);
        // Second notice strip, kept in the views list the same way as the first.
        noticeContainerView1.setNoticeClickListener(new GiftBarrageView.NoticeClickListener() {

            @Override
            public void removeView(View view) {
                if (view != null) {
                    views.remove(view);
                }
            }

            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void clickToRoomAndPlayAnim(long roomId, long pkSex, String streamId) {

            }

            @Override
            public void clickToRoom(String roomId, long pkSex, String userId, long hostRight, String streamId, boolean isNormal) {

            }

            @Override
            public void clickToH5(String urlPath) {

            }
        });
        views.add(noticeContainerView1);
        views.add(noticeScrollView1);
        views.add(noticeLayout1);

        //礼物绑定三个view
        containerView = (GiftBarrageView) findViewById(R.id.containerView);
        // Three fixed gift slots. Holder N is looked up by view position N (1-based) in the click
        // listeners below.
        viewHolder1 = new LiveGiftShowViewHolder();
        viewHolder2 = new LiveGiftShowViewHolder();
        viewHolder3 = new LiveGiftShowViewHolder();

        viewHolder1.mainView = (LinearLayout) findViewById(R.id.gift_show_1);
        viewHolder1.user_name = (TextView) findViewById(R.id.user_name_1);
        viewHolder1.gift_count = (TextView) findViewById(R.id.gift_count_1);
        viewHolder1.gift_name = (TextView) findViewById(R.id.gift_name_1);
        viewHolder1.iv_gift = (RoundedImageView) findViewById(R.id.iv_gift_1);
        viewHolder1.send_head = (RoundedImageView) findViewById(R.id.send_head_1);
        viewHolder1.gift_Anim_bg = (LiveGiftAnimView) findViewById(R.id.gift_anim1);
        viewHolder1.gift_content = (LinearLayout) findViewById(R.id.gift_content_1);
        viewHolder1.gift_anim_surface = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view_1);

        viewHolder2.mainView = (LinearLayout) findViewById(R.id.gift_show_2);
        viewHolder2.user_name = (TextView) findViewById(R.id.user_name_2);
        viewHolder2.gift_count = (TextView) findViewById(R.id.gift_count_2);
        viewHolder2.gift_name = (TextView) findViewById(R.id.gift_name_2);
        viewHolder2.iv_gift = (RoundedImageView) findViewById(R.id.iv_gift_2);
        viewHolder2.send_head = (RoundedImageView) findViewById(R.id.send_head_2);
        viewHolder2.gift_Anim_bg = (LiveGiftAnimView) findViewById(R.id.gift_anim2);
        viewHolder2.gift_content = (LinearLayout) findViewById(R.id.gift_content_2);
        viewHolder2.gift_anim_surface = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view_2);

        viewHolder3.mainView = (LinearLayout) findViewById(R.id.gift_show_3);
        viewHolder3.user_name = (TextView) findViewById(R.id.user_name_3);
        viewHolder3.gift_count = (TextView) findViewById(R.id.gift_count_3);
        viewHolder3.gift_name = (TextView) findViewById(R.id.gift_name_3);
        viewHolder3.iv_gift = (RoundedImageView) findViewById(R.id.iv_gift_3);
        viewHolder3.send_head = (RoundedImageView) findViewById(R.id.send_head_3);
        viewHolder3.gift_Anim_bg = (LiveGiftAnimView) findViewById(R.id.gift_anim3);
        viewHolder3.gift_content = (LinearLayout) findViewById(R.id.gift_content_3);
        viewHolder3.gift_anim_surface = (ApngSurfaceView) findViewById(R.id.gift_apng_surface_view_3);

        views.add(viewHolder1.mainView);
        views.add(viewHolder2.mainView);
        views.add(viewHolder3.mainView);
        viewHolder1.mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means slot 1 holds no gift right now, so the tap does nothing.
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(1);
                if (liveGiftShowData == null) return;
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.userId = liveGiftShowData.fromUserId;
                model.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(model);
            }
        });
        viewHolder2.mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 2 matches viewHolder2. An empty slot gives null and the tap is dropped.
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(2);
                if (liveGiftShowData == null) return;
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.userId = liveGiftShowData.fromUserId;
                model.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(model);
            }
        });
        viewHolder3.mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 3 matches viewHolder3. An empty slot gives null and the tap is dropped.
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(3);
                if (liveGiftShowData == null) return;
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.userId = liveGiftShowData.fromUserId;
                model.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(model);
            }
        });

        likeButton = (ImageView) findViewById(R.id.video_live_like_button);
        findViewById(R.id.live_video_like_layout).setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.VISIBLE);

        mWaterMarking = (RelativeLayout) findViewById(R.id.live_watermarking_and_close_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWaterMarking.getLayoutParams();
        // The top margin is 15% of the portrait height minus the status bar. For example, (1920 -
        // 60) * 0.15 = 279 px.
        params.topMargin = (int) ((Variables.screenHeightForPortrait - Variables.statusBarHeight) * 0.15f);
        mWaterMarking.setLayoutParams(params);

        live_video_play_time = (Chronometer) findViewById(R.id.live_video_play_time);
        live_video_recorder_top = (RelativeLayout) findViewById(R.id.live_video_recorder_top);
        mLiveTreasureBoxActivityIv = (AutoAttachRecyclingImageView)
                findViewById(R.id.live_activity_teasurebox_icon);
        mLiveTreasureBoxActivityIv.setOnClickListener(this);

        secondLayout = (RelativeLayout) findViewById(R.id.live_video_second_layout);
        // 滚动评论列表;
        commentDisplayLayout = (LinearLayout) findViewById(R.id.live_video_comment_display_layout);
        videoLiveAudiencesListLayout = (LinearLayout) findViewById(R.id.video_live_audiences_list_layout);

        // 排行布局;
        mDayRankLayout = (LinearLayout) findViewById(R.id.day_rank_encourage_tips_layout);
        mDayRankMessage = (TextView) findViewById(R.id.day_rank_encourage_tips);

        mGiftLayout = (LinearLayout) findViewById(R.id.gift_layout);
        mTotalGiftAmountLayout = (LinearLayout) findViewById(R.id.gift_total_amount_layout);
        mTotalGiftAmount = (TextView) findViewById(R.id.gift_total_amount);
        mGiftAmountUnit = (TextView) findViewById(R.id.gift_amount_unit);
        mTotalGiftAmountAnim = (TextView) findViewById(R.id.gift_total_amount_anim);

        // Opens the ranking layer only when it is hidden, so repeated taps do not stack fetches.
        // Paging restarts at page 0 before the first fetch.
        mTotalGiftAmountLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOuterLayout.getVisibility() != View.VISIBLE) {
                    isRefresh = true;
                    mCurPage = 0;
                    getGiftRankingList(false);
                    LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, true);
                }
            }
        });

        mStarMoonAmountLayout = (LinearLayout) findViewById(R.id.starmoon_amount_layout);
        mStarMoonAmount = (TextView) findViewById(R.id.starmoon_total_amount);
        mStarMoonAmountLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The star-moon amount opens nothing for the anchor; it only shows a toast.
                Methods.showToast("观众都在看你哟～主播请留在直播间吧～", false);
            }
        });

        mGuardianListView = (ScrollOverListView) findViewById(R.id.guardian_rank_list_view);

        mListView = (ScrollOverListView) findViewById(R.id.gift_send_record_rank_list_view);
        // Pull-to-refresh is switched off on the gift ranking list.
        mListView.setRefreshable(false);
        giftRankingheadClickListener = new LiveRoomGiftRankingAdapter.OnHeaderClickListener() {

            @Override
            public void onImageClick(LiveRoomAudienceModel model) {
                showPersonalInfoDialog(model);
            }
        };

        mAdapter = new LiveRoomGiftRankingAdapter(this, "key_gift_ranking_in_live_recorder",
                giftRankingheadClickListener);
        mListView.setAdapter(mAdapter);
        scrollListener = new ListViewScrollListener(mAdapter);
        mListView.setOnScrollListener(scrollListener);
        mListView.setOnPullDownListener(giftRankingPulldownListener);
        mListView.enableAutoFetchMore(true, 1);

        mOuterLayout = (LinearLayout) findViewById(R.id.list_view_outer_layout);
        mListErrorView = (ImageView) findViewById(R.id.list_error_view);
        mListErrorView.setVisibility(View.GONE);
        mRankTitleLayout = (LinearLayout) findViewById(R.id.rank_title_layout);
        mMonthTitle = (TextView) mRankTitleLayout.findViewById(R.id.month_title);

        mGuardianTitle = (TextView) mRankTitleLayout.findViewById(R.id.guardian_title);
        mTotalTitle = (TextView) mRankTitleLayout.findViewById(R.id.total_title);
        mLeftTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.left_bottom_line);
        mMiddleTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.middle_bottom_line);
        mRightTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.right_bottom_line);
        // Month tab (type 1): shows the gift list, hides the guardian list and any error image,
        // then reloads from page 0.
        mMonthTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ac").rp("Aa").submit();

                mGuardianListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListErrorView.setVisibility(View.GONE);

                isSelectByManual = true;
                giftRankingType = 1;
                // Rows are cleared only when the type actually changes. This way a different type
                // never shows stale rows while its first page loads, and a repeat tap on the same
                // tab keeps the old rows until the reload arrives.
                if (lastSelectedRankingType != giftRankingType) {
                    lastSelectedRankingType = giftRankingType;
                    rankingPersonInfoList.clear();
                    mAdapter.setDataList(rankingPersonInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                mCurPage = 0;
                getGiftRankingList(false);
                // The title bar is refreshed after giftRankingType is set, so the highlight
                // follows the new type.
                refreshGiftRankingTitleBar(giftRankingType, month);
                // Scrolls back to the first row so the reloaded list starts from the top.
                mListView.setSelection(0);
            }
        });

        // Guardian tab (type 3): shows its own list view and loads through GuardianListUtil, not
        // getGiftRankingList. The shared ranking list is still cleared when the type changes, so
        // leaving this tab later also starts the gift list empty.
        mGuardianTitle.setOnClickListener(new OnClickListener() {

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
                // Created on the first tap only and reused after that. initData still runs on
                // every tap, so the guardian list reloads each time.
                if (mGuardianUtil == null) {
                    mGuardianUtil = new GuardianListUtil(2,
                            (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), mGuardianListView,
                            LiveRecorderActivity.this);
                }
                // The uid is set again before every load, from the current room's playerId.
                mGuardianUtil.setUid(mLiveRoomInfo.playerId);
                mGuardianUtil.initData();
                refreshGiftRankingTitleBar(giftRankingType, month);
            }
        });

        // Total tab (type 2): the same steps as the month tab, with type 2.
        mTotalTitle.setOnClickListener(new OnClickListener() {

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

        mLiveLinkIcon = (ImageView) findViewById(R.id.show_link_layout);

        mLiveLinkIcon.setOnClickListener(this);

        mLinkAnimLayout = (FrameLayout) findViewById(R.id.link_anim_layout);
        mLinkAnimLayout.setOnClickListener(this);
        mLinkAnimBg = (ImageView) findViewById(R.id.link_anim_bg);
        mTools = (SelectorImageView) findViewById(R.id.show_tools);
        pkGame = (SelectorImageView) findViewById(R.id.live_pk_game);
        pkGame.setSelected(false);
        views.add(mLiveLinkIcon);
        views.add(mLinkAnimLayout);
        views.add(pkGame);

        giftLovestLayout = (RelativeLayout) findViewById(R.id.gift_lovest_layout);
        giftLovestImage = (AutoAttachRecyclingImageView) findViewById(R.id.gift_lovest_image);

        weekStarRankLayout = (RelativeLayout) findViewById(R.id.week_star_rank_layout);
        weekStarRankLayout.setOnClickListener(this);

        moreOperation = (SelectorImageView) findViewById(R.id.iv_more_operation);
        moreIcon = (TextView) findViewById(R.id.more_icon);

        moreOperation.setOnClickListener(this);

        collegeTask = (AutoAttachRecyclingImageView) findViewById(R.id.college_task);
        collegeTask.setOnClickListener(this);

        mLiveChat = (FrameLayout) findViewById(R.id.live_chat);
        mLiveChat.setOnClickListener(this);

        views.add(videoLiveAudiencesListLayout);
        views.add(audiencesListView);
        views.add(likeButton);
        views.add(commentDisplayLayout);

        views.add(mOuterLayout);

        views.add(mGiftLayout);
        views.add(giftLovestLayout);
        views.add(weekStarRankLayout);
        views.add(findViewById(R.id.live_video_recorder_top));
        views.add(collegeTask);
        views.add(renrenguoRedEnvelope);
        views.add(mLiveTreasureBoxActivityIv);
        viewsDismissWhenSlide.add(live_video_recorder_top);
        viewsDismissWhenSlide.add(commentDisplayLayout);
        viewsDismissWhenSlide.add(videoLiveAudiencesListLayout);
        viewsDismissWhenSlide.add(giftListView);
        viewsDismissWhenSlide.add(containerView);
        viewsDismissWhenSlide.add(noticeLayout);
        viewsDismissWhenSlide.add(mTools);
        viewsDismissWhenSlide.add(mLiveLinkIcon);
        viewsDismissWhenSlide.add(mLinkAnimLayout);
        viewsDismissWhenSlide.add(pkGame);
        viewsDismissWhenSlide.add(findViewById(R.id.tool_layout));
        viewsDismissWhenSlide.add(mGuessWordIcon);

        viewsDismissWhenSlide.add(mLiveChat);
        viewsDismissWhenSlide.add(collegeTask);
        viewsDismissWhenSlide.add(mLiveTreasureBoxActivityIv);
        viewsDismissWhenSlide.add(mScreenCapBtn);
        animationViews.add(giftLovestLayout);
        animationViews.add(weekStarRankLayout);
        // This replaces the list built just above with a copy of viewsDismissWhenSlide. Adding to
        // viewsDismissWhenSlide later does not change animationViews.
        animationViews = new ArrayList<View>(viewsDismissWhenSlide);
        // The gift display layout is the only slide-dismissed view left out of the animated set.
        animationViews.remove(giftListView);

        mTools.setSelected(false);
        mTools.setOnClickListener(this);

        pkGame.setOnClickListener(this);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toolView = (LinearLayout) inflater.inflate(R.layout.live_main_tools, null);
        // The tools popup is full width and focusable. Outside touches dismiss it, and the
        // background drawable is what lets outside touches and the back key reach the popup on
        // older platform versions.
        mPopupWindow = new PopupWindow(toolView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps the tools icon's selected state in step with the popup: it deselects
                // whenever the popup closes, however it was closed.
                mTools.setSelected(false);
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        captureDivider = toolView.findViewById(R.id.capture_divider);
        mScreenCapBtn = toolView.findViewById(R.id.screen_cap_btn);
        // 录屏需要 Android 5.0 及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            captureDivider.setVisibility(View.GONE);
            mScreenCapBtn.setVisibility(View.GONE);
        } else {
            captureDivider.setVisibility(View.VISIBLE);
            mScreenCapBtn.setVisibility(View.VISIBLE);
            mScreenCapBtn.setOnClickListener(this);
            mScreenCapUtil = new ScreenCapUtil(this);
        }

        findViewById(R.id.close_live).setOnClickListener(this);
        toolView.findViewById(R.id.camera_setting_switch).setOnClickListener(this);
        toolView.findViewById(R.id.room_placard_btn).setOnClickListener(this);
        mBeautyBtn = toolView.findViewById(R.id.live_main_beauty_filter_btn);
        mBeautyBtn.setOnClickListener(this);
        // The beauty button starts in the state the recorder config reports for the filter.
        mBeautyBtn.setSelected(mRecorderConfig.isFilterEnabled());
        mFontBtn = toolView.findViewById(R.id.live_main_font);
        mFontBtn.setOnClickListener(this);

        views.add(findViewById(R.id.live_main_bottom_layout));

        mGuessWordIcon = (FrameLayout) toolView.findViewById(R.id.show_game_layout);
        mGuessWordIcon.setOnClickListener(this);
        // When the chosen tag is the guessing game, the game layout is set up directly. Otherwise
        // the guide appears once per app version.
        if ((!TextUtils.isEmpty(mSelectedTag)) && mSelectedTag.equals("猜词游戏")) {
            initGameLayout(true);
        } else {
            if (!SettingManager.getInstance().getCurrentVersionForGameGuide()
                    .equals(AppConfig.getVersion())) {
                // The version is stored before initGameLayout runs, so the guide is shown only on
                // the first launch of each app version, even if setting it up fails.
                SettingManager.getInstance().setCurrentVersionForGameGuide(AppConfig.getVersion());
                initGameLayout(false);
            }
        }

        View connectLayout = findViewById(R.id.connect_layout);
        views.add(connectLayout);

        // The connect helper gets the room id narrowed to int.
        mConnectHelper = new LiveConnectHelper(this, connectLayout, (int) mLiveRoomInfo.id);

        moreView = (LinearLayout) inflater.inflate(R.layout.live_recorder_more, null);

        mExchangeScreenBtn = (FrameLayout) toolView.findViewById(R.id.exchange_screen_img);
        divider = (TextView) toolView.findViewById(R.id.divider);
        mRenrenguoRedPacketBtn = (FrameLayout) toolView.findViewById(R.id.red_packet_layout);
        mExchangeScreenBtn.setOnClickListener(this);
        mRenrenguoRedPacketBtn.setOnClickListener(this);
        mExchangeScreenIcon = (TextView) toolView.findViewById(R.id.exchange_screen_icon);

        mGroupBtn = (FrameLayout) toolView.findViewById(R.id.group_btn);
        // The group button is shown only when Variables.isVj is true. Its click listener is still
        // set either way.
        mGroupBtn.setVisibility(Variables.isVj ? View.VISIBLE : View.GONE);

        mGroupBtn.setOnClickListener(this);

        // Runs after the toolbar buttons above are found, since it configures the tool views.
        setToolViews();
        morePopWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopWindow.setFocusable(true);
        morePopWindow.setOutsideTouchable(true);
        // Same pattern as the tools popup: closing the more popup deselects its trigger icon.
        morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreOperation.setSelected(false);
            }
        });
        morePopWindow.setBackgroundDrawable(new ColorDrawable());

        // The connect helper is given both the toolbar and the more-menu exchange icons so it can
        // update the two together.
        mConnectHelper.setExchangeScreenIcon(mExchangeScreenIcon);
        mConnectHelper.setExchangeScreenIcon2(moreIcon);

        mUnreadChat = (TextView) findViewById(R.id.live_unread_chat_count);
        // Shows the unread chat count as soon as the badge view is bound.
        updateUnreadChatCount();

        CommonHeadImageView iv_live_host_headimage = (CommonHeadImageView) findViewById(R.id.iv_live_host_headimage);
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.common_default_head;
        options.stubImage = R.drawable.common_default_head;
        // The host avatar is loaded at 100x100. The default head is used both while loading and on
        // failure.
        options.setSize(100, 100);
        iv_live_host_headimage.setEdgeWidth(0);
        iv_live_host_headimage.loadImage(Variables.head_url, Variables.headFrameUrl, options, null);
        ((TextView) findViewById(R.id.tv_live_host_name)).setText(Variables.user_name);

        ImageView discover_hot_star_item_vip = (ImageView) findViewById(R.id.discover_hot_star_item_vip);
        // The star badge is shown only for star users and hidden otherwise.
        if (Variables.isStar) {
            discover_hot_star_item_vip.setVisibility(View.VISIBLE);
            discover_hot_star_item_vip.setImageResource(R.drawable.common_s_icon_32_32);
        } else {
            discover_hot_star_item_vip.setVisibility(View.GONE);
        }

        pkGameHelper = new LivePkHelper(this, mMainView, pkGame, true);
        mLinkGuestInfo = (FrameLayout) findViewById(R.id.live_link_guest_info);
        mLinkGuestName = (TextView) findViewById(R.id.link_guest_name);
        mLinkGuestInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.liveRoomId = mLiveRoomInfo.id;
                // mPlayerLinkManager must be set by the time the guest info is tapped, since the
                // tapped guest's id comes from its linkingUserId.
                model.userId = mPlayerLinkManager.linkingUserId;
                // The current user is passed as the player, because on this page the current user
                // is the anchor of the room.
                model.playerId = Variables.user_id;
                getPeronalInfo(model);
            }
        });
        btn_effect = (Button) findViewById(R.id.btn_effect);
        btn_effect.setOnClickListener(this);

        btn_effect1 = (Button) findViewById(R.id.btn_effect1);
        btn_effect1.setOnClickListener(this);

        mLinkAndPKPopWinLayout = (LinearLayout) inflater.inflate(R.layout.popwin_layout_link_and_pk, null);
        mAnchorLinkLayout = mLinkAndPKPopWinLayout.findViewById(R.id.rl_anchor_link);
        normalLink = (ImageView) mAnchorLinkLayout.findViewById(R.id.popwin_iv_anchor_link);
        normalLink.setSelected(false);
        mStartlightPKLayout = mLinkAndPKPopWinLayout.findViewById(R.id.rl_startlight_pk);
        starPk = (ImageView) mStartlightPKLayout.findViewById(R.id.popwin_iv_startlight_pk);
        starPk.setSelected(false);

        // Like the other popups, it is focusable and dismisses on an outside touch. It has no
        // dismiss listener, so no icon state is reset when it closes.
        mLinkAndPKPopWin = new PopupWindow(mLinkAndPKPopWinLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinkAndPKPopWin.setFocusable(true);
        mLinkAndPKPopWin.setOutsideTouchable(true);
        mLinkAndPKPopWin.setBackgroundDrawable(new ColorDrawable());

        // The anchor link entry starts playerPk() and the starlight entry starts starPk().
        mAnchorLinkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playerPk();
            }
        });
        mStartlightPKLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                starPk();
            }
        });
    }
}
