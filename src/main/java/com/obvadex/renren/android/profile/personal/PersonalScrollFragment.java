/*
 * Shows a profile page for either the signed-in user or another user, chosen from the fragment
 * arguments when the view is built. For the user's own page it fetches the full profile at once.
 * For another user it first builds a ProfileWatchHelper, and the helper's relation callback
 * decides whether to load the full profile or only a reduced header through
 * requestUserFollowFanInfos. Every network answer is parsed into the shared mModel field and
 * painted onto the header views inside runOnUiThread. A ViewPager holds a feed page and, on the
 * own page only, an album page. Results from the edit, settings, real-name and avatar screens come
 * back through onActivityResult, which updates mModel and repaints. Leaving the page hands the
 * type and follow counter back to the host activity.
 */
package com.obvadex.renren.android.profile.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.glide.GlideBlurTransform;
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.activitys.ProduceQrCodeActivity;
import com.obvadex.renren.android.camera.entity.PosterBean;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.contact.page.MayMeetActivity;
import com.obvadex.renren.android.friends.FocusAndFansFragment;
import com.obvadex.renren.android.dao.UserLoginRecordDao;
import com.obvadex.renren.android.feed.activity.TempCollectActivity;
import com.obvadex.renren.android.feed.fragment.PersonalFeedFragment;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.model.UserLoginRecordModel;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.newsfeed.view.BaseTitlebarTwoTabLayout;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileHeader.HeadLayoutPositionChangeHandler;
import com.obvadex.renren.android.profile.ProfileHeader.OnProfileUserScrollChangedListener;
import com.obvadex.renren.android.profile.ProfileHeader.PersonalHeaderManager;
import com.obvadex.renren.android.profile.ProfileHeader.ProfileUserScrollView;
import com.obvadex.renren.android.profile.ProfileHeader.TouchEventOfUserRelativeLayout;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileWatchHelper;
import com.obvadex.renren.android.profile.RegionInfo;
import com.obvadex.renren.android.profile.SignatureInfo;
import com.obvadex.renren.android.profile.bean.MenuBean;
import com.obvadex.renren.android.profile.personal.activity.CardPackageActivity;
import com.obvadex.renren.android.profile.personal.activity.FollowAndSchoolActivity;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalEditUserInfoActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalSettingActivity;
import com.obvadex.renren.android.profile.personal.fragment.PersonalAlbumFragment;
import com.obvadex.renren.android.profile.personal.fragment.UserHeadPersonalFragment;
import com.obvadex.renren.android.profile.personal.realname.RealNameActivity;
import com.obvadex.renren.android.profile.personal.realname.SpUtils;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SwipeMenuView;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarLineIndicator;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.obvadex.renren.utils.ossupload.HttpLog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for every wired view, supplies the header touch handler through
 * getHandler, and takes over back presses when opened inside a TerminalIActivity.
 */
public class PersonalScrollFragment extends BaseFragment implements View.OnClickListener, HeadLayoutPositionChangeHandler.TouchEventHandler, TerminalIActivity.OnBackListener {
    private static final String TAG = "PersonalFragment";
    /**
     * Request code used for the edit-profile and real-name screens; onActivityResult answers it by
     * taking the returned "model" extra and repainting without the counts.
     */
    public static final int UPDATE_USER_INFO = 1000;
    /**
     * Request code used for the per-user settings screen, whose result carries the follow, block
     * and ban-friend flags that onActivityResult copies into mModel.
     */
    private static final int CANCEL_FOLLOW_CODE = 1001;

    public static final String PARAM_USER_ID = "personalUserId";
    public static final String PARAM_USER_NAME = "personalUserName";

    public ViewGroup mRootView;
    public static int mRootViewHeight;
    /**
     * Static, so it is shared by every instance; the one-shot global-layout listener in initPage
     * sets it to the head layout's height plus the tab row's height.
     */
    public static int heightWithoutViewPager;
    /**
     * Rebuilt from mModel each time setUserData paints, so it stays null until the first profile
     * arrives; the scroll listener checks for null for that reason.
     */
    public PersonalHeaderManager profilePage2016HeaderManager;
    /**
     * Created in onCreate around a WeakReference to this fragment, so the handler never keeps the
     * fragment reachable on its own; getHandler returns it.
     */
    public HeadLayoutPositionChangeHandler handler;
    RelativeLayout titleBar;
    ProfileUserScrollView scrollView;
    TouchEventOfUserRelativeLayout relativeLayout;
    LinearLayout infoShowView;

    private ViewPager mViewPager;
    private long userId;
    private String[] titles;
    private BaseTitlebarTwoTabLayout tabContainLayout;
    private List<MenuBean> menus = new ArrayList<>();
    private LayoutInflater inflater;
    private TextView tvUserEnterFriendCount;
    private TextView tvPersonalName;
    private TextView tvPersonalUid;
    private TextView tvUserFriendCount;
    private TextView tvUserFanCount;
    private TextView tvUserName;
    private TextView tvPersonalProfile;
    private TextView tvUserUniversity;
    private TextView tvPersonalNoteGnder;
    private TextView tvUserNoteUniversity;
    private TextView tvNotSelfView;
    private TextView tvPersonaleNoteAge;
    private TextView tvPersonaleAge;
    private TextView tvPersonaleNoteRegion;
    private TextView tvPersonaleRegion;

    private RoundedImageView ivPersonalHead;
    private ImageView ivPersonalQrcode;
    private ImageView ivHead;
    private ImageView ivIsVerify;
    private ImageView ivLiveRecordFinishBg;
    private ImageView ivCertificationLeftBack;
    private ImageView ivPersonalCamera;
    private ImageView ivPersonalGender;
    private ImageView ivSettingMenu;
    private ImageView ivTitleHead;
    private TextView tvTitle;
    private LinearLayout layoutUserInfo;
    private NestedScrollView svGroupLayout;
    private LinearLayout llNotSelfLayout;
    private View vBackground;
    private View vBottomBackground;
    private LinearLayout llLayoutUserLocation;
    private LinearLayout ll_tab_layout;

    private ImageView imgAuthStatus;
    private ImageView ivIsFollow;
    private ImageView ivEditUserData;
    private ImageView ivMoreData;
    private RelativeLayout ivLoadBackGround;
    private RelativeLayout rl_head_layout;

    /**
     * True when there are no arguments, or when the argument user_id equals the logged-in
     * Variables.user_id; it decides the tab count, which views show, and which request starts the
     * page.
     */
    private boolean isSelf;
    /**
     * Set only when arguments are present and name the logged-in user; it swaps the settings menu
     * icon for the back arrow.
     */
    private boolean isUserPersonalHome;
    private boolean isClickFollow;
    /**
     * Stays null until the first successful profile response; requestUserInfo returns early while
     * it is set, so setting it back to null is how a full reload is forced.
     */
    private ProfileModel mModel;
    protected boolean isRefresh = false;

    /**
     * Starting tab index; nothing assigns it, so the Java default of 0 always opens the feed page
     * first.
     */
    private int mCurrent;

    /**
     * Taken from the "type" argument and handed back unchanged in onBackPressed.
     */
    private int mType;
    /**
     * Changed by setUserFriendRelationship and returned as the "follow" extra when the page
     * closes.
     */
    private int followStatusCount;
    private int fanStatusCount;
    private AppBarLayout appbarProgress;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar_personal;
    private RelativeLayout rlToolbarLayout;
    private RRFragmentAdapter mAdapter;
    private List<BaseFragment> mFragmentList;
    private BaseFragment mCurrentFragment;
    private SwipeMenuView drawer_personal;
    private PersonalFeedFragment personalFeedFragment;
    private RelativeLayout rlFollowLayout;
    private RelativeLayout rlChatLayout;
    private RelativeLayout rlFriendChatLayout;
    private RelativeLayout rlUserDataLayout;
    /**
     * Start time of the latest request, used to log the elapsed seconds when the answer arrives;
     * the relation callback resets it before it starts a profile request.
     */
    private long currentTime;
    private FrameLayout visitHeadView;
    private ProfileWatchHelper watchHelper;
    /**
     * Last relation status delivered by the watch helper's callback.
     */
    private RelationStatus followStatus;

    /**
     * Height of the outer frame, measured in the first global layout and read by
     * setViewPagerHeight.
     */
    private int rootViewHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any touch reaches the header, so it is created here and
        // not in onCreateView.
        handler = new HeadLayoutPositionChangeHandler(new WeakReference<HeadLayoutPositionChangeHandler.TouchEventHandler>(this));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup newContainer, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_scroll_personal_layout, newContainer);
        initProgressBar(mRootView);
        this.titleBarEnable = false;

        // With no arguments the page belongs to the logged-in user, with two tab titles and the id
        // taken from Variables.
        if (args == null) {
            titles = new String[]{"新鲜事", "相册"};
            isSelf = true;
            userId = Variables.user_id;
        } else {
            // Registers for back presses only in this branch, so onBackPressed can put the result
            // on the host activity before finishing it.
            if (getActivity() instanceof TerminalIActivity) {
                ((TerminalIActivity) getActivity()).setOnBackList(this);
            }

            userId = args.getLong("user_id");
            mType = args.getInt("type");
            // The number of titles must match the pages that initPage adds: two titles for the own
            // page (feed and album), one for anyone else, because the tab layout and the pager
            // share one index.
            if (Variables.user_id == userId) {
                isUserPersonalHome = true;
                isSelf = true;
                titles = new String[]{"新鲜事", "相册"};
            } else {
                isSelf = false;
                titles = new String[]{"新鲜事"};
            }
        }

        // Must run after userId, isSelf and titles are set, because initPage reads all three.
        initViews();

        currentTime = System.currentTimeMillis();
        // Another user's page waits for the relation status before loading anything; the own page
        // asks for its full profile straight away.
        if (!isSelf) {
            initWatchHelper();
            HttpLog.save("获取用户之间隐私状态------开始请求时间>" + currentTime);
        } else {
            HttpLog.save("获取用户信息------开始请求时间>" + currentTime);
            requestUserInfo();
        }
        return mRootView;
    }

    /**
     * Builds a new helper from the main privacy setting and the viewed user id, asks it for the
     * relation, then attaches the callback. onActivityResult calls this again after the settings
     * screen closes, replacing the old helper.
     */
    private void initWatchHelper() {
        watchHelper = new ProfileWatchHelper(SettingManager.getInstance().getMainPrivacy(), getActivity(), userId);
        watchHelper.getRelation();

        watchHelper.setListener(new ProfileWatchHelper.UpdateWatchTvListener() {
            @Override
            public void updateWatchTv(final RelationStatus status, final boolean isShow, final boolean beiLaHei, boolean isFriend, int owner) {
                // The helper's callback may arrive off the main thread, so all view work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
                        long currentTime = System.currentTimeMillis();
                        // Elapsed time is logged in seconds: a 1500 ms gap prints as 1.5.
                        HttpLog.save("获取用户之间隐私状态------>结束时间" + sdf.format(currentTime) + "----->耗时" + ((float) (currentTime - PersonalScrollFragment.this.currentTime) / 1000f));

                        // Without a network the toast is shown and the callback stops, leaving the
                        // loading background and every header view as they were.
                        if (!Methods.checkNet(getActivity(), false)) {
                            Methods.showToast(R.string.common_no_network, true);
                            return;
                        }
                        // When beiLaHei is true only the reduced header is requested, and the
                        // follow controls below are not touched.
                        if (beiLaHei) {
                            requestUserFollowFanInfos(userId);
                            return;
                        }
                        // Hides the loading background and the reduced-data layout before the full
                        // profile is painted.
                        ivLoadBackGround.setVisibility(View.GONE);
                        rlUserDataLayout.setVisibility(View.GONE);
                        // On the first callback mModel is null, so every clause holds and the full
                        // profile is requested. Once mModel exists, the extra checks on
                        // user_status 6 or 7, hasSetPrivacyOpen and DOUBLE_WATCH apply, but
                        // requestUserInfo still returns at once while mModel is set.
                        if ((mModel == null || mModel.user_status != 6) && (mModel == null || mModel.user_status != 7) && (mModel == null || mModel.hasSetPrivacyOpen || status == RelationStatus.DOUBLE_WATCH) && !beiLaHei) {
                            PersonalScrollFragment.this.currentTime = System.currentTimeMillis();
                            requestUserInfo();
                        }
                        followStatus = status;
                        if ((status == RelationStatus.SINGLE_WATCHED || status == RelationStatus.NO_WATCH)) {
                            Drawable followDraw = ContextCompat.getDrawable(getActivity(), R.drawable.icon_personal_attention);
                            if (followDraw != null) {
                                followDraw.setBounds(0, 0, followDraw.getMinimumWidth(), followDraw.getMinimumHeight());                           //设置显示尺寸
                            }
                        }
                        // NO_WATCH and SINGLE_WATCHED show the follow icon on a white background;
                        // SINGLE_WATCH and DOUBLE_WATCH show the unfollow icon on grey.
                        // DOUBLE_WATCH sets only isFriend, so if hasFollowed was already true,
                        // setUserFriendRelationship still takes its followed branch.
                        switch (status) {
                            case NO_WATCH:
                            case SINGLE_WATCHED:
                                if (mModel != null) {
                                    mModel.hasFollowed = false;
                                    setUserFriendRelationship();
                                }
                                ivIsFollow.setImageResource(R.drawable.icon_follow);
                                rlFollowLayout.setBackgroundResource(R.drawable.bg_shape_radius_18_white);
                                break;
                            case SINGLE_WATCH:
                                if (mModel != null) {
                                    mModel.hasFollowed = true;
                                    setUserFriendRelationship();
                                }
                                ivIsFollow.setImageResource(R.drawable.icon_not_follow);
                                rlFollowLayout.setBackgroundResource(R.drawable.bg_shape_radius_18_d3d3d3);
                                break;
                            case DOUBLE_WATCH:
                                if (mModel != null) {
                                    mModel.isFriend = true;
                                    setUserFriendRelationship();
                                }
                                ivIsFollow.setImageResource(R.drawable.icon_not_follow);
                                rlFollowLayout.setBackgroundResource(R.drawable.bg_shape_radius_18_d3d3d3);
                                break;
                        }
                    }

                });
            }

            @Override
            public void updateModelBaned(int i) {
            }
        });
    }

    /**
     * Looks up the views, sets their visibility from isSelf and isUserPersonalHome, wires the
     * click listeners and schedules the pager sizing. It paints only cached data; profile values
     * arrive later through setUserData.
     */
    public void initViews() {

        relativeLayout = (TouchEventOfUserRelativeLayout) mRootView.findViewById(R.id.frames);
        ivLiveRecordFinishBg = (ImageView) relativeLayout.findViewById(R.id.iv_live_record_finish_bg);
        titleBar = (RelativeLayout) mRootView.findViewById(R.id.title_bar_pi);
        scrollView = (ProfileUserScrollView) mRootView.findViewById(R.id.scrollView_outer);
        // Each scroll asks the header manager to recompute view positions under the header; before
        // a profile is loaded there is no manager and the scroll is ignored.
        scrollView.setOnScrollChangedListener(
                new OnProfileUserScrollChangedListener() {
                    @Override
                    public void onScrollChanged(ProfileUserScrollView scrollView, int x, int y, int oldx, int oldy) {
                        if (profilePage2016HeaderManager != null) {
                            profilePage2016HeaderManager.getViewLocationUnderHeader();
                        }
                    }

                });
        infoShowView = (LinearLayout) mRootView.findViewById(R.id.info_show_view);

        toolbar_personal = (Toolbar) mRootView.findViewById(R.id.toolbar_personal);
        ivLoadBackGround = (RelativeLayout) mRootView.findViewById(R.id.rl_title_layout);
        rlUserDataLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_user_data_layouts);

        // The own page shows no relation-loading background, because no relation check runs before
        // its profile request.
        if (isSelf) {
            ivLoadBackGround.setVisibility(View.GONE);
        }

        rl_head_layout = (RelativeLayout) mRootView.findViewById(R.id.rl_head_layout);
        vBackground = mRootView.findViewById(R.id.v_backgroud);
        layoutUserInfo = (LinearLayout) mRootView.findViewById(R.id.layout_user_info);
        svGroupLayout = (NestedScrollView) mRootView.findViewById(R.id.sv_group_layout);
        TitlebarLineIndicator titlebarLineIndicator = (TitlebarLineIndicator) mRootView.findViewById(R.id.line_indicator);
        vBottomBackground = mRootView.findViewById(R.id.v_bottom_background);
        imgAuthStatus = (ImageView) mRootView.findViewById(R.id.imgAuthStatus);
        tvPersonalProfile = (TextView) mRootView.findViewById(R.id.tv_personal_profile);
        llNotSelfLayout = (LinearLayout) mRootView.findViewById(R.id.ll_not_self_layout);

        rlToolbarLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_toolbar_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) mRootView.findViewById(R.id.collapsing_personal);
        appbarProgress = (AppBarLayout) mRootView.findViewById(R.id.appbar_progress);

        tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        rlFriendChatLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_friend_chat_layout);
        ivTitleHead = (ImageView) mRootView.findViewById(R.id.iv_title_head);

        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager_container);
        ivLiveRecordFinishBg = (ImageView) mRootView.findViewById(R.id.iv_live_record_finish_bg);
        ivCertificationLeftBack = (ImageView) mRootView.findViewById(R.id.iv_certification_left_back);

        tabContainLayout = (BaseTitlebarTwoTabLayout) mRootView.findViewById(R.id.tab_indicate);
        // Runs before ll_tab_layout and rl_head_layout are looked up below; this works only
        // because initPage reads them inside a global-layout listener that fires after initViews
        // has returned.
        initPage();

        ivPersonalGender = (ImageView) mRootView.findViewById(R.id.iv_personal_gender);
        ivIsVerify = (ImageView) mRootView.findViewById(R.id.iv_is_verify);
        tvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        ivHead = (ImageView) mRootView.findViewById(R.id.iv_head);
        tvPersonalNoteGnder = (TextView) mRootView.findViewById(R.id.tv_personal_note_gender);
        tvPersonaleNoteAge = (TextView) mRootView.findViewById(R.id.tv_personale_note_age);
        tvPersonaleAge = (TextView) mRootView.findViewById(R.id.tv_personale_age);
        tvPersonaleNoteRegion = (TextView) mRootView.findViewById(R.id.tv_personale_note_region);
        tvPersonaleRegion = (TextView) mRootView.findViewById(R.id.tv_personale_region);
        tvUserNoteUniversity = (TextView) mRootView.findViewById(R.id.tv_user_note_university);
        tvUserUniversity = (TextView) mRootView.findViewById(R.id.tv_user_university);
        ivPersonalHead = (RoundedImageView) mRootView.findViewById(R.id.iv_personal_head);
        ivEditUserData = (ImageView) mRootView.findViewById(R.id.iv_edit_user_data);
        ivPersonalCamera = (ImageView) mRootView.findViewById(R.id.iv_personal_camera);
        tvPersonalName = (TextView) mRootView.findViewById(R.id.tv_personal_name);
        tvPersonalUid = (TextView) mRootView.findViewById(R.id.tv_personal_uid);
        tvUserFriendCount = (TextView) mRootView.findViewById(R.id.tv_user_friend_count);
        tvUserFanCount = (TextView) mRootView.findViewById(R.id.tv_user_fan_count);
        ivPersonalQrcode = (ImageView) mRootView.findViewById(R.id.iv_personal_qrcode);
        ivSettingMenu = (ImageView) mRootView.findViewById(R.id.iv_setting_menu);
        tvNotSelfView = (TextView) mRootView.findViewById(R.id.tv_not_self_view);
        ivMoreData = (ImageView) mRootView.findViewById(R.id.iv_more_data);
        ivIsFollow = (ImageView) mRootView.findViewById(R.id.iv_is_follow);
        rlFollowLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_follow_layout);
        rlChatLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_chat_layout);
        tvUserEnterFriendCount = (TextView) mRootView.findViewById(R.id.tv_user_enter_friend_count);
        llLayoutUserLocation = (LinearLayout) mRootView.findViewById(R.id.layout_user_location);
        ll_tab_layout = (LinearLayout) mRootView.findViewById(R.id.ll_tab_layout);

        tvPersonalUid.setVisibility(View.VISIBLE);

        // Only the argument-free own page paints the cached head and name from Variables, so
        // something shows before the network answer.
        if (args == null) {
            setHead(ivPersonalHead, Variables.head_url, Methods.computePixelsWithDensity(75));
            tvPersonalName.setText(Variables.user_name);
        }
        // The own page hides the visitor buttons and uses the personal menu icon. Another user's
        // page hides the empty-field hints, the edit and QR buttons, the visitor count and the tab
        // indicator, and shows the follow and chat row.
        if (isSelf) {
            ivCertificationLeftBack.setVisibility(View.GONE);
            llNotSelfLayout.setVisibility(View.GONE);
            ivSettingMenu.setImageResource(R.drawable.icon_personal_menu);
        } else {
            titlebarLineIndicator.setVisibility(View.GONE);
            tvNotSelfView.setVisibility(View.GONE);
            tvUserEnterFriendCount.setVisibility(View.GONE);
            ivCertificationLeftBack.setVisibility(View.VISIBLE);
            llNotSelfLayout.setVisibility(View.VISIBLE);
            ivMoreData.setVisibility(View.VISIBLE);
            ivEditUserData.setVisibility(View.GONE);
            ivPersonalQrcode.setVisibility(View.GONE);
            tvPersonalNoteGnder.setVisibility(View.GONE);
            tvPersonaleNoteAge.setVisibility(View.GONE);
            tvPersonaleNoteRegion.setVisibility(View.GONE);
            tvUserNoteUniversity.setVisibility(View.GONE);
            ivSettingMenu.setImageResource(R.drawable.icon_personal_not_self_menu);
        }

        // Reaching the own page through arguments swaps the settings menu for the back arrow.
        if (isUserPersonalHome) {
            ivSettingMenu.setVisibility(View.GONE);
            ivCertificationLeftBack.setVisibility(View.VISIBLE);
        } else {
            ivSettingMenu.setVisibility(View.VISIBLE);
        }
        mRootView.findViewById(R.id.iv_user_menu).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_left_back).setOnClickListener(this);

        // Shows the raw numeric id, for example "ID 12345"; tapping it copies the same number to
        // the clipboard.
        tvPersonalUid.setText("ID " + userId);
        tvUserEnterFriendCount.setOnClickListener(this);
        ivCertificationLeftBack.setOnClickListener(this);
        tvUserFanCount.setOnClickListener(this);
        tvUserFriendCount.setOnClickListener(this);
        rlChatLayout.setOnClickListener(this);
        rlFriendChatLayout.setOnClickListener(this);
        tvPersonalUid.setOnClickListener(this);
        ivPersonalHead.setOnClickListener(this);
        ivPersonalQrcode.setOnClickListener(this);
        rlFollowLayout.setOnClickListener(this);
        drawer_personal = (SwipeMenuView) mRootView.findViewById(R.id.drawer_personal);
        ivSettingMenu.setOnClickListener(this);

        // The 500 ms delay leaves time for the global-layout listener in initPage to store
        // rootViewHeight; until it has run, that field is still 0.
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewPagerHeight();
            }
        }, 500);
    }

    /**
     * Builds the page list, the adapter and the tabs, then registers a one-shot layout listener
     * that records the heights the pager sizing needs.
     */
    private void initPage() {
        mFragmentList = new ArrayList<>();
        personalFeedFragment = PersonalFeedFragment.createPersonalFeedFragment(userId, null);
        mFragmentList.add(personalFeedFragment);
        // The album exists only for the own page, so index 1 is valid only when isSelf is true;
        // updateAlbumData and onResume depend on that.
        if (isSelf)
            mFragmentList.add(PersonalAlbumFragment.createPersonalAlbumFragment(userId, Variables.user_name));
        mAdapter = new RRFragmentAdapter(getActivity(), null, null) {
            @Override
            public BaseFragment getItem(int position) {
                // Each page's title-bar flag is cleared whenever the adapter hands it out, so it
                // happens even if the page was not made here.
                mFragmentList.get(position).titleBarEnable = false;
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };


        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrent);
        // The tab selection listener keeps this in step with later taps.
        mCurrentFragment = mFragmentList.get(mCurrent);
        tabContainLayout.setTabInfo(titles, R.layout.titlebar_tab_layout_with_two_tab, mCurrent, pageSelectListener);
        tabContainLayout.setViewPager(mViewPager);

        /** ViewPager 高度适配 start***/
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootViewHeight = relativeLayout.getHeight();
                // For example a 300 px head and a 48 px tab row give 348.
                heightWithoutViewPager = rl_head_layout.getHeight() + ll_tab_layout.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        /** ViewPager 高度适配***/
    }

    /**
     * Sizes the pager to the outer frame minus the tab row: a 1800 px frame with a 48 px tab row
     * gives 1752 px. The pager's layout params must be LinearLayout.LayoutParams or the cast
     * throws.
     */
    public void setViewPagerHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height = rootViewHeight - ll_tab_layout.getHeight();
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * Valid only on the own page, where index 1 holds a PersonalAlbumFragment; on any other page
     * index 1 does not exist.
     */
    public void updateAlbumData() {
        ((PersonalAlbumFragment) mFragmentList.get(1)).updatePhotos();
    }

    @Override
    public HeadLayoutPositionChangeHandler getHandler() {
        return handler;
    }

    /**
     * Loads the URL as a circle, using the default head drawable both while loading and on error.
     */
    private void setHead(AutoAttachRecyclingImageView headView, String headUrl, int headWeight) {
        ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(headView, headUrl)
                .placeholder(R.drawable.common_default_head)
                .error(R.drawable.common_default_head)
                .isCircle()
                .build();
        ImageLoaderManager.instance().showImage(getActivity(), imageLoaderOptions);
    }

    /**
     * Loads the full profile once: it returns at once while mModel is set, and onActivityResult
     * clears mModel first when a reload is needed. The answer arrives in the anonymous callback
     * below.
     */
    public void requestUserInfo() {
        if (mModel != null)
            return;
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                result.toJsonString();
                Log.d(TAG, "response: result:" + result.toJsonString());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
                long currentTime = System.currentTimeMillis();
                HttpLog.save("获取用户信息------>结束时间" + sdf.format(currentTime) + "----->耗时" + ((float) (currentTime - PersonalScrollFragment.this.currentTime) / 1000f));

                // A null or errored response leaves mModel null, so a later call to this method
                // may try again.
                if (result == null) {
                    return;
                }
                if (Methods.noError(request, result)) {
                    // Replaces mModel with the parsed profile, then paints it with counts
                    // included; for another user the follow controls are also synced.
                    mModel = ProfileDataHelper.getInstance().parseInfo(false, result);
                    Log.d(TAG, "response: realname:" + mModel.realname);
                    Log.d(TAG, "response: realname:" + mModel.idcardStatus);
                    setUserData(true);
                    if (!isSelf) {
                        setUserFriendRelationship();
                    }
                }
            }
        };
        JsonObject attr = new JsonObject();
        attr.put("source", "prof");
        long flag = -285223714L;
        Log.d(TAG, "requestUserInfo: type:" + flag);
        Log.d(TAG, "requestUserInfo: userId:" + userId);
        // Stores the viewed user id through SpUtils before the request goes out.
        SpUtils.putUserId(getActivity(), userId);
        ServiceProvider.profileGetInfo(userId, flag, response, false, 0, attr);
    }

    /**
     * Works on the UI thread and needs a non-null mModel. hasFollowed wins over isFriend: followed
     * shows the unfollow state; a friend who is not followed gets the chat row instead of the
     * follow row; otherwise the follow row is shown with the follow icon. The counter changes by 0
     * in the first branch and by −1 in the last, so from 0 one unfollowed sync leaves −1.
     */
    private void setUserFriendRelationship() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModel.hasFollowed) {
                    ivIsFollow.setImageResource(R.drawable.icon_not_follow);
                    followStatusCount = followStatusCount - 1;
                    rlFollowLayout.setBackgroundResource(R.drawable.bg_shape_radius_18_d3d3d3);
                    followStatusCount = followStatusCount + 1;
                } else if (mModel.isFriend) {
                    llNotSelfLayout.setVisibility(View.GONE);
                    rlFriendChatLayout.setVisibility(View.VISIBLE);
                } else {
                    llNotSelfLayout.setVisibility(View.VISIBLE);
                    rlFriendChatLayout.setVisibility(View.GONE);
                    ivIsFollow.setImageResource(R.drawable.icon_follow);
                    followStatusCount = followStatusCount - 1;
                    rlFollowLayout.setBackgroundResource(R.drawable.bg_shape_radius_18_white);
                }
            }
        });
    }

    /**
     * Saves the school, work and feed-privacy values from mModel, then paints every header field
     * on the UI thread. followRefresh false keeps the follow, fan and visitor texts as they are,
     * which the edit-screen result relies on.
     */
    private void setUserData(boolean followRefresh) {
        if (mModel != null && mModel.schoolInfo != null) {
            SpUtils.putSchoolInfo(getActivity(), mModel.schoolInfo);
        }

        if (mModel != null && mModel.workInfo != null) {
            SpUtils.putWorkInfo(getActivity(), mModel.workInfo);
        }

        if (mModel != null) {
            // Copies the feed privacy time into the stored login record so it outlasts this page.
            UserLoginRecordModel.UserLoginRecordBean userLoginRecord = UserLoginRecordDao.getUserLoginRecord();
            if (userLoginRecord != null) {
                userLoginRecord.feedPrivacyTime = mModel.feedPrivacyTime;
            }
            UserLoginRecordDao.updateLoginRecord(userLoginRecord);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModel != null) {
                    // A new header manager is made for each model, so scroll handling always uses
                    // the current data.
                    profilePage2016HeaderManager = new PersonalHeaderManager(relativeLayout, mModel);
                    SignatureInfo signatureInfo = new SignatureInfo();
                    // When signInfo is empty the profile line's visibility is left as it was. A
                    // signature longer than 40 characters keeps its first 40 plus "...", so a
                    // 45-character text shows 43 characters.
                    if (!TextUtils.isEmpty(mModel.signInfo)) {
                        signatureInfo.parseStr(mModel.signInfo);
                        String signNews;
                        if (!TextUtils.isEmpty(signatureInfo.textSignature)) {
                            String mSignature = signatureInfo.textSignature;
                            if (mSignature.length() > 40) {
                                signNews = mSignature.substring(0, 40) + "...";
                            } else {
                                signNews = mSignature;
                            }
                            tvPersonalProfile.setText(signNews);
                            tvPersonalProfile.setVisibility(View.VISIBLE);
                        } else {
                            tvPersonalProfile.setVisibility(View.GONE);
                        }
                    }
                    tvTitle.setText(mModel.user_name);
                    setHead(ivPersonalHead, mModel.headUrl, Methods.computePixelsWithDensity(75));
                    Glide.with(getActivity()).load(mModel.headUrl).apply(new RequestOptions().circleCrop()).into(ivTitleHead);
                    tvPersonalName.setText(mModel.user_name);
                    //个人信息
                    if (mModel.gender != -1) {
                        // gender -1 means not set; 1 picks the male icon and any other value the
                        // female icon. The "fill this in" hint shows only on the own page.
                        int genderImgId = mModel.gender == 1 ? R.drawable.icon_user_gender_man : R.drawable.icon_user_gender_girl;
                        ivPersonalGender.setImageResource(genderImgId);
                        tvPersonalNoteGnder.setVisibility(View.GONE);
                        ivPersonalGender.setVisibility(View.VISIBLE);
                    } else {
                        if (isSelf)
                            tvPersonalNoteGnder.setVisibility(View.VISIBLE);
                        ivPersonalGender.setVisibility(View.GONE);
                    }

                    if (mModel.birthYear > 0) {
                        tvPersonaleNoteAge.setVisibility(View.GONE);
                        tvPersonaleAge.setVisibility(View.VISIBLE);
                        // Age is the current calendar year minus birthYear, with no month or day
                        // correction; a birthYear of 0 or less counts as unset.
                        int year = Calendar.getInstance().get(Calendar.YEAR) - mModel.birthYear;
                        tvPersonaleAge.setText(year + "");
                    } else {
                        if (isSelf)
                            tvPersonaleNoteAge.setVisibility(View.VISIBLE);
                        tvPersonaleAge.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(mModel.regionInfo)) {
                        RegionInfo regionInfo = new RegionInfo();
                        regionInfo.parseStr(mModel.regionInfo);
                        // Region text is parsed by RegionInfo, and only its provinceCity part is
                        // shown.
                        tvPersonaleRegion.setText(regionInfo.provinceCity);
                        tvPersonaleNoteRegion.setVisibility(View.GONE);
                        tvPersonaleRegion.setVisibility(View.VISIBLE);
                    } else {
                        if (isSelf)
                            tvPersonaleNoteRegion.setVisibility(View.VISIBLE);
                        tvPersonaleRegion.setVisibility(View.GONE);
                    }

                    // The same head URL, blurred with radius 25, becomes the header background;
                    // without a URL the background keeps its current image.
                    if (!TextUtils.isEmpty(mModel.headUrl)) {
                        Glide.with(getActivity()).load(mModel.headUrl).apply(new RequestOptions()
                                .transform(new GlideBlurTransform(25, getActivity()))
                                .placeholder(R.drawable.icon_default_head_big)).into(ivLiveRecordFinishBg);
                    }

                    if (!TextUtils.isEmpty(mModel.recentWorkOrJob)) {
                        tvUserUniversity.setVisibility(View.VISIBLE);
                        tvUserNoteUniversity.setVisibility(View.GONE);
                        tvUserUniversity.setText(mModel.recentWorkOrJob);
                    } else {
                        if (isSelf)
                            tvUserNoteUniversity.setVisibility(View.VISIBLE);
                        tvUserUniversity.setVisibility(View.GONE);
                    }


                    if (followRefresh) {
                        tvUserFriendCount.setText(mModel.mFlowCount + " 关注");
                        tvUserFanCount.setText(mModel.mFocusMeCount + " 粉丝");
                        tvUserEnterFriendCount.setText(mModel.visitorCount + " 来访");
                    }

                    // Only a status of exactly 1 shows the real-name badge.
                    if (mModel.realnameAuthStatus == 1) {
                        imgAuthStatus.setVisibility(View.VISIBLE);
                    } else {
                        imgAuthStatus.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the own page refreshes its counts on resume. Before the first profile arrives,
        // requestUserFollowFanInfo returns without doing anything.
        if (isSelf) {
            requestUserFollowFanInfo();
        }
        // The album page is resumed by hand, since it exists only when the list has a second
        // entry.
        if (mFragmentList.size() > 1)
            ((PersonalAlbumFragment) mFragmentList.get(1)).onResume();
    }

    /**
     * Refreshes the counts, the real-name badge and the work text by merging them into the
     * existing mModel instead of replacing it, so the other fields loaded earlier are kept.
     */
    public void requestUserFollowFanInfo() {
        if (mModel == null) {
            return;
        }
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                Log.d(TAG, "response: result:" + result.toJsonString());

                if (result == null) {
                    return;
                }
                if (Methods.noError(request, result)) {
                    // The first argument to parseInfo comes from Methods.isPage for this user id,
                    // unlike the fixed false used in requestUserInfo.
                    final ProfileModel mFollowModel = ProfileDataHelper.getInstance().parseInfo(Methods.isPage(userId), result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvUserFriendCount.setText(mFollowModel.mFlowCount + " 关注");
                            tvUserFanCount.setText(mFollowModel.mFocusMeCount + " 粉丝");

                            // The fresh values are copied into mModel so later paints and the
                            // screens opened from here see them.
                            mModel.mFlowCount = mFollowModel.mFlowCount;
                            mModel.mFocusMeCount = mFollowModel.mFocusMeCount;
                            mModel.realnameAuthStatus = mFollowModel.realnameAuthStatus;
                            mModel.recentWorkOrJob = mFollowModel.recentWorkOrJob;
                            if (mModel.realnameAuthStatus == 1) {
                                ivIsVerify.setVisibility(View.VISIBLE);
                            } else {
                                ivIsVerify.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(mFollowModel.recentWorkOrJob)) {
                                tvUserUniversity.setVisibility(View.VISIBLE);
                                tvUserNoteUniversity.setVisibility(View.GONE);
                                tvUserUniversity.setText(mFollowModel.recentWorkOrJob);
                            } else {
                                if (isSelf)
                                    tvUserNoteUniversity.setVisibility(View.VISIBLE);
                                tvUserUniversity.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        JsonObject attr = new JsonObject();
        attr.put("source", "prof");
        long flag = -1040187328L;
        ServiceProvider.batchRun(ServiceProvider.profileGetInfo(userId, flag, response, true, 0, attr));
    }

    /**
     * Hands every result to the feed page first, then checks each request code in turn; more than
     * one branch can run for the same result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (personalFeedFragment != null)
            personalFeedFragment.onActivityResult(requestCode, resultCode, data);
        // The settings screen sends back follow, block and ban-friend flags; a missing extra keeps
        // the current value. Not followed also means not a friend. Unless the user is both friend
        // and followed, the helper's status is reset to NO_WATCH, and a new helper is built at the
        // end. watchHelper exists only on another user's page.
        if (requestCode == CANCEL_FOLLOW_CODE && data != null && mModel != null) {
            mModel.hasFollowed = data.getBooleanExtra("hasFollowed", mModel.hasFollowed);
            if (mModel.hasFollowed == false) {
                mModel.isFriend = false;
            }

            if (mModel.isFriend && mModel.hasFollowed) {

            } else {
                watchHelper.mRelationStatus = RelationStatus.NO_WATCH;
            }
            mModel.inBlackList = data.getIntExtra("blocked", mModel.inBlackList);
            mModel.isBanFriend = data.getIntExtra("isBanFriend", mModel.isBanFriend);

            setUserFriendRelationship();//操作关注后,将个人信息界面的关注状态同步
            initWatchHelper();
        }
        // Takes the returned model when there is one, otherwise repaints the current one, in both
        // cases without touching the counts.
        if (data != null && requestCode == UPDATE_USER_INFO) {
            ProfileModel updateProfileModel = (ProfileModel) data.getSerializableExtra("model");
            if (updateProfileModel != null) {
                Log.d(TAG, "onActivityResult: upadte model");
                this.mModel = updateProfileModel;
            }
            setUserData(false);
        }
        // 40961 is the request code used when the head is tapped; only result code 40962 replaces
        // the head images.
        if (requestCode == 40961 && resultCode == 40962) {//更新头像
            updateUserHead(data);
        } else if (requestCode == 1001 && resultCode == 1002) {
            if (data == null) {
                return;
            }
            updateUserHead(data);
            if (!TextUtils.isEmpty(data.getStringExtra("userName"))) {
                tvPersonalName.setText(data.getStringExtra("userName"));
            }
            boolean isRealName = data.getBooleanExtra("isQuest", false);
            if (isRealName) {
                mModel = null;
                requestUserInfo();
            }
        }
    }


    /**
     * Swaps in the "ProfileModel" extra when present and repaints only the round head and the
     * blurred background; the name and other fields are not repainted here.
     */
    private void updateUserHead(Intent data) {
        if (data != null) {
            ProfileModel mProfileModel = (ProfileModel) data.getSerializableExtra("ProfileModel");
            if (mProfileModel != null) {
                mModel = mProfileModel;
                //上传头像回调
                setHead(ivPersonalHead, mModel.headUrl, Methods.computePixelsWithDensity(75));
                Glide.with(getActivity()).load(mModel.headUrl).apply(new RequestOptions().transform(new GlideBlurTransform(25, getActivity())).placeholder(R.drawable.icon_default_head_big)).into(ivLiveRecordFinishBg);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                onBackPressed();
                break;

            // Opens the follow-and-fans page on its tab at index 1 and passes mModel, which is
            // null if no profile has loaded yet.
            case R.id.tv_user_fan_count:
                // the fans tab of the focus-and-fans page
                Bundle fansBundle = new Bundle();
                fansBundle.putSerializable("model", mModel);
                fansBundle.putInt("tabIndex", 1);
                getActivity().pushFragment(FocusAndFansFragment.class, fansBundle, null);
                break;

            case R.id.layout_user_location:
            case R.id.iv_edit_user_data:
                // Started through the activity rather than this fragment, so the result goes to
                // the activity's onActivityResult with UPDATE_USER_INFO unchanged.
                Intent intent1 = new Intent(getActivity(), PersonalEditUserInfoActivity.class);
                intent1.putExtra("model", mModel);
                getActivity().startActivityForResult(intent1, UPDATE_USER_INFO);
                break;

            case R.id.tv_user_friend_count:
                Intent intent = new Intent(getActivity(), FollowAndSchoolActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;

            case R.id.tv_user_enter_friend_count:
                MayMeetActivity.show(getActivity(), MayMeetActivity.RECENTVISIT_PAGE);
                break;

            case R.id.iv_certification_left_back:
                getActivity().finish();
                break;

            case R.id.iv_setting_menu:

                // On the own page the menu button opens the side drawer; on any other page it
                // opens the settings screen with the current relation flags, whose answer comes
                // back under CANCEL_FOLLOW_CODE.
                if (isSelf) {
                    openRightMenu();
                    break;
                }
                Intent intents = new Intent(getActivity(), PersonalSettingActivity.class);
                if (mModel != null){
                    intents.putExtra("isFriend", mModel.isFriend);
                    intents.putExtra("hasFollowed", mModel.hasFollowed);
                    intents.putExtra("blocked", mModel.inBlackList);
                    intents.putExtra("isBanFriend", mModel.isBanFriend);
                }
                intents.putExtra("userId", userId);
                startActivityForResult(intents, CANCEL_FOLLOW_CODE);
                break;

            case R.id.tv_personal_uid:
                // Uses the older android.text.ClipboardManager, which copies only plain text.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(String.valueOf(userId));
                Methods.showToast("已复制至手机剪贴板~快去粘贴吧", false);
                break;

            case R.id.iv_user_menu:
                Intent intentDate = new Intent(getActivity(), PersonalSettingActivity.class);
                intentDate.putExtra("userId", userId);
                if (mModel != null) {
                    intentDate.putExtra("isFriend", mModel.isFriend);
                    intentDate.putExtra("hasFollowed", mModel.hasFollowed);
                    intentDate.putExtra("blocked", mModel.inBlackList);
                    intentDate.putExtra("isBanFriend", mModel.isBanFriend);
                }
                startActivityForResult(intentDate, CANCEL_FOLLOW_CODE);
                break;

            case R.id.rl_follow_layout:
                // isClickFollow marks that the follow was started by a tap; the helper carries out
                // the change. This button is visible only on another user's page, where
                // watchHelper exists.
                isClickFollow = true;
                watchHelper.onClickWatch();
                break;

            //添加好友
            case R.id.tv_add_friend:
                FriendVerificationActivity.show(getActivity(), userId);
                break;

            //查看头像
            case R.id.iv_personal_head:
                // Opening the head viewer needs the loaded model, so before it arrives a toast
                // asks the user to try again.
                if (mModel == null) {
                    Toast.makeText(getActivity(), "请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("ProfileModel", mModel);
                TerminalIActivity.showForResult(getActivity(), UserHeadPersonalFragment.class, bundle, 40961);
                break;

            case R.id.rl_chat_layout:
            case R.id.rl_friend_chat_layout:
                // Asks the server whether chat is allowed; mCanTalkResponse opens the chat only on
                // a positive answer.
                ServiceProvider.canTalk(String.valueOf(userId), mCanTalkResponse, false);
                break;
            case R.id.tv_personal_setting:
                SettingActivity.show(getActivity());
                // Each drawer item launches its screen and then closes the drawer after a short
                // delay.
                closeRightMenu();
                break;

            case R.id.tv_personal_collect:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("model", mModel);
                TempCollectActivity.startCollectActivity(getActivity());
                closeRightMenu();
                break;

            case R.id.tv_personal_card:
                startActivity(new Intent(getActivity(), CardPackageActivity.class));
                closeRightMenu();
                break;

            case R.id.tv_personal_authen:
                Intent intentRealName = new Intent(getActivity(), RealNameActivity.class);
                intentRealName.putExtra("model", mModel);
                // Uses UPDATE_USER_INFO, so a returned model is painted the same way as after the
                // edit screen.
                startActivityForResult(intentRealName, UPDATE_USER_INFO);
                closeRightMenu();
                break;

            case R.id.iv_personal_qrcode:
                // Always builds the poster from the logged-in user's Variables, never from userId;
                // the button is shown only on the own page.
                PosterBean posterBean = new PosterBean(Variables.user_id, Variables.head_url, Variables.user_name);
                ProduceQrCodeActivity.startProduceQrCodeActivity(getActivity(), posterBean);
                break;
            default:
                break;
        }

    }

    /**
     * Updates mCurrentFragment only for indexes inside the page list, so an out-of-range tab index
     * changes nothing.
     */
    private ITabPageOnSelectable pageSelectListener = new ITabPageOnSelectable() {
        public void onTabSelected(int position) {
            if (position < mFragmentList.size() && position >= 0) {
                mCurrentFragment = mFragmentList.get(position);
            }
        }
    };

    /**
     * Loads the reduced profile used when beiLaHei is true and replaces mModel with it. It then
     * shows the reduced-data layout with the name, the large avatar and the verification badge,
     * without the full header paint done by setUserData.
     */
    public void requestUserFollowFanInfos(final long mUserId) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (result == null) {
                    return;
                }
                if (Methods.noError(request, result)) {
                    mModel = ProfileDataHelper.getInstance().parseInfo(Methods.isPage(mUserId), result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlUserDataLayout.setVisibility(View.VISIBLE);
                            if (mModel.realnameAuthStatus == 1) {
                                ivIsVerify.setVisibility(View.VISIBLE);
                            } else {
                                ivIsVerify.setVisibility(View.GONE);
                            }
                            tvUserName.setText(mModel.user_name);
                            Glide.with(getActivity()).load(mModel.largeUrl).apply(new RequestOptions().circleCrop().placeholder(R.drawable.icon_default_head_big)).into(ivHead);
                        }
                    });

                }
            }
        };
        JsonObject attr = new JsonObject();
        attr.put("source", "prof");
        long flag = 1125899906842624L;
        // Unlike requestUserInfo, this has no mModel guard, so each call sends a new request.
        ServiceProvider.batchRun(ServiceProvider.profileGetInfo(mUserId, flag, response, true, 0, 1, attr, false));
    }

    private void openRightMenu() {
        // The drawer opens at once, while closing waits 500 ms.
        drawer_personal.smoothExpand();
    }

    private void closeRightMenu() {
        // new Handler() binds to the looper of the calling thread; it is called from onClick, so
        // the close runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawer_personal.smoothClose();
            }
        }, 500);
    }

    /**
     * Shared answer handler for chat requests. It checks that the answer is a JsonObject and
     * carries no error, and treats a numeric "result" of exactly 1 as permission to chat. The chat
     * title uses mModel.user_name, so mModel must be loaded by then.
     */
    private INetResponse mCanTalkResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
            if (jsonValue instanceof JsonObject) {
                JsonObject result = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, result, true)) {
                    final boolean canTalk = result.getNum("result") == 1;
                    PersonalScrollFragment.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (canTalk) {
                                ChatContentFragment.show(PersonalScrollFragment.this.getActivity(), userId, mModel.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                            }
                        }
                    });
                }
            }
        }
    };


    /**
     * Puts RESULT_OK with the type and the follow counter on the host activity, then finishes it,
     * so back from this page always closes the whole activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("type", mType);
        intent.putExtra("follow", followStatusCount);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
