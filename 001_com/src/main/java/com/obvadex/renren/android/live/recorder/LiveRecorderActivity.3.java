package com.obvadex.renren.android.live.recorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.LiveChatDialog;
import com.obvadex.renren.android.chat.LiveChatSessionDialog;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.activity.BrickActivityManager;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.activity.LiveRoomActivityManager;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;
import com.obvadex.renren.android.live.blackActivity.CollegeActivityHelper;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftanim.DynamicAnimManager;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.GiftFileDownloadService;
import com.obvadex.renren.android.live.livecall.ILiveCaller;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForPK;
import com.obvadex.renren.android.live.model.LiveActivityInfo;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.operateActivity.christmas.view.DiyWishViewShowManager;
import com.obvadex.renren.android.live.operateActivity.christmas.wishList.WishListManager;
import com.obvadex.renren.android.live.recorder.beautyFilter.BeautyView;
import com.obvadex.renren.android.live.recorder.kit.ImgFaceunityFilter;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectHelper;
import com.obvadex.renren.android.live.service.GagService;
import com.obvadex.renren.android.live.service.LiveRecorderService;
import com.obvadex.renren.android.live.service.NetWorkService;
import com.obvadex.renren.android.live.service.RecorderDataSaveHelper;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Broadcaster-side live room. It owns the recorder and the co-streaming (连麦) caller, and it loads
 * room data, gift settings and activity overlays when created.
 */
public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener, ILiveRecorderContext,
        OnLiveRecorderCallback, OnKSYLiveCallerCallback {

    private FrameLayout mMainView;
    /* Service */
    private LiveRecorderService recorderService;
    /* 房间信息 */
    public LiveRoomInfo mLiveRoomInfo;

    public LiveRoomDialogHelper mLiveRoomDialogHelper;

    /* UI */

    private LiveCommentManager commentManager;

    private LiveChatDialog liveDialog;
    /**
     * 连麦Helper
     */
    private LiveConnectHelper mConnectHelper;
    //连麦
    public ILiveRecorder mLiveRecorder;
    //连麦
    public ILiveCaller mLiveCaller;

    private List<View> views = new ArrayList<>();
    private List<View> animationViews = new ArrayList<>();

    /* 礼物显示管理器 */
    public LiveGiftShowManager liveGiftShowManager;

    private boolean isRequest = false;
    /**
     * Builds a personal-info dialog for the given audience member from four batched requests. The
     * caller's model object is filled in place.
     */
    public void getPeronalInfo(LiveRoomAudienceModel audienceModel) {
        //获取个人信息
        final LiveRoomAudienceModel model = audienceModel;
        // The profile, gag and ward requests all read playerId from the model, so it is copied
        // before they are built.
        model.playerId = mLiveRoomInfo.playerId;
        final INetResponse profileResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {

                JsonObject jsonObject = (JsonObject) jsonValue;
                if (LiveMethods.noError(req, jsonObject)) {
                    model.fans = (int) jsonObject.getNum("sub_count");
                    model.watchCount = (int) jsonObject.getNum("pub_count");
                    model.likeCount = (int) jsonObject.getNum("liked_count");
                    model.userId = jsonObject.getNum("user_id");
                    model.name = jsonObject.getString("user_name");
                    model.headUrl = jsonObject.getString("head_url");
                    model.largeUrl = jsonObject.getString("large_url");
                    model.parseUserStarLevel(jsonObject);
                    model.parseUserWealthLevel(jsonObject);
                    model.parse860AddedInfo(jsonObject);
                    model.parseLiveVipInfo(jsonObject);
                    model.parseLivePlanetInfo(jsonObject);
                }
            }
        };
        INetRequest profileRequest = ServiceProvider.profileGetInfoForLiveRoom(model.userId, model.playerId, -396361726L, profileResponse, true, 1, null, true);

        final INetResponse isGagedresponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;
                if (LiveMethods.noError(req, object)) {
                    long result = object.getNum("result");
                    // Only 0 and 1 are accepted. Any other result leaves model.isGaged as it was.
                    if (result == 0 || result == 1) {
                        model.isGaged = (int) result;
                    }
                }

            }
        };
        INetRequest request2 = GagService.isGaged(model.userId, mLiveRoomInfo.id, true, isGagedresponse);

        INetRequest request3 = LiveVideoUtils.getWardListInfo(model);

        INetResponse relationresponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                // Cleared before any checks, so an error or a non-object response still resets the
                // flag.
                isRequest = false;
                if (jsonValue instanceof JsonObject) {
                    JsonObject j = (JsonObject) jsonValue;
                    Methods.logInfo("HttpProviderWrapper", j.toJsonString());
                    if (LiveMethods.noError(req, j)) {
                        // The checks run in a fixed order and the first flag equal to 1 wins. A
                        // mutual friendship outranks pending requests and one-way follows, so
                        // reordering changes the status shown.
                        if (j.getNum("isFriend") == 1) {
                            model.setRelationStatus(RelationStatus.DOUBLE_WATCH);
                        } else if (j.getNum("bhasRequestA") == 1) {
                            model.setRelationStatus(RelationStatus.APPLY_WATCHED);
                        } else if (j.getNum("ahasFollowedB") == 1) {
                            model.setRelationStatus(RelationStatus.SINGLE_WATCH);
                        } else if (j.getNum("bhasFollowedA") == 1) {
                            model.setRelationStatus(RelationStatus.SINGLE_WATCHED);
                        } else if (j.getNum("ahasRequestB") == 1) {
                            model.setRelationStatus(RelationStatus.APPLY_WATCH);
                        } else {
                            model.setRelationStatus(RelationStatus.NO_WATCH);
                        }

                        // The dialog is opened only from the relation response. It reads whatever
                        // profile, gag and ward fields the other batched responses have already
                        // written into the same model.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Room fields are copied in on the UI thread just before showing
                                // the dialog, so they reflect the room at that moment.
                                model.liveRoomId = mLiveRoomInfo.id;
                                model.reportType = 1;
                                model.reportReason = 567;
                                model.activityID = mLiveRoomInfo.activityId;
                                model.coverImageUrl = mLiveRoomInfo.coverImgUrl;
                                model.videoTitle = mLiveRoomInfo.title;
                                mLiveRoomDialogHelper.showPersonalInfoDialog(LiveRecorderActivity.this, null, model, commentManager, null);
                            }
                        });

                    }
                }
            }
        };
        INetRequest request4 = ServiceProvider.getDetailPrivacy(true, model.userId, relationresponse);
        // All four lookups go out as one batch, and each response writes its own fields into the
        // shared model.
        ServiceProvider.batchRun(profileRequest, request2, request3, request4);
    }

    /**
     * 更新未读聊天记录
     */
    private void updateUnreadChatCount() {
        //获取私信未读
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Session.sUnReadNotificationSingleCount > 0) {
                    mUnreadChat.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped in the badge, so 150 shows "99+" and 7 shows "7".
                    // A count of zero or less hides the badge.
                    if (Session.sUnReadNotificationSingleCount > 99) {
                        mUnreadChat.setText("99+");
                    } else {
                        mUnreadChat.setText(String.valueOf(Session.sUnReadNotificationSingleCount));
                    }
                } else {
                    mUnreadChat.setVisibility(View.GONE);
                }
            }
        });
    }

    private RecorderDataSaveHelper mRecorderDataSaveHelper;

    private INetResponse giftListResponse;

    //主播最爱礼物
    private INetResponse lovestGiftResponse;
    private RelativeLayout giftLovestLayout;
    private AutoAttachRecyclingImageView giftLovestImage;
    private String lovestGiftUrl;
    private int lovestGiftCount;


    //直播活动信息
    private INetResponse liveActivityResponse;
    public LiveActivityInfo mLiveActivityInfo = new LiveActivityInfo();
    private LiveRoomActivityManager liveRoomActivityManager;

    public boolean liveRoomStop = false;
    //贴纸
    BeautyView mBeautyView;
    //圣诞树
    private ChristmasActivityManager christmasActivityManager;
    private WishListManager mWishListManager;
    private DiyWishViewShowManager mDiyWishViewShowManager;

    //黑板报
    BlackActivityManager blackActivityManager;
    private CollegeActivityHelper mCollegeActivityHelper;
    public LiveActivityInfo mTreasureBoxOpenInfo = new LiveActivityInfo();
    private AutoAttachRecyclingImageView mLiveTreasureBoxActivityIv;


    private TextView mUnreadChat;

    private int mIsShowLivePK;
    private ImageView mLiveLinkIcon;
    private BrickActivityManager brickActivityManager;

    /**
     * PK 连麦相关控制类
     */
    public LiveConnectionHelperForPK mConnectHelperForPK;
    public ArrayList<View> viewsDismissWhenSlide = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveRoomDialogHelper = new LiveRoomDialogHelper();
        // Window features must be requested before setContentView, so this call stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live_video_recorder_main);
        //开启下载动画文件的服务
        GiftFileDownloadService.startDownloadAnimationFilesTaskByPlayer(LiveRecorderActivity.this);
        mRecorderDataSaveHelper = new RecorderDataSaveHelper(this);
        getExtras(getIntent().getExtras());
        NetWorkService.checkNetWork();
        // Reset on every create, so a stop flag left from an earlier room does not carry over.
        liveRoomStop = false;
        initViews();

        blackActivityManager = new BlackActivityManager((FrameLayout) findViewById(R.id.recorder_main), this);
        christmasActivityManager = new ChristmasActivityManager((FrameLayout) findViewById(R.id.recorder_main));
        liveRoomActivityManager = new LiveRoomActivityManager((FrameLayout) findViewById(R.id.recorder_main));
        brickActivityManager = new BrickActivityManager((FrameLayout) findViewById(R.id.recorder_main), this);

        initGiftRankingResponse();

        /**
         * 连麦
         */
        mLiveRecorder = new KSYLiveRecorder();
        mLiveRecorder.init(this, this);
        mLiveRecorder.setOnLiveRecorderCallback(this);
        mLiveCaller = mLiveRecorder.getLiveCaller();
        mLiveCaller.setOnLiveCallerCallback(this);
        mConnectHelper.setLiveCaller(mLiveCaller);
        mConnectHelper.setLiveRecorder((KSYLiveRecorder) mLiveRecorder);
        mConnectHelperForPK = new LiveConnectionHelperForPK(this, mConnectHelper, mLiveCaller);

        initListeners();
        initBindListeners();
        bindService();
        initCommentManager();
        initGiftShowManager();
        initNoticeManager();
        if (recorderService != null) {
            recorderService.removePauseNotification();
        }
        // The response objects must exist before getInitData() builds requests that take them;
        // otherwise null callbacks would be passed in.
        initResponse();
        // Created before getInitData(), which reads the helper to decide whether to add the
        // college request.
        mCollegeActivityHelper = new CollegeActivityHelper(mLiveRoomInfo, new WeakReference<>(this));

        getInitData();
        setTimerTask();
        //使用显示原生私信面板
        liveDialog = new LiveChatSessionDialog(this);
        // Streaming starts with no beauty filter until one is chosen.
        mLiveRecorder.setBeautyFilter(LiveRecorderFilterType.NONE);

        //贴纸
        mBeautyView = new BeautyView(this, (KSYLiveRecorder) mLiveRecorder, mMainView);
        mBeautyView.initBeautyFilterView();
        // Registered in views alongside the other overlays.
        views.add(mBeautyView.mBeautyFilterView);
        mBeautyView.getFaceunity();
        //贴纸
        mDynamicAnimManager = new DynamicAnimManager(this, new DynamicAnimManager.IFilter() {
            @Override
            public ImgFaceunityFilter initFaceunity1() {
                return mBeautyView.getFaceunity();
            }
        });

    }

    DynamicAnimManager mDynamicAnimManager;

    /**
     * Each manager is created at most once, so repeated calls add no duplicate views to the lists.
     */
    public void beginChristmas() {
        if (mDiyWishViewShowManager == null) {
            mDiyWishViewShowManager = new DiyWishViewShowManager(this, findViewById(R.id.recorder_main), mLiveRoomInfo);
            views.add(mDiyWishViewShowManager.diy_wish_layout);
        }
        if (mWishListManager == null) {
            mWishListManager = new WishListManager(findViewById(R.id.recorder_main), mLiveRoomInfo);
            views.add(mWishListManager.layout);
            views.add(mWishListManager.btn);
            animationViews.add(mWishListManager.btn);
            viewsDismissWhenSlide.add(mWishListManager.btn);
        }
    }

    /**
     * Creates the callbacks used by getInitData(). They run off the UI thread, so view changes are
     * posted with runOnUiThread.
     */
    private void initResponse() {
        giftListResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (LiveMethods.noError(request, result)) {
                        JsonArray giftList = result.getJsonArray("giftList");
                        if (giftList != null && giftList.size() > 0) {
                            int length = giftList.size();
                            for (int i = 0; i < length; i++) {
                                JsonObject giftInfo = (JsonObject) giftList.get(i);
                                int visible = (int) giftInfo.getNum("visible");
                                long id = giftInfo.getNum("id");
                                // Visibility entries that arrive while liveGiftShowManager is null
                                // are dropped, not queued.
                                if (liveGiftShowManager != null) {
                                    liveGiftShowManager.addVisibleMap(id, visible);
                                }
                            }
                        }
                    }
                }
            }
        };

        lovestGiftResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (LiveMethods.noError(request, result, false)) {
                        lovestGiftUrl = result.getString("giftPicUrl");
                        lovestGiftCount = (int) result.getNum("giftCount");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftLovestLayout.setVisibility(View.VISIBLE);
                                LoadOptions options = new LoadOptions();
                                // The gift icon is decoded at a 25dp square.
                                options.setSize(DisplayUtil.dip2px(25), DisplayUtil.dip2px(25));
                                giftLovestImage.loadImage(lovestGiftUrl, options, null);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftLovestLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        };

        liveActivityResponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject result) {

                if (result != null) {
                    if (result.containsKey("liveDecorateInfo")) {
                        // Recreated if it was cleared, so the fields below always have an object
                        // to write into.
                        if (mLiveActivityInfo == null) {
                            mLiveActivityInfo = new LiveActivityInfo();
                        }
                        JsonObject object = result.getJsonObject("liveDecorateInfo");
                        mLiveActivityInfo.upImgUrl = object.getString("upImgUrl");
                        mLiveActivityInfo.downImgUrl = object.getString("downImgUrl");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Decorations are set up only when at least one of the two image
                                // URLs is non-empty.
                                if (mLiveActivityInfo != null && (!TextUtils.isEmpty(mLiveActivityInfo.upImgUrl) || !TextUtils.isEmpty(mLiveActivityInfo.downImgUrl))) {
                                    if (liveRoomActivityManager != null) {
                                        liveRoomActivityManager.init(mLiveActivityInfo);
                                        liveRoomActivityManager.addViews(viewsDismissWhenSlide);
                                    }
                                }
                            }
                        });

                    }
                    if (result.containsKey("chestNewLiveActivity")) {
                        // Recreated if it was cleared, so the treasure-box fields always have an
                        // object to write into.
                        if (mTreasureBoxOpenInfo == null) {
                            mTreasureBoxOpenInfo = new LiveActivityInfo();
                        }
                        JsonObject object = result.getJsonObject("chestNewLiveActivity");
                        mTreasureBoxOpenInfo.imgUrl = object.getString("imgUrl");
                        mTreasureBoxOpenInfo.jumpUrl = object.getString("jumpUrl");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLiveTreasureBoxActivityIv != null && mTreasureBoxOpenInfo != null) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveTreasureBoxActivityIv.getLayoutParams();
                                    // The treasure-box icon is forced to a 50dp square, and FIT_XY
                                    // stretches the image to fill it.
                                    layoutParams.height = Methods.computePixelsWithDensity(50);
                                    layoutParams.width = Methods.computePixelsWithDensity(50);
                                    mLiveTreasureBoxActivityIv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    mLiveTreasureBoxActivityIv.loadImage(mTreasureBoxOpenInfo.imgUrl, new LoadOptions(), null);
                                    // Only a GONE icon is made visible. An INVISIBLE icon is left
                                    // as it is.
                                    if (mLiveTreasureBoxActivityIv.getVisibility() == View.GONE) {
                                        mLiveTreasureBoxActivityIv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Sends the initial room requests as one batch. The request list varies with the college task
     * and VJ state.
     */
    private void getInitData() {
        INetRequest[] requests;
        int count;
        // The array size depends on two flags. College adds one request and VJ adds one more,
        // giving 4, 5 or 6 slots. Every slot must be filled before batchRun.
        if (mCollegeActivityHelper != null && mCollegeActivityHelper.isAskCollegeTaskInfo()) {
            count = Variables.isVj ? 6 : 5;
            requests = new INetRequest[count];
            requests[0] = ServiceProvider.liveGetGiftList("1,4,8", mLiveRoomInfo.playerId, 0, true, giftListResponse);
            requests[1] = mCollegeActivityHelper.getUserCollege(true);
            requests[2] = ServiceProvider.fansGroupCreatePrivateGroup(true, null, mLiveRoomInfo.playerId);
            requests[3] = ServiceProvider.getLiveActivity(liveActivityResponse, true, mLiveRoomInfo.playerId);
            requests[4] = ServiceProvider.getPlayerLoverGift(true, lovestGiftResponse, mLiveRoomInfo.playerId);

        } else {
            count = Variables.isVj ? 5 : 4;
            // Dropping the helper here means later code treats a null mCollegeActivityHelper as
            // "no college task".
            mCollegeActivityHelper = null;
            requests = new INetRequest[count];
            requests[0] = ServiceProvider.liveGetGiftList("1,4,8", mLiveRoomInfo.playerId, 0, true, giftListResponse);
            requests[1] = ServiceProvider.fansGroupCreatePrivateGroup(true, null, mLiveRoomInfo.playerId);
            requests[2] = ServiceProvider.getLiveActivity(liveActivityResponse, true, mLiveRoomInfo.playerId);
            requests[3] = ServiceProvider.getPlayerLoverGift(true, lovestGiftResponse, mLiveRoomInfo.playerId);
        }

        if (Variables.isVj) {
            // Only VJ sessions get this extra request, and it always takes the last slot (count -
            // 1), one past the fixed requests. With the college task that is index 5 of 6; without
            // it, index 4 of 5.
            requests[count - 1] = ServiceProvider.getClientConfig(false, "islivetogether", "liveshow", new INetResponseWrapper() {
                @Override
                public void onSuccess(INetRequest request, JsonObject result) {
                    if (Methods.noError(request, result)) {
                        String content = result.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                // Any nonzero number shows the link icon: "1" shows it and "0"
                                // hides it. Text that is not a number leaves mIsShowLivePK and the
                                // icon unchanged.
                                mIsShowLivePK = Integer.valueOf(content);
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLiveLinkIcon.setVisibility(mIsShowLivePK != 0 ? View.VISIBLE : View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                // non-numeric config content is ignored
                            }
                        }
                    }
                }
            });
        }
        ServiceProvider.batchRun(requests);
    }

}
