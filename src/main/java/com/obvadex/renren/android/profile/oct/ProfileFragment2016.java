/*
 * Shows a user's profile page: a pull-to-refresh header, a title bar, and a two-page pager of
 * short-video lists (the user's own posts and their likes). onCreate reads the uid, name and head
 * URL from the arguments and sets `me` when the uid is the signed-in user's. onViewCreated then
 * builds the header manager and title-bar helper, the menu, the pull-down listener, the pager
 * fragments and the first data load, and registers broadcast receivers last. On one's own page a
 * background task first shows cached profile JSON and then fetches fresh data. On another user's
 * page a batch fetches a privacy setting and the profile info together. Both network callbacks
 * write into the shared mModel and end in operateView, which posts a decision between an empty or
 * blocked state and the normal view.
 */
package com.obvadex.renren.android.profile.oct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.dialog.ConfirmDialog;
import com.obvadex.renren.android.chat.CommonShareDialog;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.live.car.model.LiveCarModel;
import com.obvadex.renren.android.live.dialog.MountDeatilsDialog;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.profile.EmotionModel;
import com.obvadex.renren.android.profile.LiveFloatingScreen;
import com.obvadex.renren.android.profile.Profile2016MenuHelper;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileHeader.HeadLayoutPositionChangeHandler;
import com.obvadex.renren.android.profile.ProfileHeader.OnProfileUserScrollChangedListener;
import com.obvadex.renren.android.profile.ProfileHeader.OnPullDownActionUpListener;
import com.obvadex.renren.android.profile.ProfileHeader.Profile2018TitleBarOperationHelper;
import com.obvadex.renren.android.profile.ProfileHeader.ProfilePage2016HeaderManager;
import com.obvadex.renren.android.profile.ProfileHeader.ProfileUserScrollView;
import com.obvadex.renren.android.profile.ProfileHeader.TouchEventOfUserRelativeLayout;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.ProfileWatchHelper;
import com.obvadex.renren.android.profile.SignatureInfo;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.BatchRunChain;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.CommonSettingFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.NoScrollViewpager;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements TouchEventHandler so that the HeadLayoutPositionChangeHandler created in onCreate can
 * reach this fragment through a weak reference, and View.OnClickListener for the two tab titles
 * and the mount entrance.
 */
public class ProfileFragment2016 extends BaseFragment implements HeadLayoutPositionChangeHandler.TouchEventHandler, View.OnClickListener {
    /**
     * Holds the same action string that signatureFilter is built with, so a broadcast sent with
     * this constant reaches mSignatureChangedReceiver on one's own page.
     */
    public static final String CHANGE_SIG_FILTER = "com.meltavex.android.mobile.profile.signature";
    /**
     * Static and written by the one-shot global-layout listener in initViews, so when several
     * instances exist it holds the value from whichever laid out last.
     */
    public static int heightWithoutViewPager;//tab+header 的高度
    public static int rootViewHeight;
    public static boolean isShowPhotographer;

    private BaseActivity mActivity;
    private JsonObject statistics;//统计参数
    /**
     * SharedPreferences key counting open profile pages: onCreate adds one and onDestroy subtracts
     * one, but only while the stored count is not already 0, so it never goes negative.
     */
    private final String PROFILE_FRAGMENT = "profile_fragment_2016";//页面打开计数的键
    /**
     * Stays 0 until infoResponse sees a "liveCarInfo" object; showMountDetailDialog sends it with
     * the detail request.
     */
    private long mMountId;//坐骑ID
    private View mBottomSpaceView;

    /**
     * Built in onCreate around a WeakReference to this fragment, so the handler does not keep a
     * destroyed fragment reachable; getHandler hands it out.
     */
    public HeadLayoutPositionChangeHandler handler;
    public EmotionModel mEmotionModel = new EmotionModel();
    private FansGroupManager fansGroupManager = new FansGroupManager();
    /**
     * Instantiates an inner class of fansGroupManager, so this field must stay declared after
     * fansGroupManager; field initializers run in order, and a null outer instance would throw
     * here.
     */
    private FansGroupManager.FansGroupCardInfo mCurrentFansGroup = fansGroupManager.new FansGroupCardInfo();
    public boolean isFromMoreOperate = true;
    private LiveCarModel liveCarModel = new LiveCarModel();
    public Profile2016MenuHelper mMenuHelper;//右上角操作列表


    /**
     * 解析并保存用户信息
     */
    protected ProfileDataHelper mDataHelper;

    /**
     * 主页用户信息
     */
    public ProfileModel mModel = new ProfileModel();

    /**
     * 读取个人主页缓存的任务
     */
    private GetProfileCacheTask mDataTask;

    /**
     * 签名信息
     */
    private SignatureInfo signatureInfo = new SignatureInfo();

    /**
     * 是否正在刷新
     */
    protected boolean isRefresh = false;

    /**
     * 是否是自己的页面
     */
    protected boolean me = false;

    /***
     * 是否选中直播 tab
     */
    private boolean isSelectLive = false;

    private int main_privacy_open = 3;

    private BroadcastReceiver dataChangeBroadcast;

    protected IntentFilter signatureFilter = new IntentFilter("com.meltavex.android.mobile.profile.signature");
    private BroadcastReceiver mSignatureChangedReceiver;//检测签名变化
    private BroadcastReceiver mSpecificIdChangeReceiver;//检测网址变化
    public static String mSpecificIdChangeReceiverFilter = "com.meltavex.android.mobile.profile.specificid.change";//检测网址变化
    private BroadcastReceiver mUpdateWatchStatusReceiver;//监听关注状态
    public static String mUpdateWatchStatusReceiverFilter = "com.meltavex.android.mobile.profile.udpate.watch.status";//关注状态变化
    private BroadcastReceiver mTalkFeedReceiver;
    public boolean isLaHei = false;//用来保存用户是否是拉黑状态
    /****
     * 我是否被拉黑
     */
    public boolean beiLaHei = false;
    /**
     * Starts as NO_WATCH and changes through setRelationStatus or the watch-status broadcast.
     * operateView treats anything but DOUBLE_WATCH as not allowed to bypass a closed privacy
     * setting.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;//当前关系状态
    public ProfileWatchHelper mWatchHelper;//处理关注状态

    public ProfilePage2016HeaderManager profilePage2016HeaderManager;//头部管理
    public Profile2018TitleBarOperationHelper profile2018TitleBarOperationHelper;//标题头部

    protected ProfileModel mObjectModel = new ProfileModel();


    /*** 页面是否存在 */
    public static boolean isExist;
    /**
     * Set to false in infoResponse only when this page opened the floating screen itself. From
     * then on onResume shows it and onPause hides it.
     */
    private boolean isFromLive = true;//为 false 时由本页控制直播悬浮窗

    /**
     * Built from the uid in getDatas; mTalkFeedReceiver compares broadcasts against the hashCode
     * of the same string.
     */
    public String mInvitFirendUrl;

    public ViewGroup mRootView;

    /**
     * Tracks which pager fragment was last selected, but onTabSelected updates it only on other
     * users' pages, so it stays null on one's own.
     */
    private BaseFragment mCurrentFragment;


    /***
     * 处理头部，跟随viewpager下坠
     */
    TouchEventOfUserRelativeLayout relativeLayout;
    ProfileUserScrollView scrollView;
    RelativeLayout titleBar;

    /****初始详细信息****/
    LinearLayout infoShowView;
    protected String mType;  // mType 表示动态类型
    public OnPullDownActionUpListener mOnPullDownActionUpListener;
    private EmptyErrorView mListEmptyUtil;
    protected RenrenConceptProgressDialog mProgressDialog;
    /**
     * Callback for profileGetInfo, used for both own and other pages. UI work inside it goes
     * through runOnUiThread. On success it fills mModel, passes it to the header and both video
     * fragments, then redraws through doAfterDataUpdate.
     */
    private INetResponse infoResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            // The cast assumes the response is a JsonObject or null; null goes on to
            // Methods.noError, while any other JsonValue type would throw ClassCastException here.
            final JsonObject result = (JsonObject) response;
            if (!Methods.noError(request, result, false)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen is redrawn even on a failed request, so operateView can show
                        // the no-network state and end the pull-down spinner; each of its branches
                        // calls endLoading.
                        doAfterDataUpdate();
                        if (result == null) {
                            return;
                        }
                    }
                });
                return;
            } else {
                // parseUserInfo's return value becomes mModel. The header manager and both video
                // fragments are then given this reference explicitly rather than relying on the
                // one they were built with.
                mModel = mDataHelper.parseUserInfo(result, mModel);

                if (profilePage2016HeaderManager != null) {
                    profilePage2016HeaderManager.updataProfileModel(mModel);
                }
                // These write VIP and planet fields onto the freshly parsed mModel, so they must
                // stay after the assignment above.
                handleLiveVip(result);
                handlePlanetInfo(result);

                // Both fragments exist here because initFragment runs in onViewCreated before
                // getInitInfo issues the first request.
                mProfileShortVideoFragment.setModel(mModel);
                mLikeShortVideoFragment.setModel(mModel);
                doAfterDataUpdate();
                // Only one's own profile is cached, under the uid as a string; GetProfileCacheTask
                // reads PROFILE_BRIEF_INFO with the same key on the next open.
                if (me) {
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, String.valueOf(mModel.uid), result);
                }
                // The floating screen is opened only when none is visible and
                // Variables.showLiveFloatId is 0, and the room id comes from the just-parsed
                // model.
                if (!LiveFloatingScreen.INSTANCE.fSViewIsShow() && Variables.showLiveFloatId == 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isFromLive = false;
                            LiveFloatingScreen.INSTANCE.showFloatingScreen(getActivity(), mModel.roomId);
                        }
                    });
                }
                // When present, only the mount id is kept for the detail dialog; both branches
                // leave the mount entrance hidden.
                final JsonObject liveCarInfo = result.getJsonObject("liveCarInfo");
                if (liveCarInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadOptions loadOptions = new LoadOptions();
                            loadOptions.stubImage = R.drawable.mount_defult_90;
                            mMountId = liveCarInfo.getNum("id");
                            mMountContainnerView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMountContainnerView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    };

    /**
     * Reads only the first entry of "liveVipInfoList"; a missing or empty list leaves the model's
     * VIP fields untouched. When "newLogo" exists it replaces "liveVipTabLogo", e.g. tab logo A
     * and new logo B leave B on the model.
     */
    private void handleLiveVip(JsonObject jsonObject) {
        JsonArray liveVipInfoList = jsonObject.getJsonArray("liveVipInfoList");
        JsonObject liveVipInfoObject = null;
        if (liveVipInfoList != null && liveVipInfoList.size() > 0) {
            liveVipInfoObject = (JsonObject) liveVipInfoList.get(0);
        }

        if (liveVipInfoObject == null) {
            return;
        }

        mModel.liveVipState = (int) liveVipInfoObject.getNum("liveVipState");
        mModel.liveVipTabLogo = liveVipInfoObject.getString("liveVipTabLogo");
        if (liveVipInfoObject.containsKey("newLogo")) {
            mModel.liveVipTabLogo = liveVipInfoObject.getString("newLogo");
        }
    }

    /**
     * Each of "planetNobilityUserInfo" and "salesmanInfo" is optional; a missing or null one keeps
     * whatever values the model already held for it.
     */
    private void handlePlanetInfo(JsonObject jb) {
        JsonObject nobilityAndSaleObject = jb.getJsonObject("nobilityAndSaleResponse");
        if (nobilityAndSaleObject != null && nobilityAndSaleObject.size() > 0) {
            if (nobilityAndSaleObject.containsKey("planetNobilityUserInfo")) {
                JsonObject planet = nobilityAndSaleObject.getJsonObject("planetNobilityUserInfo");
                if (planet != null) {
                    mModel.planetType = (int) planet.getNum("type");
                    mModel.planetLogo = planet.getString("logo");
                }
            }
            if (nobilityAndSaleObject.containsKey("salesmanInfo")) {
                JsonObject marketer = nobilityAndSaleObject.getJsonObject("salesmanInfo");
                if (marketer != null) {
                    mModel.saleManType = (int) marketer.getNum("type");
                    mModel.saleManLogoUrl = marketer.getString("logoUrl");
                    mModel.saleManDesUrl = marketer.getString("descriptionUrl");
                }
            }
        }

    }

    // 获取用户基本信息的回调
    private INetResponse basicPrivacyResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result, false)) {
                    if (mModel != null) {
                        // has_right equal to 99 sets hasSetPrivacyOpen true and any other value
                        // sets it false. operateView's privacy branch reads this flag.
                        mModel.hasSetPrivacyOpen = result.getNum("has_right") == 99;
                        // Overwrites the model uid with the "user_id" returned by the server.
                        mModel.uid = result.getNum("user_id");
                    }
                    if (profile2018TitleBarOperationHelper != null) {
                        profile2018TitleBarOperationHelper.setMainPrivacy(result.getNum("has_right") == 99);
                    }
                }
            }
        }
    };

    /**
     * A null bundle, or one without "uid", opens PersonalActivity with uid 0.
     */
    public static void show(Context context, Bundle args) {
        long uid = 0;
        if (args != null) {
            uid = args.getLong("uid");
        }
        PersonalActivity.startPersonalActivity(context, uid);
    }

    public static void show(Context context, long uid) {
        PersonalActivity.startPersonalActivity(context, uid);
    }

    public void setLahei(boolean isLaHei) {
        this.isLaHei = isLaHei;
    }

    /**
     * Like the neighbouring overloads, the name, head URL and flag parameters are ignored; only
     * the uid reaches PersonalActivity.
     */
    public static void show(Context context, String name, long uid) {
        PersonalActivity.startPersonalActivity(context, uid);
    }

    public static void show(Context context, String name, long uid, String headUrl) {
        PersonalActivity.startPersonalActivity(context, uid);
    }

    public static void show(Context context, String name, long uid, String headUrl, boolean isSelddectLive) {
        PersonalActivity.startPersonalActivity(context, uid);
    }

    /**
     * Opens PersonalActivity and then a second TerminalIAcitvity screen picked by uid:
     * UserFragment2 for a page id, ProfileSubFragment with type "profile_minifeed" and no uid for
     * the signed-in user, and this fragment otherwise.
     */
    public static void show(Context context, String name, long uid, String headUrl, int type){
        PersonalActivity.startPersonalActivity(context, uid);
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("name", name);
        bundle.putString("head_url", headUrl);
        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, bundle);
        } else if (uid == Variables.user_id) {
            Bundle args = new Bundle();
            args.putString("type", "profile_minifeed");
            TerminalIAcitvity.show(context, ProfileSubFragment.class, args);
        } else {
            TerminalIAcitvity.show(context, ProfileFragment2016.class, bundle);
        }
    }

    /**
     * Returns -1 when mModel is null, otherwise whatever hashCode ProfileModel defines for the
     * current model object.
     */
    public int getModel() {
        if (mModel == null) {
            return -1;
        }
        return mModel.hashCode();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isExist = true;
        SharedPrefHelper.singlePutInt(PROFILE_FRAGMENT, SharedPrefHelper.getInt(PROFILE_FRAGMENT) + 1);
        handler = new HeadLayoutPositionChangeHandler(new WeakReference<HeadLayoutPositionChangeHandler.TouchEventHandler>(this));
        if (args != null) {
            mModel.uid = args.getLong("uid");
            mModel.user_name = args.getString("name");
            String headUrl = args.getString("head_url");
            // A missing head URL is stored as an empty string, so later readers of mModel.headUrl
            // do not get null from this path.
            if (headUrl == null) {
                headUrl = "";
            }
            mModel.headUrl = headUrl;//设置用户头像
            Serializable s = args.getSerializable("statistics");
            // Only a JsonObject is kept as statistics; any other serializable value is ignored and
            // statistics stays null.
            if (s instanceof JsonObject) {
                statistics = (JsonObject) s;
            }
            isSelectLive = args.getBoolean("is_select_live_tab");
        }

        me = (Variables.user_id == mModel.uid);//判断是否是自己的页面
        if (me)
            OpLog.For("He").lp("Aa").submit();
        // getInfoData re-fetches the singleton if this is still null, because receivers can call
        // it later.
        mDataHelper = ProfileDataHelper.getInstance();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.profile_user_2018, container);
        initProgressBar(mRootView);
        // mActivity must be set before initViews, which hands it to EmptyErrorView.
        mActivity = getActivity();
        initViews();
        return mRootView;
    }

    /********   初始化子View  *********/
    LinearLayout liveTitleView;
    LinearLayout productTitleView;
    LinearLayout getInfoShowView;
    private View mProfileHeader; // 未覆盖时的头部
    private View mProfileTab; // 未覆盖时的 tab

    /**
     * Only looks up views and attaches listeners; no data is read here. mProfileHeader and
     * mProfileTab are assigned further down, which is early enough because the global-layout
     * callback runs only after a layout pass.
     */
    public void initViews() {

        relativeLayout = (TouchEventOfUserRelativeLayout) mRootView.findViewById(R.id.frames);
        relativeLayout.setOnSlideListener(new TouchEventOfUserRelativeLayout.OnSlideListener() {
            @Override
            public void onSlide() {
                // A slide on the root layout finishes the activity the same way the back key does:
                // the current user name goes back as "user_new_name" with RESULT_OK, but only when
                // a name is known.
                if (!TextUtils.isEmpty(mModel.user_name)) {
                    Intent intent = new Intent();
                    intent.putExtra("user_new_name", mModel.user_name);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs once: both heights are captured on the first layout and the listener
                // removes itself. The older removeGlobalOnLayoutListener is used below Jelly Bean,
                // where the newer method does not exist.
                rootViewHeight = relativeLayout.getHeight();
                //tab+header 的高度
                heightWithoutViewPager = mProfileHeader.getHeight() + mProfileTab.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        titleBar = (RelativeLayout) mRootView.findViewById(R.id.title_bar_pi);
        scrollView = (ProfileUserScrollView) mRootView.findViewById(R.id.scrollView_outer);
        // 处理滚动过程中对头部的隐藏变化
        scrollView.setOnScrollChangedListener(new OnProfileUserScrollChangedListener() {
            @Override
            public void onScrollChanged(ProfileUserScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scrolling can happen before onViewCreated builds the helpers, hence the null
                // checks; the header's position under the title bar drives the title bar's
                // appearance.
                if (profilePage2016HeaderManager != null) {
                    int locationUnderHeader = profilePage2016HeaderManager.getViewLocationUnderHeader();
                    if (profile2018TitleBarOperationHelper != null) {
                        profile2018TitleBarOperationHelper.updateUIWhenScroll(locationUnderHeader);
                    }
                }
            }
        });

        mProfileHeader = mRootView.findViewById(R.id.profile_header);
        mProfileHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes this a one-time measurement of the header height at
                // first draw, which the scroll view keeps as its default header height.
                mProfileHeader.getViewTreeObserver().removeOnPreDrawListener(this);
                scrollView.setDefaultHeadViewheight(mProfileHeader.getHeight());
                return true;
            }
        });

        infoShowView = (LinearLayout) mRootView.findViewById(R.id.info_show_view);

        // Shows the no-network and closed-account states inside infoShowView; operateView calls
        // it.
        mListEmptyUtil = new EmptyErrorView(mActivity, infoShowView);


        mProfileTab = mRootView.findViewById(R.id.profile_tab);
        mFeedTitle = (TextView) mProfileTab.findViewById(R.id.profile_title_bar_feed);
        mLiveTitle = (TextView) mProfileTab.findViewById(R.id.profile_title_bar_live);
        mLikeTitle = (TextView) mProfileTab.findViewById(R.id.profile_title_bar_like);
        mFeedTitleLine = (ImageView) mProfileTab.findViewById(R.id.profile_title_bar_feed_line);
        mLiveTitleLine = (ImageView) mProfileTab.findViewById(R.id.profile_title_bar_live_line);
        mLikeTitleLine = (ImageView) mProfileTab.findViewById(R.id.profile_title_bar_like_line);

        mMountContainnerView = mRootView.findViewById(R.id.user_group_mount_entrance);
        mMountContainnerView.setOnClickListener(this);

        mFeedTitle.setOnClickListener(this); // 视频
        mLiveTitle.setOnClickListener(this);
        mLikeTitle.setOnClickListener(this); // 喜欢

        // Must be found before initFragment, which passes the pager into both video fragments.
        mViewPager = (NoScrollViewpager) mRootView.findViewById(R.id.view_pager);
    }

    /**
     * 添加不足一屏 view 的高度
     */
    private void adjustBottomView() {
        // Posted so it runs after the current layout work. The minimum height is the portrait
        // screen height minus 80 dp in pixels, e.g. 1920 px at density 3 gives 1920 - 240 = 1680.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                final int needHeight = Variables.screenHeightForPortrait - Methods.computePixelsWithDensity(80);
                if (mRootView.findViewById(R.id.profile_guest_info_layout) != null){
                    mRootView.findViewById(R.id.profile_guest_info_layout).setMinimumHeight(needHeight);
                }

            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the soft keyboard hidden when the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        showTitleBar(false);


        // The calls below depend on this order: the header manager must exist before
        // initSomeListener attaches the pull-down listener, the title-bar helper before
        // getInitInfo reads its privacy flag, and the fragments before the first response calls
        // setModel on them.
        initProgressBar(mRootView);

        profilePage2016HeaderManager = new ProfilePage2016HeaderManager(relativeLayout, mModel);

        profile2018TitleBarOperationHelper = new Profile2018TitleBarOperationHelper(mModel, mRootView, this);
        getDatas();
        initSomeListener();
        initFragment();
        getInitInfo();
        mProgressDialog = new RenrenConceptProgressDialog(mActivity);
        registerReceivers();
    }

    // 添加下拉监听
    public void initSomeListener() {

        mOnPullDownActionUpListener = new OnPullDownActionUpListener() {
            @Override
            public void beginLoading() {
                if (isRefresh)
                    return;
                isRefresh = true;
                if (profile2018TitleBarOperationHelper != null) {
                    profile2018TitleBarOperationHelper.showLoading();
                }
                //刷新header设置
                if (mWatchHelper != null) {
                    // mWatchHelper is created later in getInitInfo, so a pull before that skips
                    // the relation refresh and only reloads profile info.
                    mWatchHelper.getRelation();
                }
                getInfoData();

            }

            @Override
            public void endLoading() {
                if (profile2018TitleBarOperationHelper != null) {
                    profile2018TitleBarOperationHelper.dismissLoading();
                }
                isRefresh = false;
            }

        };
        if (profilePage2016HeaderManager != null) {
            profilePage2016HeaderManager.setOnPullDownActionUpListener(mOnPullDownActionUpListener);
        }
    }

    private ProfileShortVideoFragment mProfileShortVideoFragment;
    private ProfileLikeShortVideoFragment mLikeShortVideoFragment;


    private NoScrollViewpager mViewPager;
    private TextView mFeedTitle;//稿件
    private TextView mLiveTitle;//直播
    private TextView mLikeTitle;// 喜欢

    private ImageView mFeedTitleLine;//稿件线条
    private ImageView mLiveTitleLine;//直播线条
    private ImageView mLikeTitleLine;//喜欢线条

    private RRFragmentAdapter mFragmentAdapter;
    private View mMountContainnerView;
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>(3);

    private int mInitIndex;//初始打开的页面

    private final int VIDEO_PAGE = 0;
    private final int INFO_PAGE = 1;
    private final int LIKE_PAGE = 2;

    private int mCurrentPage = VIDEO_PAGE;

    private void initFragment() {
        mProfileShortVideoFragment = new ProfileShortVideoFragment(mModel.uid, mViewPager, relativeLayout);
        mLikeShortVideoFragment = new ProfileLikeShortVideoFragment(mModel.uid, mViewPager);

        mFragments.add(mProfileShortVideoFragment);
        mFragments.add(mLikeShortVideoFragment);

        // Only pages 0 and 1 exist, so any other starting index falls back to 0.
        if (mInitIndex < 0 || mInitIndex > 1) {
            mInitIndex = 0;
        }
        onTabSelected(mInitIndex);
        setTextStyle();

        // The adapter reads mFragments on each call, so its page count follows the list, two
        // entries here.
        mFragmentAdapter = new RRFragmentAdapter(getActivity(), null, null) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                // Each page is marked with titleBarEnable false before the adapter hands it out.
                mFragments.get(position).titleBarEnable = false;
                return mFragments.get(position);
            }

        };


        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(mInitIndex);
        // The limit of 3 is at least the page count, so neither page is torn down when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index within the adapter's count; with two pages, positions
                // 0 and 1 map to themselves.
                int index = position % mFragmentAdapter.getCount();
                onTabSelected(index);
                setTextStyle();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /***
     * @param page   tab 页码
     *               0：稿件
     *               1：喜欢
     */
    public void onTabSelected(int page) {

        if (mCurrentPage != page) {
            mCurrentPage = page;
        }
        if (page == 0) {
            if (me || mCurrentFragment == mProfileShortVideoFragment) {
                return;
            }
            mCurrentFragment = mProfileShortVideoFragment;
        } else if (page == 1) {
            if (me || mCurrentFragment == mLikeShortVideoFragment) {
                return;
            }
            mCurrentFragment = mLikeShortVideoFragment;
        }
    }

    /**
     * First resets all three titles to the unselected colour and hides their underlines, then
     * highlights the feed title for page 0 and the like title for any other page. The live title
     * is only ever reset here.
     */
    private void setTextStyle() {
        mLiveTitle.setTextColor(getActivity().getResources().getColor(R.color.light_black));
        mLiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mFeedTitle.setTextColor(getActivity().getResources().getColor(R.color.light_black));
        mFeedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mFeedTitleLine.setVisibility(View.INVISIBLE);
        mLiveTitleLine.setVisibility(View.INVISIBLE);

        mLikeTitle.setTextColor(getActivity().getResources().getColor(R.color.light_black));
        mLikeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mLikeTitleLine.setVisibility(View.INVISIBLE);


        if (mCurrentPage == 0) {
            mFeedTitle.setTextColor(getActivity().getResources().getColor(R.color.profile_tab_select_color));
            mFeedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mFeedTitleLine.setVisibility(View.VISIBLE);
        } else {
            mLikeTitle.setTextColor(getActivity().getResources().getColor(R.color.profile_tab_select_color));
            mLikeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mLikeTitleLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu helper is built with the current model and `me`, so it must run after onCreate has
     * set both.
     */
    protected void getDatas() {
        mMenuHelper = new Profile2016MenuHelper(mActivity, mModel, me, this);//右上角操作列表

        // The same string is rebuilt in mTalkFeedReceiver to match share broadcasts meant for this
        // page.
        mInvitFirendUrl = "http://page.example/" + mModel.uid;
        mType = "profile_minifeed";
        if (me) {
            OpLog.For("He").lp("Aa").submit();
        }
    }


    /**
     * 初始化关注状态并获取主页数据
     */
    private void getInitInfo() {
        mWatchHelper = new ProfileWatchHelper(profile2018TitleBarOperationHelper.mMyMainPrivacyOpen, getActivity(), mModel.uid);
        mWatchHelper.setListener(profile2018TitleBarOperationHelper);
        if (me) {
            // Any earlier cache task is cancelled before a new one starts, so only one load writes
            // into mModel. Its onPostExecute then calls getInfoData for fresh data.
            if (mDataTask != null) {
                mDataTask.cancel(true);
                mDataTask = null;
            }
            mDataTask = new GetProfileCacheTask();
            mDataTask.execute(mModel.uid);
        } else {
            // Other users' pages skip the cache and request the relation and profile info at once.
            mWatchHelper.getRelation();
            getInfoData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonSettingFragment.clearCache) {
            CommonSettingFragment.clearCache = false;
        }
        // The floating screen is shown again only when this page opened it, i.e. after
        // infoResponse set isFromLive to false.
        if (!isFromLive) {
            LiveFloatingScreen.INSTANCE.showFloatingScreen(getActivity(), mModel.roomId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isFromLive) {
            LiveFloatingScreen.INSTANCE.hideFloatingScreen();
        }
    }

    @Override
    public void onDestroy() {
        isExist = false;
        // The count is decremented only above 0, matching the increment in onCreate.
        if (SharedPrefHelper.getInt(PROFILE_FRAGMENT) != 0) {
            SharedPrefHelper.singlePutInt(PROFILE_FRAGMENT, SharedPrefHelper.getInt(PROFILE_FRAGMENT) - 1);
        }
        if (mActivity != null) {
            // Own pages register three receivers and other pages two, so each one is unregistered
            // only if set and then nulled; unregistering an unregistered receiver throws
            // IllegalArgumentException.
            if (mSignatureChangedReceiver != null) {
                mActivity.unregisterReceiver(mSignatureChangedReceiver);
                mSignatureChangedReceiver = null;
            }
            if (mSpecificIdChangeReceiver != null) {
                mActivity.unregisterReceiver(mSpecificIdChangeReceiver);
                mSpecificIdChangeReceiver = null;
            }
            if (mUpdateWatchStatusReceiver != null) {
                mActivity.unregisterReceiver(mUpdateWatchStatusReceiver);
                mUpdateWatchStatusReceiver = null;
            }

            if (mTalkFeedReceiver != null) {
                mActivity.unregisterReceiver(mTalkFeedReceiver);
                mTalkFeedReceiver = null;
            }
            if (dataChangeBroadcast != null) {
                mActivity.unregisterReceiver(dataChangeBroadcast);
                dataChangeBroadcast = null;
            }

        }

        clear();
        // Cancelling the cache task keeps onPostExecute from running after destruction, since
        // AsyncTask calls onCancelled instead once cancel has been requested.
        cancelTask();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the user name is known, back returns it as "user_new_name" with RESULT_OK and
        // consumes the key; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!TextUtils.isEmpty(mModel.user_name)) {
                Intent intent = new Intent();
                intent.putExtra("user_new_name", mModel.user_name);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showProfileDialog(String message) {
        // Does nothing while the dialog is already showing, so the message is not updated then. It
        // does not switch threads, unlike hideProfileDialog.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    public void hideProfileDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void cancelTask() {
        if (mDataTask != null) {
            mDataTask.cancel(true);
            mDataTask = null;
        }
    }

    @Override
    public HeadLayoutPositionChangeHandler getHandler() {
        return handler;
    }

    /**
     * Holds one uid's cached JSON objects as read from disk by GetProfileCacheTask.
     */
    private class CacheHolder {
        public JsonObject infoJson;//profile基本信息
        public JsonObject visitorJson;//最近访客
        public JsonObject groupJson;//圈子
        public JsonObject feedJson;//动态
        public JsonObject emotionJson;
        public JsonObject coverJson;
    }

    /**
     * 批量加载 Cache
     */
    private class GetProfileCacheTask extends AsyncTask<Long, Void, CacheHolder> {

        @Override
        protected CacheHolder doInBackground(Long... params) {
            if (isCancelled()) {
                return null;
            }

            CacheHolder holder = new CacheHolder();
            try {
                String key = String.valueOf(params[0]);
                holder.visitorJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_VISITOR, key);
                holder.groupJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_GROUP, key);
                holder.infoJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, key);
                holder.feedJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_FEED, key);
                holder.coverJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_COVER, key);
                holder.emotionJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_EMOTION, key);
                if (isCancelled()) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            return holder;
        }

        @Override
        protected void onPostExecute(CacheHolder result) {
            // With no cache or no basic info, the page goes straight to the network; this only
            // happens on one's own page, which is the only place the task is started.
            if (result == null || result.infoJson == null) {
                if (me) {
                    getInfoData();
                }
            } else {
                if (me) {
                    // The return value is not assigned here, so the cached data only lands in
                    // mModel through whatever parseUserInfo does to the model passed in.
                    mDataHelper.parseUserInfo(result.infoJson, mModel);
                    // A non-empty global head URL takes priority over the cached one.
                    if (!TextUtils.isEmpty(Variables.head_url)) {
                        mModel.headUrl = Variables.head_url;
                    }
                    // Cached data is drawn immediately, and getInfoData then replaces it when the
                    // network response arrives.
                    doAfterDataUpdate();
                    /******* 获取用户信息 *******/
                    getInfoData();
                }
            }

        }

    }

    public void setRelationStatus(RelationStatus status) {
        // operateView runs again because its privacy branch depends on whether the relation is
        // DOUBLE_WATCH.
        mRelationStatus = status;
        operateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_title_bar_feed:
                // Passing false switches pages without animation; onPageSelected then updates the
                // tab styling.
                mViewPager.setCurrentItem(0, false);
                mProfileShortVideoFragment.setViewPagerHeight();
                break;

            case R.id.profile_title_bar_like:
                mViewPager.setCurrentItem(1, false);
                mLikeShortVideoFragment.setViewPagerHeight();
                break;
            case R.id.user_group_mount_entrance:
                showMountDetailDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the detail for mMountId, which is 0 if no "liveCarInfo" was seen. The response
     * arrives off the main thread, so the bean is built there and the dialog is shown through
     * runOnUiThread.
     */
    private void showMountDetailDialog() {
        ServiceProvider.getMountDetailById(Variables.user_id, mMountId, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject result = (JsonObject) response;
                // Errors end the flow here, so no dialog appears.
                if (!Methods.noError(request, result))
                    return;
                final LiveRoomMountBean mountBean = new LiveRoomMountBean();
                mountBean.mountName = result.getString("name");
                mountBean.mountShowUrl = result.getString("showUrl");
                mountBean.mountShowGif = result.getString("showGif");
                mountBean.mountDesc = result.getString("description");
                mountBean.buttonText = result.getString("buttonText");
                mountBean.mountActivityText = result.getString("activityText");
                mountBean.mountSpeedPercent = (int) result.getNum("speedPercent");
                mountBean.hasCar = result.getBool("hasCar");
                mountBean.mountType = (int) result.getNum("type");
                mountBean.mountTokenCount = (int) result.getNum("tokenCount");
                mountBean.userName = mModel.user_name;
                mountBean.headUrl = mModel.tiny_url;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final MountDeatilsDialog mountDeatilsDialog = MountDeatilsDialog.show(getActivity(), mountBean);
                        mountDeatilsDialog.setOnBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any type other than 1 closes the detail dialog and opens the car
                                // shop web page; type 1 asks for confirmation before buying.
                                if (mountBean.mountType != 1) {//座驾
                                    mountDeatilsDialog.dismiss();
                                    LiveCarWebViewFragment.show(mActivity, "http://livevip.example/car/carshop", "我的碎片", null, true, 1);
                                } else {//坐骑
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                                    // hasCar picks one of two message templates, both embedding
                                    // the token count and mount name. For example, 30 and a given
                                    // name appear as the price and the item in either text.
                                    confirmDialog.setMsg(mountBean.hasCar ? "花费" + mountBean.mountTokenCount + "果即可获得" + mountBean.mountName + "哦~" : "花费" + mountBean.mountTokenCount + "果即可" + mountBean.mountName + "续费哦~").setCancelText("我再想想").setConfirmText("马上续费").setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmDialog.dismiss();
                                            ServiceProvider.buyMount(Variables.user_id, mountBean.mountId, false, new INetResponse() {
                                                @Override
                                                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                                                    JsonObject object = (JsonObject) jsonValue;
                                                    if (!Methods.noError(iNetRequest, object))
                                                        return;
                                                    // Result codes 0 and 4 count as success and close
                                                    // the detail dialog. Code 1 reports the item is off
                                                    // sale, 2 reports too few tokens and opens recharge,
                                                    // and 5 asks the user to retry. Any other code shows
                                                    // nothing.
                                                    final int res = (int) object.getNum("result");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            switch (res) {
                                                                case 0:
                                                                case 4:
                                                                    mountDeatilsDialog.dismiss();
                                                                    AppUtils.showToastShort("购买成功");
                                                                    break;
                                                                case 1:
                                                                    AppUtils.showToastShort("该坐骑已下架");
                                                                    break;
                                                                case 2:
                                                                    AppUtils.showToastShort("人人果不够，请先充值");
                                                                    Bundle bundle = new Bundle();
                                                                    // The recharge screen receives page_from_origin set
                                                                    // to 1000.
                                                                    bundle.putInt("page_from_origin", 1000);
                                                                    TokenMoneyRechargeFragment.show(mActivity, bundle);
                                                                    break;
                                                                case 5:
                                                                    AppUtils.showToastShort("点击频率过快，请重试");
                                                                    break;
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                        }
                                    }).show();
                                }
                            }
                        });
                    }
                });
            }
        }, false);
    }

    /**
     * 通过 profile feed 信息获取用户基本信息
     */
    private void getInfoData() {//获取基本信息
        // Receivers can call this before or after onCreate's assignment, so the singleton is
        // fetched again if missing.
        if (mDataHelper == null) {
            mDataHelper = ProfileDataHelper.getInstance();
        }
        // One's own page needs only the profile info. Other pages batch the basic-config request,
        // whose response sets the privacy flag, ahead of profile info filtered by
        // PROFIEL_FEED_TYPE.
        if (mModel.uid == Variables.user_id) {
            BatchRunChain
                    .newInstance()
                    .addRequest(
                            ServiceProvider.profileGetInfo(mModel.uid, -285223714L, infoResponse, true, 1, null))
                    .end();
        } else {
            BatchRunChain
                    .newInstance()
                    .addRequest(ServiceProvider.getBasicConfig(mModel.uid, basicPrivacyResponse, true))
                    .addRequest(
                            ServiceProvider.profileGetInfo(mModel.uid, -285223714L, infoResponse, true, 1, null,
                                    false, ProfileFragment2016.PROFIEL_FEED_TYPE)).end();
        }
    }

    /**
     * Comma-separated list passed to profileGetInfo only for other users' pages.
     */
    public static final String PROFIEL_FEED_TYPE = "102,103,104,107,110,501,502,601,701,709,1011,2003,2004,2005,2006,2008,2009,2012,2013,2015,2032,2035,2036,2038,8201,6002,4001,4002,4003,4004,4005,2055,2056,2057,2058,2060,2061,2062,2063,150,117,1411,505";

    /**
     * Single entry point for redrawing after any profile data change; it just runs operateView.
     */
    public void doAfterDataUpdate() {
        operateView();
    }


    /**
     * Must run after `me` and mActivity are set. Own pages listen for signature, id and
     * profile-data changes; other pages listen for watch-status changes and share-to-talk results.
     * onDestroy unregisters whichever were set.
     */
    private void registerReceivers() {
        if (me) {
            mSignatureChangedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without "uid" reads as -1 and so matches only a model uid of -1.
                    long uid = intent.getLongExtra("uid", -1);
                    String signature = intent.getStringExtra("content");
                    if (mModel != null && uid == mModel.uid) {
                        if (signatureInfo == null) {
                            signatureInfo = new SignatureInfo();
                        }
                        signatureInfo.textSignature = signature;
                        if (mModel != null) {
                            // The new signature goes into the model as SignatureInfo's string form
                            // and is re-parsed there, then saved through the data helper.
                            mModel.signInfo = signatureInfo.toString();
                            mModel.parseSignature();
                            if (me) {
                                mDataHelper.saveUserInfo(mActivity, mModel);
                            }
                        }
                    }
                }
            };

            mSpecificIdChangeReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String urlHao = intent.getStringExtra("specificId");
                    TextUtils.isEmpty(urlHao);
                }
            };

            //更新个人信息刷新列表
            dataChangeBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getInfoData();
                    // Removes the sticky broadcast after reloading so it is not delivered again
                    // the next time a receiver registers for it.
                    getActivity().removeStickyBroadcast(intent);
                }
            };
            mActivity.registerReceiver(mSpecificIdChangeReceiver, new IntentFilter(mSpecificIdChangeReceiverFilter));

            mActivity.registerReceiver(mSignatureChangedReceiver, signatureFilter);

            mActivity.registerReceiver(dataChangeBroadcast,
                    new IntentFilter("com.meltavex.android.mobile.profile.info.data"));//用户数据变化刷新
        } else {
            mUpdateWatchStatusReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    RelationStatus status = (RelationStatus) intent.getExtras().getSerializable("watch_status");
                    // A missing status is ignored. Otherwise it goes to the title bar and
                    // operateView reruns, since the privacy check depends on it.
                    if (status != null) {
                        mRelationStatus = status;
                        if (profile2018TitleBarOperationHelper != null) {
                            profile2018TitleBarOperationHelper.mRelationStatus = mRelationStatus;
                            profile2018TitleBarOperationHelper.setWatchAndTalk();
                        }
                        operateView();
                    }
                }
            };
            mActivity.registerReceiver(mUpdateWatchStatusReceiver, new IntentFilter(mUpdateWatchStatusReceiverFilter));
            mTalkFeedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only broadcasts tagged with the hashCode of this page's invite URL are
                    // handled; a missing "hash_code" reads as 0.
                    int hashCode = ("http://page.example/" + mModel.uid).hashCode();
                    if (hashCode != intent.getIntExtra("hash_code", 0))
                        return;
                    MessageHistory history = (MessageHistory) intent.getSerializableExtra("feed_message");
                    CommonShareDialog dialog = new CommonShareDialog(mActivity);
                    String targetType = intent.getStringExtra("target_type");
                    // The share dialog is filled from "contact", "room" or "session" depending on
                    // "target_type"; any other type builds the dialog without showing it.
                    if ("contacts".equals(targetType)) {
                        ArrayList contacts = (ArrayList) intent.getSerializableExtra("contact");
                        dialog.setViews(history, contacts);
                        dialog.show();
                    } else if ("room".equals(targetType)) {
                        Room room = (Room) intent.getSerializableExtra("room");
                        dialog.setViews(history, room);
                        dialog.show();
                    } else if ("session".equals(targetType)) {
                        Session session = (Session) intent.getSerializableExtra("session");
                        dialog.setViews(history, session);
                        dialog.show();
                    }
                }
            };
            mActivity.registerReceiver(mTalkFeedReceiver, new IntentFilter(
                    "com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION"));
        }
    }


    /**
     * 主页不可见
     */
    public void notPermitShowView() {
        // The flag is set at once on the calling thread, while the header, title bar and spinner
        // updates are posted to the main thread.
        mModel.permitToSee = false;
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (profile2018TitleBarOperationHelper != null) {
                    profile2018TitleBarOperationHelper.doAfterGetData();
                }
                if (profilePage2016HeaderManager != null) {
                    profilePage2016HeaderManager.updateData();
                }
                if (mOnPullDownActionUpListener != null) {
                    mOnPullDownActionUpListener.endLoading();
                }
            }
        });
    }

    /**
     * 主页可以浏览
     * 请求结束 停止刷新。
     */
    public void showView() {
        // Mirrors notPermitShowView with permitToSee true. Both refresh the title bar and header
        // and end the pull-down loading.
        mModel.permitToSee = true;
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (profile2018TitleBarOperationHelper != null) {
                    profile2018TitleBarOperationHelper.doAfterGetData();
                }
                if (profilePage2016HeaderManager != null) {
                    profilePage2016HeaderManager.updateData();
                }
                //隐藏刷新动画
                if (mOnPullDownActionUpListener != null) {
                    mOnPullDownActionUpListener.endLoading();
                }
            }
        });
    }

    private boolean isSetZhiBo = false;

    /**
     * 个人信息服务器数据回来后根据当前数据操作 view。
     * 处理无网络、封号、注销、主页不可见、被拉黑等情况
     */
    private void operateView() {

        // Returns early when the view has not been created yet, e.g. a broadcast or response
        // arriving before onCreateView.
        if (mRootView == null) {
            return;
        }


        // Posted to the application handler so the view work runs later on that handler's thread
        // rather than in the network callback.
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                dismissProgressBar();
                // Network loss is checked first and wins over every account state; it shows the
                // no-network view and ends loading.
                if (!Methods.checkNet(getActivity(), false)) {
                    mListEmptyUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                    if (mOnPullDownActionUpListener != null) {
                        mOnPullDownActionUpListener.endLoading();
                    }
                    return;
                }
                // 该用户被封号
                if (mModel != null && mModel.user_status == 6) {
                    mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao, R.string.profile_closure);
                    notPermitShowView();
                } else if (mModel != null && mModel.user_status == 7) {
                    mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao, R.string.profile_log_off);
                    notPermitShowView();
                } else if (mModel != null && !mModel.hasSetPrivacyOpen
                        && mRelationStatus != RelationStatus.DOUBLE_WATCH) {
                    //如果用户浏览权限未开启并且不是双向关注的好友

                    notPermitShowView();
                } else if (beiLaHei) {//我被拉黑了
                    notPermitShowView();
                } else {
                    showView();
                }
            }
        });
    }
}
