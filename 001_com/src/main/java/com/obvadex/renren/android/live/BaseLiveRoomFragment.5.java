package com.obvadex.renren.android.live;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.LiveChatDialog;
import com.obvadex.renren.android.chat.LiveChatSessionDialog;
import com.obvadex.renren.android.live.activity.BrickActivityManager;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.activity.LiveRoomActivityManager;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;
import com.obvadex.renren.android.live.comment.Danmu.DanmuManager;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.operateActivity.christmas.wishList.WishListManager;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.player.PlayerStopAndResumeControl;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.live.service.NetWorkService;
import com.obvadex.renren.android.live.switchOrientation.OnInputLayoutChangeListener;
import com.obvadex.renren.android.live.util.BlurUtil;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.live.view.TouchEventHandleFrameLayout;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.userinfomodel.SendGiftToUserModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;

import de.greenrobot.event.EventBus;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener, LiveVideoShortVideoRecorderManager.OnContractListener {

    public WishListManager mWishListManager;
    public SlipLogicForLiveVideo mSlipLogicForLiveVideo;
    private PopupWindow mGroupGuidePopupWindow;
    public View mView;
    private LayoutInflater inflater;
    public List<View> views;
    public List<View> animationViews;
    public boolean isVod;
    public LiveVideoActivity mActivity;
    public static String CLICK_NEW_TASK_WATCH = "com.meltavex.android.live.click_new_task_watch";
    public static String GET_STAR_ON_GIFT_FRAGMENT = "com.meltavex.android.live.get_star_on_gift_fragment";
    private LiveChatDialog liveDialog;
    private TextView mWatchBtn;
    private BrickActivityManager brickActivityManager;
    private ChristmasActivityManager christmasActivityManager;
    private LiveRoomActivityManager liveRoomActivityManager;
    public FullScreenGuideView fullScreenGuideView;
    private ImageView ImageView;
    private ImageView float_img;
    private VisitorUnLoginPW disocverUnLoginUtil;
    protected PhoneReceiver phoneReceiver;
    private long userStayDuration;
    private boolean mStarDustToGreen;
    private BlackActivityManager blackActivityManager;
    private LiveConnectionHelperForViewer mConnectionHelperForViewer;
    private DanmuManager mDanmuManager;
    private FansGroupManager mFansGroupManager;
    private SelectorImageView mGiftBtn;
    private LiveRoomDialogHelper mLiveRoomDialogHelper;
    protected LiveVideoShortVideoRecorderManager mLiveVideoShortVideoRecorderManager;
    public ExecutorService pool;

    public static String PAUSE_VIDEO_FROM_FLASH_CHAT_ACTIVIY = "com.meltavex.android.live.video.stop.from.flashchat";
    public LiveRoomAudienceModel masterInfoModel;
    public LiveRoomInfo mLiveRoomInfo;

    private Handler mHandler;
    private LiveGiftShowData liveGiftShowData;
    private SendGiftToUserModel sendGiftToUserModel;

    private GiftAnimItem giftAnimItem;
    private String guardData;

    public BaseLiveRoomFragment() {
        phoneReceiver = new PhoneReceiver();
        isVod = false;
        // The handler reaches the fragment only through a WeakReference, so delayed posts such as
        // the five-minute gift bubble do not keep a closed fragment reachable.
        mHandler = new LiveHandler(new WeakReference<BaseLiveRoomFragment>(this));
        views = new ArrayList<>();
        animationViews = new ArrayList<>();
        mLiveRoomInfo = new LiveRoomInfo();
        masterInfoModel = new LiveRoomAudienceModel();
        mStarDustToGreen = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This holds the entry timestamp in milliseconds, not yet a duration.
        userStayDuration = System.currentTimeMillis();
        // This must run first, because it fills mLiveRoomInfo from the launch arguments, and the
        // dialog, visitor manager and onCreateView all read that object.
        startUpDataInit();
        titleBarEnable = false;
        NetWorkService.checkNetWork();
        // The host must be a LiveVideoActivity, or this cast throws; every later step relies on
        // mActivity.
        mActivity = (LiveVideoActivity) getActivity();
        mActivity.getWindow().setFormat(PixelFormat.TRANSPARENT);
        mLiveRoomDialogHelper = new LiveRoomDialogHelper();
        //判断是否匿名登
        checkIsRegDemoMode();
        mLiveVisitorManager = new LiveVisitorManager(mActivity);
        pool = mActivity.pool;
        // The activity and this fragment share one masterInfoModel instance, so updates made by
        // either side are seen by both.
        mActivity.masterInfoModel = masterInfoModel;
        // These receivers are registered on the activity, so they must be unregistered through
        // that same activity.
        mActivity.registerReceiver(clickNewTaskWatch, new IntentFilter(CLICK_NEW_TASK_WATCH));
        mActivity.registerReceiver(mGetStarReceiver, new IntentFilter(GET_STAR_ON_GIFT_FRAGMENT));
        mActivity.registerReceiver(flashChatReceiver, new IntentFilter(PAUSE_VIDEO_FROM_FLASH_CHAT_ACTIVIY));
        mActivity.registerReceiver(updateSingleChatCountReceiver, new IntentFilter("com.obvadex.renren.android.update_message_count"));
        PlayerStopAndResumeControl.INSTANCE.clearStatus();
        /**
         * 电话监听
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        // The listener is attached before registration, so no phone-state broadcast can arrive
        // without a handler.
        phoneReceiver.setTelePhonyWorkListener(mDoTelePhonyWorkListener);
        mActivity.registerReceiver(phoneReceiver, filter);
        mOnInputLayoutChangeListener = new OnInputLayoutChangeListener(mActivity.getWindow().getDecorView());
        liveDialog = new LiveChatSessionDialog(mActivity, mLiveRoomInfo);
    }

    OnInputLayoutChangeListener mOnInputLayoutChangeListener;

    /***
     * 视频模糊背景
     */
    public void gaussianBlur(String head) {
        Log.v("BaseLiveRoomFragmentpa", "" + head);
        BlurUtil blurUtil = new BlurUtil(mActivity);
        blurUtil.blurForComing(head, float_img);
    }

    public void dismissFloat() {
        if (float_img != null) {
            float_img.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化启动参数
     */
    public void startUpDataInit() {
        // The arguments bundle must not be null. Missing string keys come back as null, missing
        // long keys as 0, and sourceState defaults to 0.
        Bundle bundle = args;
        //活动ID
        mLiveRoomInfo.activityId = bundle.getString("activityId");
        mLiveRoomInfo.VODuu = bundle.getString("VODuu");
        mLiveRoomInfo.VODvu = bundle.getString("VODvu");
        mLiveRoomInfo.playUrl = bundle.getString("url");
        mLiveRoomInfo.id = bundle.getLong("liveRoomId");
        mLiveRoomInfo.sourceState = bundle.getInt("sourceState", 0);
        // This copies the id only after it has been read, so the audience model and the room info
        // agree.
        masterInfoModel.liveRoomId = mLiveRoomInfo.id;
        mLiveRoomInfo.playerId = bundle.getLong("playerId");
        mLiveRoomInfo.playerName = bundle.getString("playerName");
        model = bundle.getString("model", "");
        String fromCache = bundle.getString("fromCache");
        giftAnimItem = (GiftAnimItem) bundle.getSerializable("giftAnimItem");
        sendGiftToUserModel = (SendGiftToUserModel) bundle.getSerializable("sendGiftToUserModel");
        if (sendGiftToUserModel != null) {
            liveGiftShowData = new LiveGiftShowData();
            liveGiftShowData.playerId = mLiveRoomInfo.playerId;
            liveGiftShowData.toUserName = sendGiftToUserModel.toUserName;
            liveGiftShowData.user_name = sendGiftToUserModel.fromUserName;
            liveGiftShowData.toUserHead = sendGiftToUserModel.toUsedHeadUrl;
            liveGiftShowData.apngUrl = sendGiftToUserModel.androidGiftUrl;
            liveGiftShowData.toUserId = sendGiftToUserModel.toUserId;
            liveGiftShowData.align = sendGiftToUserModel.align;
            // alignRatio is a percentage, for example 35 becomes 0.35. The float cast comes before
            // the division, because integer division would give 0.
            liveGiftShowData.percent = ((float) (sendGiftToUserModel.alignRatio)) / 100;
        }
        guardData = bundle.getString("guardData");
        // Only the exact string "yes" marks the room as coming from cache. Null or any other value
        // leaves the default.
        if ("yes".equals(fromCache)) {
            mLiveRoomInfo.fromCache = true;
        }
    }

    private boolean first = true;


    private String model = "";
    BroadcastReceiver clickNewTaskWatch = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeRelationStatus();
        }
    };


    private boolean firstComing = true;

    /**
     * 添加礼物营销推广
     *
     * @param dpFromBottom 距离底部的dp值
     */
    public void addGiftMarketGuide(int dpFromBottom) {
        firstComing = false;
        if (Variables.liveHaveNewTask) {
            return;
        }
        if (!firstComing) {
            return;
        }
        // Any guide that is still showing is dismissed and dropped first, so only one overlay is
        // on screen.
        if (fullScreenGuideView != null && fullScreenGuideView.isShowing()) {
            fullScreenGuideView.dismiss();
            fullScreenGuideView = null;
        }
        fullScreenGuideView = new FullScreenGuideView(mActivity);

        ImageView view = new ImageView(mActivity);
        view.setImageDrawable(getResources().getDrawable(R.drawable.live_room_share_flayer));
        // The image sits 50dp from the left and dpFromBottom dp from the bottom, with both values
        // converted to pixels.
        fullScreenGuideView.addImageView(R.drawable.live_room_share_flayer, Gravity.LEFT | Gravity.BOTTOM, Methods.computePixelsWithDensity(50), 0, 0, Methods.computePixelsWithDensity(dpFromBottom),
                null);
        fullScreenGuideView.setAutoDismiss(true);
        fullScreenGuideView.setOnClickRootViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefHelper.singlePutBooean("firstComingForGiftShare", false);
            }
        });
        fullScreenGuideView.show();
    }


    /**
     * 视频开始播放后执行的内容
     */
    public void doWhenVideoBeginPlay() {
        if (!first) {
            if (fullScreenGuideView != null) {
                Log.v("BaseLiveRoomFragment", "消失了吗");
            }
        }
        if (mStarDustToGreen) {
            // The new-task guide touches views, so it is posted to the UI thread in case this
            // callback runs on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLiveNewTaskGuide(2);
                }
            });
        }
        if (mConnectionHelperForViewer != null) {
            // The flag is set before the reset check, so the connection helper knows playback has
            // started. A reset requested earlier is carried out only now.
            mConnectionHelperForViewer.isVideoBeginPlay = true;
            if (mConnectionHelperForViewer.isNeedExecuteResetConnectViewForViewer) {
                mConnectionHelperForViewer.resetLiveConnectViewForViewer();
            }
        }

    }

    protected LiveVisitorManager mLiveVisitorManager;

    public void initSVRecorder() {
        // The recorder is built on mView, so this may only be called after the layout has been
        // inflated.
        mLiveVideoShortVideoRecorderManager = new LiveVideoShortVideoRecorderManager(mView, mLiveRoomInfo.id, mLiveRoomInfo.playerId);
        mLiveVideoShortVideoRecorderManager.setOnContractListener(this);
    }

    /**
     * 初始化主要的视图
     *
     * @param inflater
     * @param container
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The VOD type is checked first. A subclass that is neither type leaves mView unset here.
        if (this instanceof VODRoomFragment) {
            isVod = true;
            mActivity.isVod = true;
            mView = inflater.inflate(R.layout.live_video_main_for_vod, container);
            videoCreate();
            OpLog.For("Bl").lp("Ca").rp("Ba").submit();
        } else if (this instanceof LiveRoomFragment) {
            isVod = false;
            mActivity.isVod = false;
            mView = inflater.inflate(R.layout.live_video_main, container);
            // When sourceState is 1, no short-video recorder is created, and
            // mLiveVideoShortVideoRecorderManager stays null.
            if (mLiveRoomInfo.sourceState != 1) {
                initSVRecorder();
            }
            videoCreate();
            initGameViewHelper();
            OpLog.For("Bl").lp("Ca").rp("Aa").submit();
            initConnectionHelper();
        }
        initViews();
        if (!isVod) {
            // These activity managers exist only for live rooms and stay null in VOD. The layout
            // root must be a FrameLayout for these casts.
            blackActivityManager = new BlackActivityManager((FrameLayout) mView,mActivity);
            christmasActivityManager = new ChristmasActivityManager((FrameLayout) mView);

            liveRoomActivityManager = new LiveRoomActivityManager((FrameLayout) mView);

            brickActivityManager = new BrickActivityManager((FrameLayout) mView,mActivity);
        }
        initGiftRankingResponse();
        initListenersBeforeAddUser();
        initNumContentResponse();

        /**
         * 跟随服务停止
         */
        LiveInfoHelper.Instance.stop();

        mFansGroupManager = new FansGroupManager(getActivity(), mView, mLiveRoomInfo.playerId);
        mDanmuManager = new DanmuManager(mView, mLiveRoomInfo, masterInfoModel, this);
        getInitData();
        // Rank and room-join requests are sent only for logged-in users.
        if (SettingManager.getInstance().isLogin()) {
            //获取等级排名
            getPlayerRank();
        }
        if (SettingManager.getInstance().isLogin()) {
            addRoomUserOrReplay();
        }
        this.inflater = inflater;
        // Slide gestures are wired up only when the root layout can hand out touch events.
        if (mView instanceof TouchEventHandleFrameLayout) {
            //添加滑动手势
            mSlipLogicForLiveVideo = new SlipLogicForLiveVideo(this);
            ((TouchEventHandleFrameLayout) mView).setTouchEventHandleListener(mSlipLogicForLiveVideo);
        }

        // The login prompt is as wide as the screen in portrait.
        disocverUnLoginUtil = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other");
        return mView;
    }


    /**
     * 圣诞愿望
     */
    public void beginChristmas() {
        // The wish list is created once per fragment and never in VOD. Later calls do nothing.
        if (mWishListManager == null && !isVod) {
            mWishListManager = new WishListManager((FrameLayout) mView, mLiveRoomInfo);
            views.add(mWishListManager.layout);
            views.add(mWishListManager.btn);
            // Only the button takes part in animations. The layout is only shown or hidden.
            animationViews.add(mWishListManager.btn);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFocusGuide();
    }

    private Runnable delayShowGiftGuidePopWindowRunnable;

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        //礼物按钮添加气泡
        if (mGiftBtn != null && mGiftBtn.getVisibility() == View.VISIBLE && SettingManager.getInstance().getFirstSignInRecord() == 1) {
            showGiftGuidePopWindow();
            delayShowGiftGuidePopWindowRunnable = new Runnable() {
                @Override
                public void run() {
                    // Visibility is checked again because the button may be hidden by the time the
                    // delay ends.
                    if (mGiftBtn != null && mGiftBtn.getVisibility() == View.VISIBLE) {
                        showGiftGuidePopWindow();
                    }
                }
            };
            //若五分钟后礼物按钮还显示则再次显示该气泡
            mHandler.postDelayed(delayShowGiftGuidePopWindowRunnable, 5 * 60 * 1000);
        }

    }

    private void showGiftGuidePopWindow() {
        // The popup is deferred until the message queue is idle, so mGiftBtn has been laid out
        // before it serves as the anchor.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                FrameLayout layout = new FrameLayout(mActivity);
                TextView textView = new TextView(mActivity);
                textView.setText("你领的券都在这儿~");
                textView.setTextColor(mActivity.getResources().getColor(R.color.white));
                textView.setTextSize(12);
                textView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.get_star_bg));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, 0, Methods.computePixelsTextSize(6));
                layout.addView(textView, new FrameLayout.LayoutParams(Methods.computePixelsWithDensity(125), Methods.computePixelsWithDensity(36)));
                PopupWindow popupWindow = new PopupWindow(layout, Methods.computePixelsWithDensity(125), Methods.computePixelsWithDensity(36));
                // With a background set, PopupWindow lets an outside touch dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // The negative offsets shift the bubble 40dp left and 85dp up, which places it
                // above the gift button.
                popupWindow.showAsDropDown(mGiftBtn, -Methods.computePixelsWithDensity(40), -Methods.computePixelsWithDensity(85));
                SettingManager.getInstance().setFirstSignInRecord(0);
                // Returning false removes this idle handler after a single run.
                return false;
            }
        });
    }

    private void showLiveGroupGuide() {
        // The flag is cleared before showing, so the group guide appears at most once.
        if (SettingManager.getInstance().getShowWatchedGroupGuide()) {
            SettingManager.getInstance().setShowWatchedGroupGuide();
            View popupView = LayoutInflater.from(mActivity).inflate(R.layout.live_room_group_guide_popup, null);
            popupView.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            mGroupGuidePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mGroupGuidePopupWindow.setFocusable(true);
            // This converts dp to pixels; at density 3, 62dp is 186px and 5dp is 15px.
            int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
            int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            mGroupGuidePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mGroupGuidePopupWindow.dismiss();
                    // Returning false lets the touch go on to its target after the popup is
                    // dismissed.
                    return false;
                }
            });
            // PaintDrawable(0) gives a fully transparent background.
            mGroupGuidePopupWindow.setBackgroundDrawable(new PaintDrawable(0));
            mGroupGuidePopupWindow.showAsDropDown(mWatchBtn, -xOffset, yOffset);

        }
    }


}
