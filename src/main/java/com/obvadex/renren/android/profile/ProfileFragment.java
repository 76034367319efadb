/*
 * Shows a user's profile page: a header bar with name and level badges, follow/talk/gift/guard
 * action buttons, and a one-page pager holding a ProfileSubFragment feed. onCreateView sets mView,
 * mActivity and mDataHelper, and onViewCreated then reads the arguments, starts a background read
 * of cached brief info, builds views and listeners, and registers broadcast receivers. After the
 * cache read, a profileGetInfo request lands in infoResponse, which parses into mModel and redraws
 * the header on the UI thread. Relationship state (mRelationStatus, mLaHei, mBeiLaHei) arrives
 * through ProfileWatchHelper's updateWatchTv callback or a broadcast, and drives the follow button
 * text, the more-menu identity and how the talk button routes. Which receivers and cache task are
 * used depends on me, and onDestroy unregisters whichever receivers were created and cancels the
 * tasks.
 */
package com.obvadex.renren.android.profile;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.CommonShareDialog;
import com.obvadex.renren.android.chat.GreetFragment;
import com.obvadex.renren.android.friends.PageContentFragment;
import com.obvadex.renren.android.gift.ui.SecretGiftFragment;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampGatherFrameLayout;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.CommonSettingFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.DiscoverViewPager;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人主页
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener, ITitleBar, ProfileWatchHelper.UpdateWatchTvListener {

    /**
     * mSignatureChangedReceiver is registered with signatureFilter, which is built from the same
     * literal, so a broadcast sent with this action reaches it.
     */
    public static final String CHANGE_SIG_FILTER = "com.meltavex.android.mobile.profile.signature";

    /**
     * Action used to register mSpecificIdChangeReceiver on the user's own profile. The field is a
     * mutable static, so its value at the time registerReceivers runs is the one listened to.
     */
    public static String mSpecificIdChangeReceiverFilter = "com.meltavex.android.mobile.profile.specificid.change";

    /**
     * Action for mUpdateWatchStatusReceiver on other users' profiles. The broadcast is expected to
     * carry a RelationStatus under the "watch_status" extra.
     */
    public static String mUpdateWatchStatusReceiverFilter = "com.meltavex.android.mobile.profile.udpate.watch.status";

    /**
     * Assigned in onCreateView. Receiver registration, fragment pushes, dialogs and the camera
     * service all go through it, so it must be set before onViewCreated runs.
     */
    private BaseActivity mActivity;

    /**
     * Root view inflated in onCreateView. It holds a back reference to this fragment, and initView
     * sets its scroll-touch listener.
     */
    private PhotoStampGatherFrameLayout mView;

    /**
     * Set to "profile_minifeed" in getDatas and handed to the first sub-fragment in initFragment.
     */
    protected String mType;

    private SelectorImageView mBack;

    private ImageView mMoreOperate;

    /**
     * Container of the talk controls. It starts hidden, stays hidden on the user's own profile, is
     * hidden while the portrait keyboard is open, and is revealed by showTalk.
     */
    private LinearLayout mTalkMainLayout;

    private LinearLayout mTalkLayout;
    private LinearLayout mWatchLayout;
    private LinearLayout mNameLayout;
    private LinearLayout mSendGiftLayout;
    private LinearLayout mOpenGuardTvLayout;

    private SelectorTextView mTalkTV;
    private SelectorTextView mWatchTV;
    private SelectorTextView mSendGiftTV;
    private SelectorTextView mOpenGuardTv;

    /**
     * One-time tip next to the gift button. init shows it on the first visit, and any touch on it
     * hides it again.
     */
    private RelativeLayout mSendGiftTipView;

    /**
     * 用于加载转菊花
     */
    private ProgressBar mLoaddingView;

    /**
     * Shared ProfileDataHelper instance that parses info JSON into a ProfileModel and saves the
     * user's own info.
     */
    protected ProfileDataHelper mDataHelper;

    /**
     * Cache reader used only when me is true. getInitInfo cancels and replaces it, and cancelTask
     * cancels it.
     */
    private GetProfileCacheTask mDataTask;

    /**
     * Cache reader used only on other users' profiles. It loads the logged-in user's cached brief
     * info into mObjectModel.
     */
    private GetObjectInfoForSubjectProfileCacheTask mObInSubProDataTask;

    /**
     * Created in getInitInfo with this fragment as its listener. It loads the relation, handles
     * follow clicks, and reports results back through updateWatchTv and updateModelBaned.
     */
    public ProfileWatchHelper mWatchHelper;

    /**
     * Built in getDatas with mModel. onClickMoreMenu sets mModel.identity and calls resetDatas
     * before each showMenus.
     */
    public Profile2015MenuHelper mMenuHelper;

    /**
     * Written by updateWatchTv and by the watch-status broadcast. Read by setWatchAndTalk,
     * onClickMoreMenu, setFootPoint and the follow and talk clicks.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;//保存当前与主人的关系状态

    /**
     * Read from settings once, when the fragment is constructed, and changed afterwards only
     * through setMainPrivacy. It is passed to the watch helper, copied into mModel for the
     * DOUBLE_WATCH menu, and checked in setFootPoint.
     */
    public boolean mMyMainPrivacyOpen = SettingManager.getInstance().getMainPrivacy();

    /**
     * 分享到聊天的广播
     */
    private BroadcastReceiver mTalkFeedReceiver;
    /**
     * specificId变化广播
     */
    private BroadcastReceiver mSpecificIdChangeReceiver;

    /**
     * 签名修改广播接收器
     */
    private BroadcastReceiver mSignatureChangedReceiver;

    /**
     * Created and registered only when viewing another user.
     */
    private BroadcastReceiver mUpdateWatchStatusReceiver;

    /**
     * Created only on the user's own profile. Each received broadcast re-requests the profile
     * info.
     */
    private BroadcastReceiver dataChangeBroadcast;

    /**
     * Built from the profile uid in getDatas. The share-to-chat receiver rebuilds the same string
     * to match incoming shares.
     */
    public String mInvitFirendUrl;

    private boolean hasClickSendGift = false;

    /**
     * showTalk cancels the dismiss animator and starts the show animator, each only when it is
     * non-null.
     */
    private ObjectAnimator talkLayoutShowAnimator;

    private ObjectAnimator talkLayoutDismissAnimator;

    public static boolean isShowPhotographer = false;

    /**
     * Handed to ProfileInfoFragment when the name or level badge is tapped.
     */
    protected EmotionModel mEmotionModel = new EmotionModel();

    /**
     * The profile being viewed. getDatas fills it from the arguments, the cache and network
     * responses fill in the rest, and the same instance is given to the menu helper.
     */
    protected ProfileModel mModel = new ProfileModel();

    /**
     * 当前登录用户的资料
     */
    protected ProfileModel mObjectModel = new ProfileModel();

    /**
     * Holds the signature text. The signature receiver stores its toString() into mModel.signInfo.
     */
    private SignatureInfo signatureInfo = new SignatureInfo();

    /**
     * While true, onClick returns before handling any view.
     */
    protected boolean isRefresh = false;

    /**
     * Taken from the arguments only when that extra is a JsonObject, then forwarded unchanged to
     * every profileGetInfo call.
     */
    private JsonObject statistics;

    /**
     * True when the viewed uid equals the logged-in user id. Set in getDatas, it chooses the cache
     * task, the set of receivers, which views are shown, and whether the more menu opens.
     */
    protected boolean me = false;

    /**
     * Created in onViewCreated just before initListeners, which adds a keyboard listener to it;
     * with the order swapped, that call would hit null.
     */
    private SoftInputAndScreenOrientationChangeManager mSoftInputAndScreenOrientationChangeManager;

    /**
     * Created after initView. showProfileDialog does nothing while it is null.
     */
    protected RenrenConceptProgressDialog mProgressDialog;

    /**
     * Read from the "is_select_live_tab" argument and passed to newsfeedFragment.setMode.
     */
    private boolean isSelectLive = false;

    /**
     * Filter for mSignatureChangedReceiver.
     */
    protected IntentFilter signatureFilter = new IntentFilter("com.meltavex.android.mobile.profile.signature");

    protected Boolean mUseCoverMask = false;

    /**
     * Shows the user name. Tapping it opens ProfileInfoFragment.
     */
    private TextView mTitleBarName;

    /**
     * Consume-level badge, styled in setView. Tapping it opens ProfileInfoFragment.
     */
    private TextView mLive_level;

    /**
     * Wealth badge, made visible in setView only when both live flags on mModel are set.
     */
    private TextView mWealth_level;
    //第一个fragment
    private ProfileSubFragment newsfeedFragment = null;
    /**
     * 现在正在显示的fragment
     **/
    private BaseFragment mCurrentFragment = null;
    /**
     * 所有要显示的fragment的集合
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>(1);
    /**
     * 初始显示的fragment下标
     */
    private int mInitIndex = 0;

    private PhotoManager.TakeListener mCoverTakeListener = new PhotoManager.TakeListener() {
        @Override
        public void onTakeFinish(ArrayList<PhotoInfoModel> list) {
        }
    };

    private PhotoManager.PickListener mCoverPickListener = new PhotoManager.BasePickListener() {
        @Override
        public void onPickFinish(ArrayList<PhotoInfoModel> list) {
        }
    };

    /**
     * Delegates to the currently shown page. Returns -1 when that page is neither sub-fragment
     * type, including when it is null before initFragment has run.
     */
    public int getListViewScrollState() {
        if (mCurrentFragment instanceof ProfileSubPhotoFragment) {
            return ((ProfileSubPhotoFragment) mCurrentFragment).getListViewScrollState();
        } else if (mCurrentFragment instanceof ProfileSubFragment) {
            return ((ProfileSubFragment) mCurrentFragment).getListViewScrollState();
        } else {
            return -1;
        }
    }

    /**
     * Returns mModel.hashCode(), or -1 when mModel is null.
     */
    public int getModel() {
        if (mModel == null) {
            return -1;
        }
        return mModel.hashCode();
    }


    /**
     * Live VIP icon, found at the end of initView. handleLiveVip loads its image, and tapping it
     * opens a web page.
     */
    private AutoAttachRecyclingImageView profile_show_vip_dialog;
    private DiscoverViewPager mViewPager;

    /**
     * The call order matters. getDatas sets mModel.uid and me, which getInitInfo and initView
     * read. initView finds the views that init, initFragment and initListeners use.
     * registerReceivers comes last because its receivers use newsfeedFragment.
     */
    @Override
    public void onViewCreated(View savedViewState, Bundle savedInstanceState) {
        super.onViewCreated(savedViewState, savedInstanceState);
        mViewPager = (DiscoverViewPager) savedViewState.findViewById(R.id.view_pager);

        // Keeps the soft keyboard hidden when the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showTitleBar(false);
        // onCreateView already calls initProgressBar on the same view; it is called again here.
        initProgressBar(mView);
        getDatas();
        getInitInfo();
        initView(savedViewState);
        init();
        initFragment();
        mProgressDialog = new RenrenConceptProgressDialog(mActivity);
        mSoftInputAndScreenOrientationChangeManager = new SoftInputAndScreenOrientationChangeManager(mActivity);
        initListeners();
        registerReceivers();
        mActivity.startCameraService();

    }

    /**
     * 加载页面的fragment与Viewpager
     */
    private void initFragment() {

        // The feed page receives the profile uid and mType. setFragment gives it a reference back
        // to this fragment.
        newsfeedFragment = new ProfileSubFragment(mModel.uid, false, mType);
        newsfeedFragment.setFragment(this);
        // While the feed refreshes, the more icon is hidden and its click removed, and the spinner
        // is shown. Both are restored when the refresh ends.
        newsfeedFragment.setRefreshListener(new ProfileRefreshListener() {
            @Override
            public void showRefreshView(boolean isShow) {
                if (isShow) {
                    mMoreOperate.setVisibility(View.INVISIBLE);
                    mLoaddingView.setVisibility(View.VISIBLE);
                    mMoreOperate.setOnClickListener(null);
                } else {
                    mLoaddingView.setVisibility(View.GONE);
                    mMoreOperate.setVisibility(View.VISIBLE);
                    mMoreOperate.setOnClickListener(ProfileFragment.this);
                }
            }
        });
        // The list starts empty, so after this insert it holds exactly one page.
        mFragments.add(0, newsfeedFragment);
        // Keeps mInitIndex within 0..size-1. With the single page here, any value other than 0
        // (for example 2 or -1) becomes 0.
        if (!(mInitIndex >= 0 && mInitIndex <= mFragments.size() - 1)) {
            mInitIndex = 0;
        }
        mCurrentFragment = mFragments.get(mInitIndex);
        mViewPager.setOffscreenPageLimit(1);
        // getItem clears each page's titleBarEnable before returning it, so only this fragment's
        // header is drawn.
        mFragmentAdapter = new RRFragmentAdapter(getActivity(), null, null) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                mFragments.get(position).titleBarEnable = false;
                return mFragments.get(position);
            }

        };
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(mInitIndex);
        // Every callback is empty, so mCurrentFragment stays as assigned above when pages change.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int position) {
            }

            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void onPageSelected(int position) {

            }
        });
    }

    private RRFragmentAdapter mFragmentAdapter;

    /**
     * 显示对话框提示
     *
     * @param message
     */
    public void showProfileDialog(String message) {
        // Does nothing while the dialog is already showing, so a second call with a different
        // message leaves the first message on screen.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏对话框
     */
    public void hideProfileDialog() {
        // Posted to the UI thread so network callbacks can call it directly.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            }
        });
    }

    /**
     * Needs initView to have run first. Every action button and its parent layout sends clicks to
     * onClick.
     */
    protected void initListeners() {
        mTalkTV.setOnClickListener(this);
        mTalkLayout.setOnClickListener(this);
        mWatchTV.setOnClickListener(this);
        mOpenGuardTv.setOnClickListener(this);
        mOpenGuardTvLayout.setOnClickListener(this);
        mWatchLayout.setOnClickListener(this);
        mSendGiftTV.setOnClickListener(this);
        mSendGiftLayout.setOnClickListener(this);
        // Any touch hides the gift tip. Returning false leaves the touch unconsumed.
        mSendGiftTipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSendGiftTipView.setVisibility(View.GONE);
                return false;
            }
        });

        if (me) {
            mMoreOperate.setOnClickListener(null);
        } else {
            mMoreOperate.setOnClickListener(this);
        }

        mMoreOperate.setOnClickListener(this);

        mNameLayout.setOnClickListener(this);
        // With a known user name, finishes the activity with RESULT_OK and the name under
        // "user_new_name"; otherwise pops this fragment. onKeyDown does the same for the back key.
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(mModel.user_name)) {
                    Intent intent = new Intent();
                    intent.putExtra("user_new_name", mModel.user_name);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    getActivity().popFragment();
                }
            }
        });

        profile_show_vip_dialog.setOnClickListener(this);

        // In portrait the talk bar is hidden while the keyboard is open and shown again when it
        // closes. The landscape and orientation callbacks do nothing.
        mSoftInputAndScreenOrientationChangeManager.addOnSoftInputWithDifferListener(new OnSoftInputWithDifferListener() {
            @Override
            public void isPortraitInputSoftOpen(int keyBoardHeight) {
                if (mTalkMainLayout != null) {
                    mTalkMainLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void isPortraitInputSoftClosed() {
                if (mTalkMainLayout != null) {
                    mTalkMainLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void isLandscapeInputSoftOpen() {

            }

            @Override
            public void isLandscapeInputSoftClose() {

            }

            @Override
            public void isPortrait() {

            }

            @Override
            public void isLandscape() {

            }
        });
    }

    /**
     * The first-visit flag is cleared as soon as the tip is shown, so the tip appears only once.
     * Must run after initView has found mSendGiftTipView.
     */
    private void init() {
        if (SettingManager.getInstance().isFirstGoToUser()) {
            mSendGiftTipView.setVisibility(View.VISIBLE);
            SettingManager.getInstance().setIsFirstGoToUser(false);
        }
    }

    /**
     * Looks up every header and action view by id and applies the first visibility state based on
     * me.
     */
    private void initView(View view) {
        //获取交谈按钮
        mTalkTV = (SelectorTextView) view.findViewById(R.id.profile_2015_talk_layout);
        mTalkLayout = (LinearLayout) view.findViewById(R.id.profile_2015_talk_layout_parent);

        mTalkMainLayout = (LinearLayout) view.findViewById(R.id.profile_talk_layout);
        // The talk bar starts hidden until showTalk reveals it.
        showTalkLayout(false);
        //获取关注按钮
        mWatchTV = (SelectorTextView) view.findViewById(R.id.profile_2015_follow_layout);
        //获取开通守护按钮
        mOpenGuardTv = (SelectorTextView) view.findViewById(R.id.profile_2015_open_guard_layout_text);
        mOpenGuardTvLayout = (LinearLayout) view.findViewById(R.id.profile_2015_open_guard_layout);
        //获取关注按钮整个layout
        mWatchLayout = (LinearLayout) view.findViewById(R.id.profile_2015_follow_layout_parent);
        //获取送礼按钮
        mSendGiftTV = (SelectorTextView) view.findViewById(R.id.profile_2015_send_gift_layout);
        //获取送礼按钮整个layout
        mSendGiftLayout = (LinearLayout) view.findViewById(R.id.profile_2015_send_gift_layout_parent);
        mSendGiftTipView = (RelativeLayout) view.findViewById(R.id.send_gift_tip);
        mSendGiftTipView.setVisibility(View.GONE);
        FrameLayout.LayoutParams sendGiftTipLP = (FrameLayout.LayoutParams) mSendGiftTipView.getLayoutParams();
        // The right margin is an eighth of the portrait width plus 15dp, using integer division.
        // For example, a 1080px width with m15Dp = 45 gives 1080/4/2 + 45 = 180px.
        sendGiftTipLP.setMargins(0, 0, Variables.screenWidthForPortrait / 4 / 2 + m15Dp, 0);
        mSendGiftTipView.setLayoutParams(sendGiftTipLP);
        //获取返回按钮
        mBack = (SelectorImageView) view.findViewById(R.id.profile_2015_profile_back_icon);
        mNameLayout = (LinearLayout) view.findViewById(R.id.profile_2015_name_titlebar);
        //获取操作菜单按钮
        mMoreOperate = (ImageView) view.findViewById(R.id.profile_2015_more_icon);
        //获取返回菊花状进度条
        mLoaddingView = (ProgressBar) view.findViewById(R.id.profile_loading_icon);
        //获取TitleBar上的名字栏TextView
        mTitleBarName = (TextView) view.findViewById(R.id.profile_title_bar_name);
        mTitleBarName.setVisibility(View.VISIBLE);
        mLive_level = (TextView) view.findViewById(R.id.live_level);
        mWealth_level = (TextView) view.findViewById(R.id.live_user_wealth_level);
        mLive_level.setOnClickListener(this);
        mTitleBarName.setOnClickListener(this);
        // The dimension resource is already in pixels, so COMPLEX_UNIT_PX applies it without
        // scaling it a second time.
        mTitleBarName.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources().getDimension(R.dimen.fontsize_16));

        //当前为本人
        if (me) {
            mMoreOperate.setVisibility(View.INVISIBLE);//本人主页，右上角的先禁用
            mTalkMainLayout.setVisibility(View.GONE);//本人主页，交谈栏先禁用
        } else {
            mMoreOperate.setVisibility(View.VISIBLE);//他人主页，显示右上角按钮
        }
        // Hides the more icon until setView has data. This has no effect on the user's own
        // profile.
        setViewVisible(false);

        // Both scroll callbacks are empty.
        mView.setOnScrollTouchListener(new PhotoStampGatherFrameLayout.OnScrollTouchListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });

        // initListeners runs after this and sets a click listener on the icon, so this lookup must
        // stay inside initView.
        profile_show_vip_dialog = (AutoAttachRecyclingImageView) view.findViewById(R.id.profile_live_vip_icon);
    }

    /**
     * Returns early for the user's own profile and for user_status 6 or 7. Otherwise the bar
     * appears only once the feed has data and the bar is currently GONE.
     */
    public void showTalk() {
        if (me || mModel.user_status == 7 || mModel.user_status == 6) {
            return;
        }

        if (newsfeedFragment.hasData) {
            if (mTalkMainLayout.getVisibility() == View.GONE) {
                if (talkLayoutDismissAnimator != null) {
                    talkLayoutDismissAnimator.cancel();
                }
                if (talkLayoutShowAnimator != null) {
                    talkLayoutShowAnimator.start();
                }
                mTalkMainLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 先判断跳转主页的类型是个人还是公共主页或者其他
     */
    public static void show(Context context, Bundle args) {
        // Routing, shared by every overload: page ids open UserFragment2; the logged-in user's own
        // id opens ProfileSubFragment with only a "type" extra, so the other arguments are
        // dropped; any other id opens ProfileFragment2016. Null args fall back to the logged-in
        // id, and a missing "uid" reads as 0. None of the overloads opens this class.
        long userId = Variables.user_id;
        if (args != null) {
            userId = args.getLong("uid");
        }
        if (Methods.isPage(userId)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            if (userId == Variables.user_id) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile_minifeed");
                TerminalIAcitvity.show(context, ProfileSubFragment.class, bundle);
            } else {
                TerminalIAcitvity.show(context, ProfileFragment2016.class, args);

            }
        }

    }

    /**
     * 根据用户id 显示用户主页
     */
    public static void show(Context context, long uid) {
        // Same routing as above, with only "uid" in the bundle.
        Bundle args = new Bundle();
        args.putLong("uid", uid);


        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            if (uid == Variables.user_id) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile_minifeed");
                TerminalIAcitvity.show(context, ProfileSubFragment.class, bundle);
            } else {
                TerminalIAcitvity.show(context, ProfileFragment2016.class, args);

            }
        }

    }


    /**
     * Same routing, and the bundle also carries "name".
     */
    public static void show(Context context, String name, long uid) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);


        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            if (uid == Variables.user_id) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile_minifeed");
                TerminalIAcitvity.show(context, ProfileSubFragment.class, bundle);
            } else {
                TerminalIAcitvity.show(context, ProfileFragment2016.class, args);

            }
        }
    }


    /**
     * Same routing, and the bundle also carries "name" and "head_url".
     */
    public static void show(Context context, String name, long uid, String headUrl) {

        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putString("head_url", headUrl);
        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            if (uid == Variables.user_id) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile_minifeed");
                TerminalIAcitvity.show(context, ProfileSubFragment.class, bundle);
            } else {
                TerminalIAcitvity.show(context, ProfileFragment2016.class, args);

            }
        }
    }

    /**
     * Same routing, and the bundle also carries the "isShowShareCardMengCeng" flag.
     */
    public static void show(Context context, String name, long uid, String headUrl, boolean isShowMengCeng) {

        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putString("head_url", headUrl);
        args.putBoolean("isShowShareCardMengCeng", isShowMengCeng);
        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            if (uid == Variables.user_id) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile_minifeed");
                TerminalIAcitvity.show(context, ProfileSubFragment.class, bundle);
            } else {
                TerminalIAcitvity.show(context, ProfileFragment2016.class, args);

            }
        }
    }

    /**
     * Same routing, and the bundle carries "uid", "name" and "head_url".
     */
    public static void show(Context context, String name, long uid, String headUrl, int fansCount) {

        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putString("head_url", headUrl);
        if (Methods.isPage(uid)) {
            TerminalIAcitvity.show(context, UserFragment2.class, args);
        } else {
            if (uid == Variables.user_id) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile_minifeed");
                TerminalIAcitvity.show(context, ProfileSubFragment.class, bundle);
            } else {
                TerminalIAcitvity.show(context, ProfileFragment2016.class, args);

            }
        }
    }

    /**
     * Reads uid, name, head URL, statistics and the live-tab flag from args, turning a null head
     * URL into "". It then derives me and builds the menu helper, both of which depend on the uid.
     */
    protected void getDatas() {
        mType = "profile_minifeed";

        if (args != null) {
            mModel.uid = args.getLong("uid");
            mModel.user_name = args.getString("name");
            String temp = args.getString("head_url");
            mModel.headUrl = temp == null ? "" : temp;
            Serializable state = args.getSerializable("statistics");
            if (state instanceof JsonObject) {
                this.statistics = (JsonObject) state;
            }
            this.isSelectLive = args.getBoolean("is_select_live_tab");
        }

        // A missing "uid" argument leaves uid at 0, which then counts as the user's own profile
        // only if Variables.user_id is also 0.
        me = Variables.user_id == mModel.uid;
        mMenuHelper = new Profile2015MenuHelper(mActivity, mModel, me, this);
        // mTalkFeedReceiver rebuilds this same string and compares hash codes against it.
        mInvitFirendUrl = "http://page.example/" + mModel.uid;
        // Logs an operation event only when viewing one's own profile.
        if (me) {
            OpLog.For("He").lp("Aa").submit();
        }
    }


    /**
     * 注册广播监听器：本人主页监听签名、specificId与资料变化，他人主页监听关注状态与分享到聊天
     */
    private void registerReceivers() {
        // The user's own profile gets three receivers (signature, specificId, info data). Other
        // profiles get two (watch status, share to chat). onDestroy unregisters whichever are
        // non-null.
        if (me) {
            //签名
            mSignatureChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts for another uid are ignored. A missing uid extra reads as -1,
                    // which does not match.
                    long uid = intent.getLongExtra("uid", -1);
                    String signature = intent.getStringExtra("content");
                    if (mModel == null || uid != mModel.uid) {
                        return;
                    }
                    if (signatureInfo == null) {
                        signatureInfo = new SignatureInfo();
                    }
                    signatureInfo.textSignature = signature;
                    if (mModel != null) {
                        mModel.signInfo = signatureInfo.toString();

                        // Saves the updated model through mDataHelper so the stored copy of the
                        // user's info carries the new signature.
                        if (me) {
                            mDataHelper.saveUserInfo(mActivity, mModel);
                        }
                    }
                }
            };

            // specificId状态改变监听器
            mSpecificIdChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String specificIconLink = intent.getStringExtra("specificId");
                    TextUtils.isEmpty(specificIconLink);
                }
            };

            // Re-requests the profile info through infoResponse, then removes the sticky broadcast
            // so it is not delivered again the next time a receiver registers for it.
            dataChangeBroadcast = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    ServiceProvider.profileGetInfo(mModel.uid, -287293242L, infoResponse, false, 1, statistics);
                    getActivity().removeStickyBroadcast(intent);
                }
            };

            mActivity.registerReceiver(mSpecificIdChangeReceiver,
                    new IntentFilter(mSpecificIdChangeReceiverFilter));
            mActivity.registerReceiver(mSignatureChangedReceiver, signatureFilter);
            mActivity.registerReceiver(dataChangeBroadcast, new IntentFilter("com.meltavex.android.mobile.profile.info.data"));

        } else {
            //状态改变时候更新
            mUpdateWatchStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Only a non-null status is applied. It updates the feed page and then calls
                    // setWatchAndTalk, which either redraws the button or asks the watch helper
                    // again, depending on isFromMoreOperate.
                    RelationStatus watchStatus = (RelationStatus) intent.getExtras().getSerializable("watch_status");
                    if (watchStatus != null) {
                        mRelationStatus = watchStatus;
                        newsfeedFragment.setRelationStatus(mRelationStatus);
                        setWatchAndTalk();
                    }
                }
            };
            mActivity.registerReceiver(mUpdateWatchStatusReceiver,
                    new IntentFilter(mUpdateWatchStatusReceiverFilter));

            //站内分享到聊天的广播
            mTalkFeedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A missing hash reads as 0. For example, a share from another profile's page
                    // carries a different URL hash and is ignored, so only a share whose hash
                    // matches this uid's page URL shows the dialog.
                    int shareHashCode = intent.getIntExtra("hash_code", 0);
                    String url = "http://page.example/" + mModel.uid;
                    int pageHashCode = url.hashCode();
                    if (pageHashCode != shareHashCode) {
                        return;
                    }

                    MessageHistory message = (MessageHistory) intent.getSerializableExtra("feed_message");
                    CommonShareDialog dialog = new CommonShareDialog(mActivity);
                    // target_type picks both the extra to read and the setViews overload. Any
                    // other value shows nothing.
                    String target = intent.getStringExtra("target_type");
                    if ("contacts".equals(target)) {
                        ArrayList contactList = (ArrayList) intent.getSerializableExtra("contact");
                        dialog.setViews(message, contactList);
                        dialog.show();

                    } else if ("room".equals(target)) {
                        Room room = (Room) intent.getSerializableExtra("room");
                        dialog.setViews(message, room);
                        dialog.show();

                    } else if ("session".equals(target)) {
                        Session session = (Session) intent.getSerializableExtra("session");
                        dialog.setViews(message, session);
                        dialog.show();

                    }
                }
            };
            mActivity.registerReceiver(mTalkFeedReceiver, new IntentFilter("com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION"));
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {

        super.onEnterAnimationEnd(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handled only when a user name is known, by returning the name in the result as the back
        // button does. Otherwise the key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(mModel.user_name)) {
                Intent intent = new Intent();
                intent.putExtra("user_new_name", mModel.user_name);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared clearCache flag to false whenever this page resumes.
        if (CommonSettingFragment.clearCache) {
            CommonSettingFragment.clearCache = false;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        // onViewCreated depends on the three fields assigned here: mView, mActivity and
        // mDataHelper.
        mView = (PhotoStampGatherFrameLayout) inflater.inflate(R.layout.profile_layout_with_viewpager, container);
        initProgressBar(mView);
        // Uses the same 15dp value as the gift tip margin.
        mView.setOffset(m15Dp);
        mView.mFragment = this;
        mActivity = getActivity();
        mDataHelper = ProfileDataHelper.getInstance();
        return mView;
    }


    /**
     * While true, setWatchAndTalk asks the watch helper for the relation instead of redrawing.
     * updateWatchTv sets it to false, so the next setWatchAndTalk redraws and sets it back to
     * true.
     */
    private boolean isFromMoreOperate = true;

    /**
     * Computed when the fragment is constructed, before any view code reads it.
     */
    public int m15Dp = Methods.computePixelsWithDensity(15);

    /**
     * Set from updateWatchTv. When true it takes priority over every other case in onClickMoreMenu
     * (identity 10).
     */
    public boolean mLaHei = false;

    /**
     * Set from updateWatchTv and handed to the feed page. In onClickMoreMenu it is checked after
     * mLaHei (identity 11).
     */
    public boolean mBeiLaHei = false;

    @Override
    public void onClick(View v) {
        // Every click is ignored while isRefresh is true.
        if (isRefresh) {//刷新中忽略点击事件
            return;
        }
        switch (v.getId()) {
            // Logs which side opened the list, then opens the fans list for this uid with the
            // current fans count.
            case R.id.profile_2015_coincide_layout_fans_num: {
                if (me) {
                    OpLog.For("Db").lp("Da").submit();
                } else {
                    OpLog.For("Db").lp("Db").submit();
                }
                Bundle bundle = new Bundle();
                bundle.putLong("userId", mModel.uid);
                bundle.putBoolean("isformFans", true);
                bundle.putInt("mFansCount", mModel.mFansCount);
                mActivity.pushFragment(PageContentFragment.class, bundle, null);
            }
            break;

            // Opens the followed list, passing mFlowCount under the "mFansCount" key.
            case R.id.profile_2015_coincide_layout_focus_num: {
                if (me) {
                    OpLog.For("Db").lp("Ca").submit();
                } else {
                    OpLog.For("Db").lp("Cb").submit();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                bundle.putLong("userId", mModel.uid);
                bundle.putInt("mFansCount", mModel.mFlowCount);
                bundle.putBoolean("isFromProfileFlow", true);
                mActivity.pushFragment(PageContentFragment.class, bundle, null);
            }
            break;
            case R.id.profile_2015_more_icon: {
                onClickMoreMenu();

            }
            break;
            case R.id.profile_2015_name_titlebar: {
                returnTop();
            }
            break;
            case R.id.profile_2015_open_guard_layout_text:
            case R.id.profile_2015_open_guard_layout: {//开通守护
                OpLog.For("Dk").lp("Aa").submit();
                // Opens the guard purchase page for the logged-in user and this profile's uid.
                UrlConcatUtil.jumpToBuyGuardH5(getActivity(), Variables.user_id, mModel.uid, 4);
            }
            break;
            case R.id.profile_2015_follow_layout_parent:
            case R.id.profile_2015_follow_layout: {
                // The watch helper handles the follow. If the status read right after that is
                // still NO_WATCH, a UI-update broadcast is sent.
                mWatchHelper.onClickWatch();
                if (mRelationStatus == RelationStatus.NO_WATCH) {
                    if (mActivity != null) {
                        mActivity.sendBroadcast(new Intent("update_ui_after_flow_in_profile"));
                    }
                }
            }
            break;

            case R.id.profile_2015_send_gift_layout:
            case R.id.profile_2015_send_gift_layout_parent:
                // getClickLock rejects a click that comes within 1s of the previous one. The
                // server then decides through mCanSendGiftResponse whether a gift may be sent.
                if (!getClickLock()) {
                    return;
                }
                OpLog.For("Di").lp("Aa").submit();
                ServiceProvider.canTalk(String.valueOf(mModel.uid), mCanSendGiftResponse, false);
                break;
            case R.id.profile_2015_talk_layout:
            case R.id.profile_2015_talk_layout_parent: {
                // Mutual followers open chat directly. Otherwise the server is asked first, and
                // mCanTaklResponse picks chat or greeting.
                if (mRelationStatus == RelationStatus.DOUBLE_WATCH) {
                    ChatContentFragment.show(getActivity(), mModel.uid, mModel.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                } else {
                    ServiceProvider.canTalk(String.valueOf(mModel.uid), mCanTaklResponse, false);
                }
            }
            break;

            case R.id.profile_2015_recently_album_layout:
                ProfileAlbumFragmentV2.show(getActivity(), mModel.uid);
                break;
            case R.id.live_level:
            case R.id.profile_title_bar_name:

                ProfileInfoFragment.show(getActivity(), mModel.uid, mModel.specific_id, mModel.user_name, mEmotionModel, "prof");
                break;
            case R.id.profile_live_vip_icon:
            // The web page is opened with the logged-in user's id, not the viewed profile's uid.
            BaseWebViewFragment.show(getActivity(), null, "http://livevip.example/vip/getVipType?userId=" + Variables.user_id + "&viewtype=0", 1);
                break;
        }
    }


    /**
     * Asks the current page whether its filter is shown. Returns false when the page is none of
     * the three listed types.
     */
    public boolean isShowPager() {
        if (mCurrentFragment instanceof ProfileSubFragment) {
            return ((ProfileSubFragment) mCurrentFragment).isFilterShown();
        } else if (mCurrentFragment instanceof ProfileSubPhotoFragment) {
            return ((ProfileSubPhotoFragment) mCurrentFragment).isFilterShown();
        } else if (mCurrentFragment instanceof ProfileLiveFragment) {
            return ((ProfileLiveFragment) mCurrentFragment).isFilterShown();
        }
        return false;
    }

    /**
     * Only on other users' profiles. mLaHei wins (10), then mBeiLaHei (11). After that NO_WATCH,
     * APPLY_WATCH and SINGLE_WATCHED map to 7, APPLY_WATCHED to 12, SINGLE_WATCH to 8, and
     * DOUBLE_WATCH to 9 plus the privacy flag; any other status leaves identity unchanged. For
     * example, mLaHei with DOUBLE_WATCH still gives 10.
     */
    private void onClickMoreMenu() {
        if (mMenuHelper != null && !me) {
            if (mLaHei) {
                mModel.identity = 10;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);
                return;
            }
            if (mBeiLaHei) {
                mModel.identity = 11;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);
                return;
            }
            if (mRelationStatus == RelationStatus.NO_WATCH) {

                mModel.identity = 7;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);
            } else if (mRelationStatus == RelationStatus.APPLY_WATCH) {
                mModel.identity = 7;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);

            } else if (mRelationStatus == RelationStatus.APPLY_WATCHED) {
                mModel.identity = 12;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);

            } else if (mRelationStatus == RelationStatus.SINGLE_WATCH) {

                mModel.identity = 8;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);


            } else if (mRelationStatus == RelationStatus.DOUBLE_WATCH) {

                mModel.identity = 9;
                mModel.hasSetPrivacyOpen = mMyMainPrivacyOpen;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);

            } else if (mRelationStatus == RelationStatus.SINGLE_WATCHED) {

                mModel.identity = 7;
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);
            } else {
                mMenuHelper.resetDatas(mModel);
                mMenuHelper.showMenus(mMoreOperate);
            }
        }
    }

    /**
     * Keeps this fragment's flag and mModel in step and pushes the model to the menu helper, which
     * getDatas creates before this can be called.
     */
    public void setMainPrivacy(boolean isOpen) {

        mMyMainPrivacyOpen = isOpen;
        if (mModel != null) {
            mModel.hasSetPrivacyOpen = isOpen;
        }
        mMenuHelper.resetDatas(mModel);
    }

    @Override
    public void updateWatchTv(RelationStatus relationStatus, boolean hasLahei, boolean beiLaHei, boolean isFan, int fansAddOrDeleted) {

        // Receives the relation result and redraws the buttons at once, because isFromMoreOperate
        // is cleared just before setWatchAndTalk.
        mRelationStatus = relationStatus;
        mLaHei = hasLahei;
        mBeiLaHei = beiLaHei;
        isFromMoreOperate = false;
        setWatchAndTalk();

        newsfeedFragment.setLahei(beiLaHei);
        newsfeedFragment.setRelationStatus(mRelationStatus);
        // Adjusts the stored fans count by the given delta; for example, 20 with +1 becomes 21,
        // and 0 leaves it unchanged.
        if (fansAddOrDeleted != 0) {
            mModel.mFansCount += fansAddOrDeleted;
        }
    }

    @Override
    public void updateModelBaned(int status) {
        // Stores the ban status reported by the watch helper on mModel.
        mModel.isBaned = status;
    }

    private void setView() {
        // Runs on the UI thread because it is called from network and cache callbacks. The name
        // width reserves 135dp on the user's own profile and 200dp on others, converted to pixels
        // by Methods.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int textMaxWidth = 0;
                if (me) {
                    textMaxWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(135);
                } else {
                    textMaxWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(200);
                }
                if (!TextUtils.isEmpty(mModel.user_name)) {
                    mTitleBarName.setMaxWidth(textMaxWidth);
                    mTitleBarName.setText(mModel.user_name);
                }
                ProfileIconUtils.getInstance().setName(mTitleBarName, mModel);
                ProfileIconUtils.getInstance().setProfileLevelBackground(mModel.consumeLevelModel, mLive_level);
                // The wealth badge is shown only when both flags are set. Nothing here hides it
                // again once it has been shown.
                if (mModel.is_zhibo_icon_flag && mModel.hasHotIdentification) {
                    mWealth_level.setVisibility(View.VISIBLE);
                    ProfileIconUtils.getInstance().setRankListWealthLevelBackground(mModel.wealthStep, mModel.wealthLevel, mWealth_level);
                }
                // user_status 6 or 7 hides the more icon; any other value shows it.
                if (mModel.user_status == 6 || mModel.user_status == 7) {
                    setViewVisible(false);
                } else {
                    setViewVisible(true);
                }
            }
        });
    }

    private void setViewVisible(boolean visible) {
        // The user's own profile is left untouched. Otherwise the icon's visibility and its click
        // listener change together, so a hidden icon cannot be clicked.
        if (!me) {
            mMoreOperate.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            mMoreOperate.setOnClickListener(visible ? this : null);
        }
    }

    public void setWatchAndTalk() {
        // In the re-query path, the watch helper's later updateWatchTv call clears the flag and
        // calls back into this method.
        if (isFromMoreOperate) {
            mWatchHelper.getRelation();
            return;
        }
        isFromMoreOperate = true;
        runOnUiThread(new Runnable() {
            public void run() {
                if (!me) {
                    // Only the listed statuses change the button. DOUBLE_WATCH also records a
                    // footprint through setFootPoint.
                    switch (mRelationStatus) {
                        case NO_WATCH: {
                            mWatchTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_focus), null, null);
                            mWatchTV.setText("关注");
                        }
                        break;
                        case APPLY_WATCH:
                            mWatchTV.setText("申请中...");
                            mWatchTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_watched), null, null);
                            break;
                        case APPLY_WATCHED:
                            mWatchTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_watched), null, null);
                            mWatchTV.setText(R.string.apply_watched_hint);
                            break;
                        case SINGLE_WATCH: {
                            mWatchTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_watched), null, null);
                            mWatchTV.setText("已关注");
                        }
                        break;
                        case SINGLE_WATCHED: {
                            mWatchTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_focus), null, null);
                            mWatchTV.setText("关注");
                        }
                        break;

                        case DOUBLE_WATCH: {
                            setFootPoint();
                            mWatchTV.setText("互相关注");
                            mWatchTV.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_both_watch), null, null);
                        }
                        break;

                    }

                }
            }
        });
    }

    /**
     * 判断能否交谈，能则进入聊天，否则打招呼
     */
    private INetResponse mCanTaklResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            // Acts only on a JsonObject without errors. A "result" of 1 opens chat; anything else
            // opens the greeting page. Navigation is posted to the UI thread.
            if (response instanceof JsonObject) {
                JsonObject obj = (JsonObject) response;
                if (Methods.noError(request, obj, true)) {
                    final boolean canTalk = (obj.getNum("result") == 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canTalk) {
                                ChatContentFragment.show(getActivity(), mModel.uid, mModel.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                            } else {
                                GreetFragment.show(getActivity(), mModel.uid);
                            }
                        }
                    });
                }
            }
        }
    };

    private INetResponse mCanSendGiftResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            // Same check as the talk response. A "result" of 1 opens the gift page; anything else
            // shows a toast.
            if (response instanceof JsonObject) {
                JsonObject obj = (JsonObject) response;
                if (Methods.noError(request, obj, true)) {
                    final boolean canSendGift = (obj.getNum("result") == 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canSendGift) {
                                SecretGiftFragment.show(mActivity, mModel.uid, mModel.user_name, 1);

                            } else {
                                Methods.showToast("暂时无法给对方送礼物哦~", false);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * 从本地缓存读取本人主页数据，读完后再从网络请求个人信息
     */
    private class GetProfileCacheTask extends AsyncTask<Long, Void, CacheHolder> {
        @Override
        protected CacheHolder doInBackground(Long... uids) {
            // Cancellation is checked before and after the cache reads, so a cancelled task
            // returns null and onPostExecute does nothing.
            if (isCancelled())
                return null;
            CacheHolder cacheHolder = new CacheHolder();
            JsonObject visitorJson = null;
            JsonObject feedJson = null;
            JsonObject groupJson = null;
            JsonObject infoJson = null;
            JsonObject emotionJson = null;
            JsonObject coverJson = null;
            try {
                // Reads six cached JSON entries for the uid. Any exception, including a failed
                // cast, returns null, which drops the cached data and skips the network request as
                // well.
                String uid = String.valueOf(uids[0]);
                visitorJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_VISITOR, uid);
                groupJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_GROUP, uid);
                infoJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, uid);
                feedJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_FEED, uid);
                coverJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_COVER, uid);
                emotionJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_EMOTION, uid);

                if (isCancelled()) {
                    return null;
                }
                cacheHolder.visitorJson = visitorJson;
                cacheHolder.groupJson = groupJson;
                cacheHolder.infoJson = infoJson;
                cacheHolder.feedJson = feedJson;
                cacheHolder.coverJson = coverJson;
                cacheHolder.emotionJson = emotionJson;
            } catch (Exception e) {
                return null;
            }
            return  cacheHolder;
        }

        @Override
        protected void onPostExecute(final CacheHolder result) {
            // With no holder, neither the cached view nor the network request happens.
            if (result == null) {
                return;
            }
            // getInitInfo starts this task only when me is true, so with no cached info the fresh
            // info is requested right away.
            if (result.infoJson == null) {
                if (me) {
                    ServiceProvider.profileGetInfo(mModel.uid,
                            -287293242L,
                            infoResponse, false, 1, statistics);
                }
            } else {
                if (result.infoJson != null) {
                    mDataHelper.parseUserInfo(result.infoJson, mModel);
                    // A non-empty head URL in Variables overrides the cached one.
                    if (!TextUtils.isEmpty(Variables.head_url)) {
                        mModel.headUrl = Variables.head_url;
                    }
                    // Draws the cached data first, then asks the network for fresh info.
                    setView();
                    ServiceProvider.profileGetInfo(mModel.uid, -287293242L,
                            infoResponse, false, 1, statistics);

                }

            }
        }
    }

    private void getInitInfo() {
        // Each call creates a new watch helper. An earlier task of the same kind is cancelled
        // before a new one starts. On other profiles the relation is loaded as well.
        mWatchHelper = new ProfileWatchHelper(mMyMainPrivacyOpen, getActivity(), mModel.uid);
        mWatchHelper.setListener(this);
        if (me) {
            if (mDataTask != null) {
                mDataTask.cancel(true);
                mDataTask = null;
            }
            mDataTask = new GetProfileCacheTask();
            mDataTask.execute(mModel.uid);
        } else {
            if (mObInSubProDataTask != null) {
                mObInSubProDataTask.cancel(true);
                mObInSubProDataTask = null;
            }
            mObInSubProDataTask = new GetObjectInfoForSubjectProfileCacheTask();
            mObInSubProDataTask.execute(Variables.user_id);
            mWatchHelper.getRelation();
        }
    }

    /**
     * On failure the feed page's mode is set once with a null model. On success the info is
     * parsed, the VIP icon and header are updated, the mode is set once, and the user's own info
     * is cached. In both cases the spinner is hidden 500ms later.
     */
    private INetResponse infoResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            final JsonObject result = (JsonObject) response;
            if (!Methods.noError(req, result, false)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // isSetMode limits setMode to a single call, so later info refreshes, such
                        // as one from dataChangeBroadcast, update only the header.
                        if (!isSetMode) {
                            newsfeedFragment.setMode(null, isSelectLive);
                            isSetMode = true;
                        }
                        if (result == null)
                            return;
                    }
                });
            } else {
                mDataHelper.parseUserInfo(result, mModel);
                handleLiveVip(result);
                if (!isSetMode) {
                    newsfeedFragment.setMode(mModel, isSelectLive);
                    isSetMode = true;
                }
                setView();
                // Saved under the uid key that GetProfileCacheTask reads on the next visit.
                if (me)
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, mModel.uid + "", result);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Waits 500ms before hiding the spinner.
                    mLoaddingView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mLoaddingView.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                }
            });
        }

    };


    /**
     * 首页的各种数据
     */
    private class CacheHolder {
        /**
         * Only infoJson is read by either task's onPostExecute.
         */
        public JsonObject visitorJson;
        public JsonObject infoJson;
        public JsonObject groupJson;
        public JsonObject emotionJson;
        public JsonObject coverJson;
        public JsonObject feedJson;
    }

    /**
     * Reads only the brief-info cache for the uid it is given (the logged-in user), parses it into
     * mObjectModel, then requests the viewed profile's info.
     */
    private class GetObjectInfoForSubjectProfileCacheTask extends AsyncTask<Long, Void, CacheHolder> {

        @Override
        protected CacheHolder doInBackground(Long... uids) {
            if (isCancelled())
                return null;
            CacheHolder cacheHolder = new CacheHolder();
            JsonObject visitorJson = null;
            JsonObject groupJson = null;
            JsonObject infoJson = null;
            JsonObject emotionJson = null;
            try {
                String uid = String.valueOf(uids[0]);
                infoJson = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, uid);
                if (isCancelled())
                    return null;
                cacheHolder.visitorJson = visitorJson;
                cacheHolder.groupJson = groupJson;
                cacheHolder.infoJson = infoJson;
                cacheHolder.emotionJson = emotionJson;
            } catch (Exception e) {
                return null;
            }
            return cacheHolder;
        }

        @Override
        protected void onPostExecute(CacheHolder result) {
            // A null result means the read failed or was cancelled, and the network request is
            // skipped too.
            if (result != null) {
                if (result.infoJson != null) {
                    mDataHelper.parseUserInfo(result.infoJson, mObjectModel);
                }
                ServiceProvider.profileGetInfo(mModel.uid, -287293242L,
                        infoResponse, false, 1, statistics);
            }
        }

    }

    /**
     * Ensures newsfeedFragment.setMode is called once per fragment instance.
     */
    private boolean isSetMode = false;

    /**
     * 设置足迹
     */
    private void setFootPoint() {
        // Skipped on the user's own profile and once a footprint has already been set. It also
        // requires either privacy open or a mutual follow.
        if (me || isSetFootPrint)
            return;
        if (!mMyMainPrivacyOpen && mRelationStatus != RelationStatus.DOUBLE_WATCH)
            return;
        INetResponse setFootPrintRes = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue res) {
                JsonObject result = (JsonObject) res;
                if (result == null)
                    return;
                if (Methods.noError(req, result)) {
                    // The flag is set only when the server returns a "result" of 1, so a failed
                    // attempt is made again on the next DOUBLE_WATCH redraw.
                    if (1 == result.getNum("result"))
                        isSetFootPrint = true;
                }
            }
        };
        ServiceProvider.setFootPrint(mModel.uid, setFootPrintRes);
    }

    private boolean isSetFootPrint = false;

    @Override
    public void onDestroy() {
        // Each receiver that was created is unregistered and nulled, so the two receivers from the
        // other branch are skipped.
        if (mActivity != null) {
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
        // Stops the camera service started in onViewCreated, then stops video playback and cancels
        // both cache tasks before the superclass teardown.
        mActivity.stopCameraService();
        clear();
        VideoPlayerController.getInstance().stop();
        cancelTask();
        super.onDestroy();
    }

    private void cancelTask() {
        // Cancels with interruption and drops both task references.
        if (mDataTask != null) {
            mDataTask.cancel(true);
            mDataTask = null;
        }
        if (mObInSubProDataTask != null) {
            mObInSubProDataTask.cancel(true);
            mObInSubProDataTask = null;
        }
    }

    @Override
    public boolean createNew(final Bundle bundle) {
        // Always returns false.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private boolean isSetZhiBo = false;

    /**
     * Only toggles visibility between VISIBLE and GONE, without animation.
     */
    public void showTalkLayout(boolean show) {
        if (show) {
            mTalkMainLayout.setVisibility(View.VISIBLE);
        } else {
            mTalkMainLayout.setVisibility(View.GONE);

        }
    }

    /**
     * 处理直播的vip标签
     *
     * @param obj
     */
    private void handleLiveVip(JsonObject obj) {
        // Only the first entry of liveVipInfoList is used. A missing or empty list leaves the icon
        // untouched.
        JsonObject info = null;
        JsonArray list = obj.getJsonArray("liveVipInfoList");
        if (list != null && list.size() > 0) {
            info = (JsonObject) list.get(0);
        }
        if (info == null) return;
        final JsonObject finfo = info;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logo = finfo.getString("liveVipTabLogo");
                // "newLogo" replaces "liveVipTabLogo" whenever the key is present.
                if (finfo.containsKey("newLogo")) {
                    logo = finfo.getString("newLogo");
                }
                profile_show_vip_dialog.loadImage(logo);
            }
        });
    }

    //点击时间暂存
    private long clicktimestamp = 0;

    /**
     * 防止重复点击
     *
     * @return true 可继续执行，false 不可继续执行
     */
    private boolean getClickLock() {

        // The timestamp is refreshed even when a click is rejected, so steady tapping stays
        // blocked. For example, clicks at 0, 800 and 1500ms: 0 passes, 800 is rejected and moves
        // the mark to 800, and 1500 is only 700ms later, so it is rejected too.
        long nowTime = System.currentTimeMillis();
        if (nowTime - clicktimestamp < 1000) {
            clicktimestamp = nowTime;
            return false;
        }
        clicktimestamp = nowTime;
        return true;
    }

    /**
     * Called when the name bar is tapped. The body is empty.
     */
    public void returnTop() {
    }

}
