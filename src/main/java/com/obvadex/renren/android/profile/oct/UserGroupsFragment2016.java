/*
 * Shows the signed-in user's own profile page, or a visitor page with login entries when the user
 * is logged out. One ProfileModel is shared by the header, title bar, gift, grid and live-preview
 * managers, which read it when told to refresh. When the view is created, the cached brief-profile
 * JSON is loaded on a background task and old short-video watch records are pruned. On each
 * logged-in resume with a network, a batch of requests fetches the car list, live-room count, live
 * previews and profile info; without a network, or when the profile request fails, the cached JSON
 * is read instead. operateInfo is where both paths end up: it fills the model and refreshes the
 * managers on the UI thread. Broadcast receivers show new fans and finish third-party logins, and
 * a daily timer re-checks the new-user sign-in entry.
 */
package com.obvadex.renren.android.profile.oct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.ViewedShortVideoDAO;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.car.listener.OnGetCarListSimpleListener;
import com.obvadex.renren.android.live.car.model.LiveCarModel;
import com.obvadex.renren.android.loginB.LoginBSetRenrenAccountTask;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.newuser.bean.SignInInfo;
import com.obvadex.renren.android.newuser.listener.OnGetSignInInfoListener;
import com.obvadex.renren.android.newuser.model.ISignInModelImpl;
import com.obvadex.renren.android.newuser.view.NewUserSignInActivity;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileHeader.HeadLayoutPositionChangeHandler;
import com.obvadex.renren.android.profile.ProfileHeader.ObservableScrollView;
import com.obvadex.renren.android.profile.ProfileHeader.OnScrollChangedListener;
import com.obvadex.renren.android.profile.ProfileHeader.Profile2016TitleBarHelper;
import com.obvadex.renren.android.profile.ProfileHeader.ProfileOwn2016GridViewManager;
import com.obvadex.renren.android.profile.ProfileHeader.ProfileOwn2016LiveForeShowManager;
import com.obvadex.renren.android.profile.ProfileHeader.ProfileOwn2016RewardLayoutManager;
import com.obvadex.renren.android.profile.ProfileHeader.ProfilePage2016HeaderManager;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.shortVideo.ViewedShortVideoFragment;
import com.obvadex.renren.android.service.BatchRunChain;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.VisitorSettingFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself through a weak reference as the TouchEventHandler of its own
 * HeadLayoutPositionChangeHandler, and acts as the one click listener for every login, visitor and
 * mount entry view.
 */
public class UserGroupsFragment2016 extends BaseFragment implements HeadLayoutPositionChangeHandler.TouchEventHandler , View.OnClickListener {
    private static final String TAG = "UserGroupsFragment2016";

    /**
     * Created in onCreate around a WeakReference to this fragment, so the handler does not keep
     * the fragment reachable; getHandler returns this instance.
     */
    private HeadLayoutPositionChangeHandler handler;

    RelativeLayout relativeLayout,titleBar;
    ObservableScrollView scrollView;

    /**
     * The same instance is given to every manager built in initViews and is filled in place by the
     * parsers, so the managers see new values without receiving a new model.
     */
    protected ProfileModel mModel = new ProfileModel();
    private RelativeLayout mBecomeVJLayout;
    private View mRootsView;
    private View mBottomSpaceView;

    //登录后和不登录都有的控件
    public Profile2016TitleBarHelper profile2016TitleBarHelper; //放title的helper
    public ProfilePage2016HeaderManager profilePage2016HeaderManager;  //头部区域的helper

    //没有登录才有的东西
    private LinearLayout profileUnLoginLayout;
    private ImageView wxLogin; //微信登录
    private ImageView wbLogin; //微博登录
    private ImageView qqLogin; //qq登录
    private ImageView phoneLogin; //手机登录

    private Activity mActivity;
    private AutoAttachRecyclingImageView vipIV;
    private String vipUrl;
    /**
     * Keeps the fragment arguments read in onCreate; when they are null, the model keeps its
     * default values.
     */
    private Bundle currentArgs;
    /**
     * Replaced each time sign-in info arrives, because a cancelled Timer cannot schedule again; it
     * is cancelled in onDestroy.
     */
    private Timer signInRefreshTimer;
    private TimerTask signInRefreshTimerTask;
    /**
     * Set from the model's uid on each logged-in resume.
     */
    private long currentUserId;
    private RelativeLayout mWatchHistoryLayout;

    /**
     * Packs the uid, name and head URL into the arguments that onCreate reads back; a null name is
     * stored as an empty string, so the name the model receives is never null.
     */
    public static void show(Context context, long uid, String name, String headUrl) {
        Bundle arg = new Bundle();
        arg.putLong("uid", uid);
        arg.putString("name", name == null ? "" : name);
        arg.putString("headUrl", headUrl);
        TerminalIAcitvity.show(context, UserGroupsFragment2016.class, arg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the receivers and click handlers; receivers are registered and unregistered
        // on this same activity, so it must stay the one used in onDestroy.
        mActivity = getActivity();
        handler = new HeadLayoutPositionChangeHandler(new WeakReference<HeadLayoutPositionChangeHandler.TouchEventHandler>(this));
        // Clears the title flag inherited from BaseFragment before the view is built; this page
        // draws its title bar through Profile2016TitleBarHelper.
        titleBarEnable = false;

        //为model赋值传递过来的值
        currentArgs = args;
        if (currentArgs!= null) {
            mModel.uid = currentArgs.getLong("uid");
            mModel.user_name = currentArgs.getString("name");
            mModel.type = 2;
            mModel.headUrl = currentArgs.getString("headUrl");
            isPage = Methods.isPage(mModel.uid);
            mModel.type = 2;
            // show does not put a "from" key, so this is null when the page is opened through
            // show, because Bundle.getString returns null for a missing key.
            desktopFrom = currentArgs.getString("from");
        }
    }

    private boolean isPage = false;
    private String desktopFrom = "";
    @Override
    protected View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first, because onResume and both async tasks use the views and
        // managers it creates; the receivers are registered on each view creation and removed in
        // onDestroy.
        mRootsView = inflater.inflate(R.layout.profile_own_2016, container, false);
        initViews();
        initData();
        registerThirdReceiver();
        return mRootsView;
    }

    private ProfileOwn2016GridViewManager mProfileOwn2016GridViewManager;
    private ProfileOwn2016RewardLayoutManager mProfileOwn2016RewardLayoutManager;
    private ProfileOwn2016LiveForeShowManager mProfileOwn2016LiveForeShowManager;

    public void initViews() {
        //视图
        profileUnLoginLayout = (LinearLayout) mRootsView.findViewById(R.id.visitor_profile_2016);
        relativeLayout = (RelativeLayout) mRootsView.findViewById(R.id.frames);
        titleBar = (RelativeLayout) mRootsView.findViewById(R.id.title_bar_pi);
        scrollView = (ObservableScrollView)mRootsView.findViewById(R.id.scrollView_outer);

        //登陆的视图
        profilePage2016HeaderManager = new ProfilePage2016HeaderManager(relativeLayout,mModel);
        //监听scrollview
        scrollView.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                //监听scroll的变化，然后通知头部的UI变化
                if (profilePage2016HeaderManager != null)  {
                    // The header reports where the view under it now sits, and the title bar
                    // helper changes its look from that Y position as the page scrolls.
                    int locationY = profilePage2016HeaderManager.getViewLocationUnderHeader();
                    if (profile2016TitleBarHelper != null) {
                        profile2016TitleBarHelper.updateUIWhenScroll(locationY);
                    }
                }
            }
        });

        //通用视图
        profile2016TitleBarHelper = new Profile2016TitleBarHelper(mModel,mRootsView);
        mProfileOwn2016RewardLayoutManager = new ProfileOwn2016RewardLayoutManager(mModel,mRootsView); //和礼物相关的处理
        mProfileOwn2016GridViewManager = new ProfileOwn2016GridViewManager(mModel,mRootsView);
        mProfileOwn2016LiveForeShowManager = new ProfileOwn2016LiveForeShowManager(mModel,mRootsView) ;//和预约相关
        // Must run before updateThirdLoginEnterUi, which reads the WX and QQ buttons found here.
        initUnLoginViews();
        updateThirdLoginEnterUi();
        // The visitor layout is shown only when logged out and the login type equals 2: logged out
        // with type 1 still shows the normal frame. The else branch leaves the frame as inflated;
        // onResume makes it visible.
        boolean profileUnLogin = !SettingManager.getInstance().isLogin() && LoginUtils.getLoginType() == 2;
        if (profileUnLogin) {
            profileUnLoginLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            profileUnLoginLayout.setVisibility(View.GONE);
        }

        adjustBottomView();
        //坐骑入口
        mMountContainnerView = mRootsView.findViewById(R.id.user_group_mount_entrance);
        mMountContainnerView.setOnClickListener(this);
    }

    private void initUnLoginViews() {
        wxLogin = (ImageView)mRootsView.findViewById(R.id.wx_login);
        wbLogin = (ImageView)mRootsView.findViewById(R.id.wb_login);
        qqLogin = (ImageView)mRootsView.findViewById(R.id.qq_login);
        phoneLogin = (ImageView)mRootsView.findViewById(R.id.phone_login);
        mWatchHistoryLayout = (RelativeLayout)mRootsView.findViewById(R.id.visitor_watch_history_layout);
        mBecomeVJLayout = (RelativeLayout)mRootsView.findViewById(R.id.visitor_become_vj_layout);
        mRenrenNumLayout = (RelativeLayout)mRootsView.findViewById(R.id.renrenNum_layout);
        settingTV = (SelectorImageView)mRootsView.findViewById(R.id.settingTV);

        wxLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        mWatchHistoryLayout.setOnClickListener(this);
        mBecomeVJLayout.setOnClickListener(this);
        mRenrenNumLayout.setOnClickListener(this);
        settingTV.setOnClickListener(this);

    }

    /**
     * Posted to the UI thread. From ICE_CREAM_SANDWICH on, the WX and QQ buttons stay visible only
     * when their package is installed, and a hidden button also loses its click listener. On older
     * versions both are hidden and keep their listeners.
     */
    private void updateThirdLoginEnterUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
                    //微信支持判断
                    if(Methods.checkApkIsInstalled("com.tencent.mm")){
                        wxLogin.setVisibility(View.VISIBLE);
                    }
                    else{
                        wxLogin.setVisibility(View.GONE);
                        wxLogin.setOnClickListener(null);
                    }
                    //QQ支持判断
                    if(Methods.checkApkIsInstalled("com.tencent.mobileqq")){
                        qqLogin.setVisibility(View.VISIBLE);
                    }else{
                        qqLogin.setVisibility(View.GONE);
                        qqLogin.setOnClickListener(null);
                    }
                }
                else {
                    wxLogin.setVisibility(View.GONE);
                    qqLogin.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Posted to the root view, so it runs after the current layout pass. It gives the wrapper a
     * minimum height of the portrait screen height minus the pixels computed for 80: if that gives
     * 160 on a 1280-pixel screen, the minimum height is 1120.
     */
    private void adjustBottomView(){
        mRootsView.post(new Runnable() {
            @Override
            public void run() {
                int footViewHeight = 80;
                //最小高度
                int height = Variables.screenHeightForPortrait - Methods.computePixelsWithDensity(footViewHeight);
                //设置最小高度
                View innerWidget = mRootsView.findViewById(R.id.outer_warpper_layout);
                innerWidget.setMinimumHeight(height);
            }
        });


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An AsyncTask can execute only once, so any running load is cancelled and a fresh task is
        // made. The cache is keyed by the global user id, not by the uid argument.
        if (mDataTask != null) {
            mDataTask.cancel(true);
            mDataTask = null;
        }
        mDataTask = new GetProfileCacheTask();
        mDataTask.execute(Variables.user_id);

        //删除过期的短视频观看记录
        if (mDeleteTask != null) {
            mDeleteTask.cancel(true);
            mDeleteTask = null;
        }
        // Removes watch records older than ViewedShortVideoFragment.fiftyDays for the current
        // user, off the main thread.
        mDeleteTask = new DeleteViewedShortVideoTask();
        mDeleteTask.execute();
    }

    private GetProfileCacheTask mDataTask;
    private DeleteViewedShortVideoTask mDeleteTask;
    /**
     * Registered only in the logged-in branch of onResume. It marks relations as not visited and
     * turns on the new-fans mark in the header.
     */
    private BroadcastReceiver mNewFriendsCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent arg1) {
            Log.i("MyRelationListFragment", "mNewFriendsCountReceiver onReceive");
            RedBubbleUtil.setIsVisitRelations(false);
            profilePage2016HeaderManager.profile2016HeaderNameInfoHelper.showNewFans(true);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        //登陆状态未登陆，展示未登录页面
        boolean profileUnLogin = !SettingManager.getInstance().isLogin() && LoginUtils.getLoginType() == 2;
        if (profileUnLogin) {
            profileUnLoginLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            profileUnLoginLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            IntentFilter mFriendsRequestFilter = new IntentFilter("com.obvadex.renren.android.action_notify_new_friend_count");
            // Registered on every logged-in resume; onDestroy unregisters it inside a try so that
            // a page which never took this branch does not throw.
            mActivity.registerReceiver(mNewFriendsCountReceiver, mFriendsRequestFilter);
            if (mProfileOwn2016RewardLayoutManager != null) {
                mProfileOwn2016RewardLayoutManager.updateDataFromNet();
            }
            if (profilePage2016HeaderManager.profile2016HeaderNameInfoHelper != null) {
                // The new-fans mark shows when the visitor bubble flag is set or at least one
                // friend request is pending.
                if (VisitorIncSyncUtil.getHasBubble() || Variables.friendsRequestCount > 0) {
                    profilePage2016HeaderManager.profile2016HeaderNameInfoHelper.showNewFans(true);
                } else {
                    profilePage2016HeaderManager.profile2016HeaderNameInfoHelper.showNewFans(false);
                }
            }
            currentUserId = mModel.uid;
            if(SettingManager.getInstance().isLogin()){
                if (Methods.checkNet(getActivity(), false)) {
                // The four requests are sent together by BatchRunChain, and end() starts the
                // chain. The car list uses the global user id, while the live-room count and
                // profile use the model's uid.
                BatchRunChain.newInstance()
                            .addRequest(liveCarModel.getCarListSimple(true, Variables.user_id, false, onGetCarListListener))
                            .addRequest(getLiveRoomCount())
                            .addRequest(mProfileOwn2016LiveForeShowManager.getLiveForeShowData())
                            .addRequest(getProfileInfo(true))
                            .end();

                    // Checked only on the online path, because it makes its own network call.
                    initNewUserSignInView();
                }
                else{
                    // Offline, the page falls back to the cached profile JSON, restarting the task
                    // as in onViewCreated.
                    if (mDataTask != null) {
                        mDataTask.cancel(true);
                        mDataTask = null;
                    }
                    mDataTask = new GetProfileCacheTask();
                    mDataTask.execute(Variables.user_id);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public HeadLayoutPositionChangeHandler getHandler() {
        return handler;
    }

    /**
     * Reads the brief profile JSON cached under the user id string. It returns null when
     * cancelled, when nothing is cached, or on any exception, including a failed cast to
     * JsonObject; onPostExecute then does nothing.
     */
    private class GetProfileCacheTask extends AsyncTask<Long, Void, JsonObject> {

        @Override
        protected JsonObject doInBackground(Long... params) {
            if (isCancelled()) {
                return null;
            }
            JsonObject jsonObject = null;
            try {
                String id = String.valueOf(params[0]);
                jsonObject = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil
                        .JASONCACHETYPE.PROFILE_BRIEF_INFO, id);
                if (isCancelled()) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JsonObject jsonObject) {
            if (jsonObject != null) {
                operateInfo(jsonObject);
                // After parsing, a non-empty global head URL wins over the one from the cache.
                if (!TextUtils.isEmpty(Variables.head_url)) {
                    mModel.headUrl = Variables.head_url;
                }
            }
        }
    }

    /**
     * Any failure to get the DAO is printed and ignored, so pruning is best effort.
     */
    private class DeleteViewedShortVideoTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                ViewedShortVideoDAO dao = (ViewedShortVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.VIEWED_SHORT_VIDEO);
                dao.deleteItemByTime(getActivity(), ViewedShortVideoFragment.fiftyDays, Variables.user_id);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }



    /**
     * 解析个人资料数据并刷新界面
     * @param jsonObject
     */
    public void operateInfo(JsonObject jsonObject) {
        // Fills the model through ProfileDataHelper, then reads the counters. pub_count and
        // sub_count default to 0 when missing; liked_count and has_request use the getter without
        // a default. It is called from the cache task and from the profile response, so every UI
        // change is wrapped in runOnUiThread.
        ProfileDataHelper.getInstance().parseUserInfo(jsonObject, mModel);
        mModel.liked_count = (int) jsonObject.getNum("liked_count");
        mModel.mFocusPersonalCount = (int)jsonObject.getNum("pub_count", 0);
        mModel.mFocusMeCount = (int)jsonObject.getNum("sub_count",0);
        mModel.hasRequest = (int)jsonObject.getNum("has_request");
        // Keeps the global head URL in step with the model, so later cache loads that prefer
        // Variables.head_url see the newest value.
        if (!mModel.headUrl.equals(Variables.head_url)) {
            Variables.head_url = mModel.headUrl;
        }

        final JsonObject hasNewGiftTicket = jsonObject.getJsonObject("hasNewGiftTicket");
        // The gift fields are only overwritten when hasNewGiftTicket is present; otherwise the
        // earlier values stay in the model.
        if(hasNewGiftTicket != null) {
            mModel.hasNewGift = (int)hasNewGiftTicket.getNum("hasNewGift",0);
            mModel.newGiftTicketId = hasNewGiftTicket.getNum("newGiftTicketId", 0l);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The follow and fan counts are copied to VisitorIncSyncUtil, and the hot
                // identification is saved from the model, before the managers redraw.
                VisitorIncSyncUtil.setGuanzhuNum(mModel.mFocusPersonalCount);
                VisitorIncSyncUtil.setFensiNum(mModel.mFocusMeCount);
                LoginUtils.saveUserHotIdentification(mModel);

                //===========这些东西都是每次都需要更新到里面去的
                if (profile2016TitleBarHelper != null) {
                    profile2016TitleBarHelper.doAfterGetData();
                }

                //头部区域的元素
                if (profilePage2016HeaderManager != null) {
                    profilePage2016HeaderManager.updateData();
                }

                if (mProfileOwn2016GridViewManager != null) {
                    // Grid data needs a logged-in session, so a cache load while logged out
                    // redraws the header but fetches no grid.
                    if (SettingManager.getInstance().isLogin()) {
                        mProfileOwn2016GridViewManager.getNetData();
                    }
                }
            }
        });
    }


    private RelativeLayout mRenrenNumLayout;
    private SelectorImageView settingTV;

    @Override
    public void onClick(View v) {
        // Each third-party button logs an event and then calls goToLoginFromThird with its own
        // code: wx 2, wb 3, qq 1.
        switch (v.getId()){
            case R.id.wx_login:
                OpLog.For("Zb").lp("Aa").rp("wx").submit();
                com.obvadex.renren.android.login.LoginUtils.goToLoginFromThird(2);
                break;
            case R.id.wb_login:
                OpLog.For("Zb").lp("Aa").rp("wb").submit();
                com.obvadex.renren.android.login.LoginUtils.goToLoginFromThird(3);
                break;
            case R.id.qq_login:
                OpLog.For("Zb").lp("Aa").rp("qq").submit();
                com.obvadex.renren.android.login.LoginUtils.goToLoginFromThird(1);
                break;
            case R.id.phone_login:
                OpLog.For("Zb").lp("Aa").rp("phone").submit();
                // The phone, number and become-VJ entries all open the phone input screen with the
                // same arguments; only the phone entry logs an event.
                InputPhoneFragmentLogB.showForVisitorByType(mActivity, 1, 3, 0, "desktop");
                break;
            case R.id.renrenNum_layout:
                InputPhoneFragmentLogB.showForVisitorByType(mActivity, 1, 3, 0, "desktop");
                break;
            case R.id.visitor_become_vj_layout:
                InputPhoneFragmentLogB.showForVisitorByType(mActivity, 1, 3, 0, "desktop");

                break;
            case R.id.settingTV:
                TerminalIAcitvity.show(mActivity, VisitorSettingFragment.class, null);
                break;
            case R.id.visitor_watch_history_layout:
                // Opens the short-video watch history for visitors, the same records pruned by
                // DeleteViewedShortVideoTask.
                ViewedShortVideoFragment.show(mActivity, 0, 1);
                break;
            case R.id.user_group_mount_entrance:
                OpLog.For("Hf").lp("Af").submit();
                // Logs the click and opens the car list page in a web view fragment.
                LiveCarWebViewFragment.show(mActivity, "http://livevip.social.example/car/mycarlist", "我的碎片", null, false, 1);
            default:
                break;
        }

    }

    /**
     * The listener stores the returned car list in the model and ignores errors, so a failure
     * keeps the previous list.
     */
    private LiveCarModel liveCarModel = new LiveCarModel();
    private OnGetCarListSimpleListener onGetCarListListener = new OnGetCarListSimpleListener() {

        @Override
        public void onSuccess(List<String> carList) {
            mModel.carList = carList;
        }

        @Override
        public void onError(JsonObject responseJson) {
        }
    };

    /**
     * 获得直播间个数
     */
    private INetRequest getLiveRoomCount() {
        // Builds the request without sending it, so onResume can add it to the batch; on a
        // response without errors, total_count_now is stored as the model's live-room count.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result, false)) {
                    int iTotalCount = (int) result.getNum("total_count_now");
                    mModel.ugcLiveRoomCount = iTotalCount;
                }
            }
        };
        return ServiceProvider.getLiveRooms(mModel.uid, 1, 10, response, true);
    }


    /**
     * 获取个人资料
     */
    private INetRequest getProfileInfo(boolean isCacheable) {
        // Builds the request without sending it, for the onResume batch; isCacheable is passed
        // straight to ServiceProvider.profileGetInfo.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result)) {
                    // On success, the header and the global VJ flag are updated first. The raw
                    // JSON is then cached under the user id, so the next offline load or failure
                    // fallback shows this response. operateInfo parses it again and refreshes the
                    // UI.
                    ProfileDataHelper.getInstance().parseUserInfo(result, mModel);
                    if (profilePage2016HeaderManager != null) {
                        profilePage2016HeaderManager.updataProfileModel(mModel);
                    }
                    Variables.isVj = mModel.is_zhibo_icon_flag;
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, String
                            .valueOf(Variables.user_id), result);
                    operateInfo(result);
                    JsonArray infoArr = result.getJsonArray("liveVipInfoList");
                    JsonObject info = null;
                    if (infoArr != null && infoArr.size() > 0) {
                        info = (JsonObject) infoArr.get(0);
                    }
                    // With no first entry in liveVipInfoList the callback returns here, which also
                    // skips the nobility and salesman parsing, ProfileDataHelper.setModel and the
                    // mount-entry update below.
                    if (info == null) {
                        return;
                    }
                    long num = info.getNum("liveVipState");
                    mModel.liveVipState = (int) num;
                    // liveVipState 1 makes the global live VIP flag true; any other value makes it
                    // false. A newLogo key, when present, replaces liveVipTabLogo.
                    Variables.is_live_vip = mModel.liveVipState == 1;
                    mModel.liveVipTabLogo = info.getString("liveVipTabLogo");
                    if (info.containsKey("newLogo")) {
                        mModel.liveVipTabLogo = info.getString("newLogo");
                    }
                    //处理和星球贵族、销售员信息相关的
                    JsonObject nobilityAndSaleInfo = result.getJsonObject("nobilityAndSaleResponse");
                    // The planet and salesman fields are read only when their key is present and
                    // the object is non-null; otherwise the old model values stay.
                    if (nobilityAndSaleInfo != null && nobilityAndSaleInfo.size() > 0) {
                        if (nobilityAndSaleInfo.containsKey("planetNobilityUserInfo")) {
                            JsonObject planetInfo = nobilityAndSaleInfo.getJsonObject("planetNobilityUserInfo");
                            if (planetInfo != null) {
                                mModel.planetType = (int) planetInfo.getNum("type");
                                mModel.planetLogo = planetInfo.getString("logo");
                            }
                        }
                        if (nobilityAndSaleInfo.containsKey("salesmanInfo")) {
                            JsonObject salesmanInfo = nobilityAndSaleInfo.getJsonObject("salesmanInfo");
                            if (salesmanInfo != null) {
                                mModel.saleManType = (int) salesmanInfo.getNum("type");
                                mModel.saleManLogoUrl = salesmanInfo.getString("logoUrl");
                                mModel.saleManDesUrl = salesmanInfo.getString("descriptionUrl");
                            }
                        }
                    }
                    ProfileDataHelper.getInstance().setModel(mActivity, mModel);

                } else {
                    // On an error response the page shows the cached profile instead, using a
                    // fresh task as in onViewCreated.
                    if (mDataTask != null) {
                        mDataTask.cancel(true);
                        mDataTask = null;
                    }
                    mDataTask = new GetProfileCacheTask();
                    mDataTask.execute(Variables.user_id);
                }
                // Runs after both the success and error paths, unless the early return above was
                // taken; the view change is posted to the UI thread.
                if (result.getJsonObject("liveCarInfo") == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMountContainnerView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new LoadOptions().stubImage = R.drawable.mount_defult_90;
                            mMountContainnerView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        return ServiceProvider.profileGetInfo(mModel.uid, -287293242L, response, isCacheable, 0, null, true);
    }

    private View mMountContainnerView;

    private long lastGetSignInInfoTime;

    /**
     * Fetches when the register day is between 0 and 7 and the last fetch was not today, or always
     * when the day is 0. A fetch on day 3 made yesterday leads to a new fetch; one already made
     * today on day 3 does not; day 8 never fetches. It returns early if the view or activity is
     * gone.
     */
    private void initNewUserSignInView() {
        int day = SettingManager.getInstance().getRegisterDays();
        if ((day <= 7 && day >= 0) && !TimeUtils.isSameDayOfMillis(lastGetSignInInfoTime, System.currentTimeMillis()) || day == 0) {
            if (mRootsView == null || mActivity == null || mActivity.isFinishing()) {
                return;
            }
            ISignInModelImpl model = new ISignInModelImpl();
            model.getSignInInfo(false, new OnGetSignInInfoListener() {
                @Override
                public void onGetSignInInfoSuccess(final SignInInfo signInInfo) {
                    // Recording the fetch time is what makes a second resume on the same day skip
                    // the network call.
                    lastGetSignInInfoTime = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The entry shows for register days 0 to 7, except day 7 once signed
                            // in today: day 7 unsigned shows it, and day 7 signed hides it and
                            // cancels the refresh timer.
                            if ((signInInfo.registerDays >= 0 && signInInfo.registerDays <= 7 && !(signInInfo.registerDays == 7 && signInInfo.isSignToday)) != false) {
                                mRootsView.findViewById(R.id.profile_details_2015_new_user_sign_in_iv).setVisibility(View.VISIBLE);
                                mRootsView.findViewById(R.id.profile_details_2015_new_user_sign_in_iv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OpLog.For("Xm").lp("Ba").submit();
                                        // Opens the sign-in activity with REQUEST_CODE_SIGN_IN.
                                        startActivityForResult(new Intent(mActivity, NewUserSignInActivity.class), REQUEST_CODE_SIGN_IN);
                                    }
                                });
                            } else {
                                mRootsView.findViewById(R.id.profile_details_2015_new_user_sign_in_iv).setVisibility(View.GONE);
                                if(signInRefreshTimer!=null){
                                    signInRefreshTimer.cancel();
                                }
                            }
                        }
                    });

                    // The old task is cancelled and a new one made, because a TimerTask cannot be
                    // scheduled twice. The Timer is also replaced, because a cancelled Timer
                    // rejects new schedules.
                    if(signInRefreshTimerTask!=null){
                        signInRefreshTimerTask.cancel();
                        signInRefreshTimerTask = null;
                    }
                    if(signInRefreshTimerTask==null){
                        signInRefreshTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                initNewUserSignInView();
                            }
                        };
                    }
                    if(signInRefreshTimer == null){
                        signInRefreshTimer = new Timer();
                    }else {
                        signInRefreshTimer.cancel();
                        signInRefreshTimer = new Timer();
                    }
                    // Runs initNewUserSignInView again at TimeUtils.getTodayEndTime on the Timer's
                    // own thread; the UI work inside goes through runOnUiThread.
                    signInRefreshTimer.schedule(signInRefreshTimerTask, new Date(TimeUtils.getTodayEndTime()));
                }

                @Override
                public void onGetSignInInfoError(JsonObject jsonObject) {

                }
            });
        }    }

    private int nextStage = -1;
    /**
     * Request code passed with the sign-in activity launch.
     */
    private int REQUEST_CODE_SIGN_IN = 10008;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both background tasks and the sign-in timer, so none of them runs against a
        // destroyed fragment.
        if (mDataTask != null) {
            mDataTask.cancel(true);
            mDataTask = null;
        }
        //回收删除观看记录的异步任务
        if (mDeleteTask != null) {
            mDeleteTask.cancel(true);
            mDeleteTask = null;
        }

        if(signInRefreshTimer!=null){
            signInRefreshTimer.cancel();
        }
        signInRefreshTimer = null;
        // The new-friends receiver is registered only on logged-in resumes, so the
        // IllegalArgumentException for a receiver that was never registered is swallowed.
        try {
            mActivity.unregisterReceiver(mNewFriendsCountReceiver);
        } catch (IllegalArgumentException e) {
            //未登录时该广播没有注册
        }
        // Removes the two third-party receivers that onCreateView registered.
        unRegisterReceiver();
    }



    private void initData() {

    }

    private void registerThirdReceiver(){
        IntentFilter filter = new IntentFilter("register_from_third_publisher");
        // From TIRAMISU on, the receivers are registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // sent by other apps are not delivered; older versions use the two-argument form, which
        // has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(thirdLoginSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(thirdLoginSuccessReceiver, filter);
        }

        IntentFilter filter1 = new IntentFilter("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(loginThirdReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(loginThirdReceiver, filter1);
        }
    }

    private BroadcastReceiver thirdLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the account-setting task, and only after it finishes opens the desktop with
            // show tab 3 and top tab 0.
            new LoginBSetRenrenAccountTask(mActivity, new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                @Override
                public void onPostExecute() {
                    gotoDestop(false, null, null, 3, 0);
                }
            }).execute();
        }
    };

    private BroadcastReceiver loginThirdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored; otherwise this follows the same login path
            // as thirdLoginSuccessReceiver.
            if (intent.getAction() == null) {
                return;
            }
            new LoginBSetRenrenAccountTask(mActivity, new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                @Override
                public void onPostExecute() {
                    gotoDestop(false, null, null, 3, 0);
                }
            }).execute();
        }
    };

    private void unRegisterReceiver() {
        // Both receivers are set when the fragment is constructed, so in practice this checks only
        // that the activity is set.
        if (thirdLoginSuccessReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(thirdLoginSuccessReceiver);
        }
        if (loginThirdReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(loginThirdReceiver);
        }
    }

    /**
     * 登陆成功后进入桌面
     * @param isNeedPublish 是否需要发送
     * @param publishPhotoPath 图片地址
     * @param stampInfo 邮票信息
     * @param showTabType tab类型
     * @param topTabType 顶部tab类型
     */
    public void gotoDestop(boolean isNeedPublish, String publishPhotoPath, String stampInfo, int showTabType, int topTabType) {

        // Closes every open registration fragment and finishes all other activities, so the
        // desktop starts as the only screen. The top tab type travels in a nested bundle under
        // extra_sub_fragment_data, and FLAG_ACTIVITY_NEW_TASK is added before starting it.
        RegisterFragmentManager.INSTANCE.closeAll(true);

        Variables.finishAllActivityExcept(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt("extra_show_tab_type_top", topTabType);

        Intent i = new Intent(mActivity, NewDesktopActivity.class);
        i.putExtra("autoLogin", false);
        i.putExtra("is_need_publish", isNeedPublish);
        i.putExtra("need_publish_photo_path", publishPhotoPath);
        i.putExtra("stamp_info", stampInfo);
        i.putExtra("extra_show_tab_type", showTabType);

        i.putExtra("extra_sub_fragment_data", bundle);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(i);
    }




}
