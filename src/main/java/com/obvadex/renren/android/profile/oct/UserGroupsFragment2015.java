/*
 * Builds a personal center page for a user, with most entries acting on the logged-in user: a
 * header with head image, name and level badges, plus rows for wallet, recharge, themes, stickers,
 * live VIP, gift tickets, live previews and a new-user sign-in icon. onCreateView binds the views
 * and inflates the charge and live-preview stubs. onResume starts the profile, car list, reward,
 * token and sign-in requests, and the ad-gate check also runs once the enter animation ends. Their
 * callbacks parse into the shared ProfileModel and post view updates through runOnUiThread, and a
 * failed profile request falls back to the JSON cached by the last successful one. Broadcast
 * receivers, registered in onCreate or onResume and released in onDestroy or onPause, keep the
 * head image, message count and friend request badge current, while a nested singleton stores VIP
 * status in settings for the VIP row's click handler.
 */
package com.obvadex.renren.android.profile.oct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.MyRelationListFragment;
import com.obvadex.renren.android.friends.NewFriendsFragment;
import com.obvadex.renren.android.friends.PageContentFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.car.listener.OnGetCarListSimpleListener;
import com.obvadex.renren.android.live.car.model.LiveCarModel;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.monitor.utils.DeviceInfoUtils;
import com.obvadex.renren.android.newsfeed.monitor.utils.SecureKit;
import com.obvadex.renren.android.newuser.bean.SignInInfo;
import com.obvadex.renren.android.newuser.listener.OnGetSignInInfoListener;
import com.obvadex.renren.android.newuser.model.ISignInModelImpl;
import com.obvadex.renren.android.newuser.view.NewUserSignInActivity;
import com.obvadex.renren.android.profile.ProfileCompleteFragment;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileHeaderLayout;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.ProfileLiveFragment;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfilePhotoWallUtil;
import com.obvadex.renren.android.profile.ProfileReceivePrivateGiftFragment;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.ProfileViewStubUtils;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.profile.livesubscribe.LiveSubscribeUtils;
import com.obvadex.renren.android.profile.model.ProfileAdInfo;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.reward.MyWalletFragment;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.reward.like.RewardLikeFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.ThemeMarketFragment;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.StoresFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.VerticalImageSpan;
import com.obvadex.renren.android.view.MarqueeTextView;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.webview.AppWebViewFragment;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.GiftTicketWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Most rows use this fragment as their click listener and are dispatched by view id in onClick,
 * while the title buttons, the sign-in icon, the VIP row and the VIP badge get their own anonymous
 * listeners. The theme reset listener registered in onCreateView is removed again in onDestroy.
 */
public class UserGroupsFragment2015 extends BaseFragment implements OnClickListener, ITitleBar, ThemeManager.IThemeReFreshListener {
    /**
     * Single model shared by every callback: onCreate seeds uid, name and head URL from the
     * arguments, then network and cache callbacks overwrite its fields through ProfileDataHelper,
     * and view updates read their values from here.
     */
    protected ProfileModel mModel = new ProfileModel();

    /**
     * Static, so the value outlives any one fragment instance; resVisitor sets it to the current
     * time whenever a visitor request succeeds.
     */
    public static long lastUpdateTimeForVisitor;

    private LinearLayout emoticon_market_Layout;
    // 个人中心广告信息
    private Vector<ProfileAdInfo> mProfileAdItems = new Vector<ProfileAdInfo>();

    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Preference file that keeps, per user id, a pipe-separated list of ad ids that have already
     * been shown; isFirstTimeShow reads that list.
     */
    private SharedPreferences idPreference;

    private Bundle currentArgs;
    /**
     * Lets onResume skip the ad check on the first resume, because onEnterAnimationEnd runs that
     * check once the page has appeared; later resumes run it from onResume.
     */
    private boolean isFirstTimeLoad = true;
    private ViewGroup contentView;// 记录最上层的layout
    private SelectorImageView mLeft_view;
    private SelectorImageView title_right_icon;
    private View mHonerDivider;

    private RelativeLayout photo_name_add_info_Layout;// 顶部的layout
    private RoundedImageView photo;// 头像
    private RoundedImageView redStar;
    private TextView name_text;

    private TextView mLive_level;//用户共同的等级背景

    private TextView mWealth_level;//用户共同的财富等级的图片
    private TextView live_level;//直播等级
    private AutoAttachRecyclingImageView vipIV;
    private LinearLayout add_info_Layout;// 底部的layout
    private TextView my_zan_num;
    private RelativeLayout mLikelayout;//赞对象布局
    private LinearLayout message_visitor_layout, message_layout;
    private ImageView new_friend_message_flag;// 未读消息的标记
    private ImageView message_flag;

    private RelativeLayout askVJLayout; // 申请做 vj
    private RelativeLayout myPrivateGiftLayout; //我的真爱
    private TextView newfriend_num;// 未读消息的数字
    private LinearLayout vip_Layout, coin_Layout;// vip,coin布局
    private TextView vip_center;// vip状态
    private TextView coin;// coin数值
    private RelativeLayout mRenrenStickLayout;//人人票
    private LinearLayout theme_market_Layout;//主题规格布局
    private LinearLayout renren_vip_layout;//人人会员布局
    private TextView renren_vip_text;
    private ImageView is_have_newgift_flag;// 人人票下的图片
    private LinearLayout discount_nearby_Layout;
    private LinearLayout mLiveDataLayout;
    private String vipUrl;
    private AutoAttachRecyclingImageView theme_market_image;
    private AutoAttachRecyclingImageView emoticon_market_image;
    private AutoAttachRecyclingImageView game_center_image;
    private AutoAttachRecyclingImageView profile_show_vip_dialog;
    private LinearLayout relations_Layout;// 好友布局
    private LinearLayout game_center_Layout;// 游戏布局
    private String oldGameCenterIconUrl;
    private boolean hasVisitGameCenter;
    private String skin_tinyThumb;
    private String emoticon_tinyThumb;
    private String gameIconUrl;
    private int hasNewGift;
    private long newGiftTicketId;
    private ProfileHeaderLayout mProfileHeaderLayout;
    private ProfileViewStubUtils mProfileViewStubUtils;
    private ProfilePhotoWallUtil mPhotoWallUtils;
    private static final String TAG = "UserGroupsFragment2015";
    private MarqueeTextView mLiveSubscribeContent;
    private TextView mLiveSubscribeTime;
    private View mLiveSubscribeContentLayout;

    /**
     * 直播预约
     */
    // 主播预约view父容器
    private View mLiveSubscribeLayout;
    /**
     * Wall-clock time of the last successful sign-in info fetch; initNewUserSignInView uses it to
     * avoid fetching more than once per calendar day unless the register day count is zero.
     */
    private long lastGetSignInInfoTime;
    /**
     * A new Timer is created each time the end-of-day refresh is scheduled; the previous one is
     * cancelled first, and onDestroy cancels whichever is pending.
     */
    private Timer signInRefreshTimer;
    private TimerTask signInRefreshTimerTask;

    /**
     * Copied from mModel.uid in onEnterAnimationEnd and onResume; checkVisitorWhereToGetData
     * requests visitors for this id.
     */
    private long currentUserId;
    private String canPreviewTimeStr;
    private boolean canPreview;


    /**
     * Channel id read from AppConfig in onCreateView and passed as a string to the ad-blocking
     * config lookup.
     */
    private int fromId;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unRegisterResetListener in onDestroy.
        ThemeManager.getInstance().registerResetListener(this);
        contentView = (ViewGroup) inflater.inflate(R.layout.profile_details_2015, container);
        mInflater = inflater;

        // The background color is registered with the theme manager as a setBackgroundColor call
        // taking the given color resource and an int parameter, instead of being set directly on
        // the view.
        ThemeManager.getInstance().add(contentView, "setBackgroundColor", R.color.profile_detail_bg_new, int.class);

        photo_name_add_info_Layout = (RelativeLayout) contentView
                .findViewById(R.id.profile_details_2015_photo_name_add_info_Layout);
        photo = (RoundedImageView) contentView.findViewById(R.id.profile_details_2015_photo);
        redStar = (RoundedImageView) contentView.findViewById(R.id.profile_red_info);
        name_text = (TextView) contentView.findViewById(R.id.profile_details_2015_name_text);
        live_level = (TextView) contentView.findViewById(R.id.live_level);
        vipIV = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.profile_vipview);
        add_info_Layout = (LinearLayout) contentView.findViewById(R.id.profile_details_2015_add_info_text_layout);
        my_zan_num = (TextView) contentView.findViewById(R.id.my_zan_num);
        photo_name_add_info_Layout.setOnClickListener(this);
        add_info_Layout.setOnClickListener(this);
        // The default head is shown first so the image is not blank while loading; it is replaced
        // only when the arguments supplied a head URL.
        photo.setImageResource(R.drawable.common_default_head);

        // The requested decode size is 35dp converted to pixels; at density 2.0 the image is
        // requested at 70 by 70 pixels.
        if (mModel.headUrl != null)
            setHead(photo, mModel.headUrl, Methods.computePixelsWithDensity(35));

        name_text.setText(mModel.user_name);

        message_visitor_layout = (LinearLayout) contentView
                .findViewById(R.id.profile_details_2015_message_setting_layout);
        message_layout = (LinearLayout) contentView.findViewById(R.id.profile_details_2015_message_layout);
        new_friend_message_flag = (ImageView) contentView.findViewById(R.id.profile_details_2015_message_new_flag);

        // 通知
        message_layout.setOnClickListener(this);

        askVJLayout = (RelativeLayout) contentView.findViewById(R.id.ask_vj_layout);
        askVJLayout.setOnClickListener(this);

        myPrivateGiftLayout = (RelativeLayout) contentView.findViewById(R.id.my_private_gift_layout);
        myPrivateGiftLayout.setOnClickListener(this);

        newfriend_num = (TextView) contentView.findViewById(R.id.profile_details_2015_newfriend_num);

        emoticon_market_Layout = (LinearLayout) contentView
                .findViewById(R.id.profile_details_2015_emoticon_market_Layout);
        emoticon_market_image = (AutoAttachRecyclingImageView) contentView
                .findViewById(R.id.profile_details_2015_emoticon_market_new_flag);

        // The sticker bubble image is shown only while RedBubbleUtil has it flagged; tapping the
        // row clears that flag in onClick, so the image stays hidden on later views.
        if (RedBubbleUtil.isShowLikePkgImg()) {
            emoticon_market_image.setVisibility(View.VISIBLE);
            emoticon_market_image.loadImage(RedBubbleUtil.getLikePkgImage());
        } else {
            emoticon_market_image.setVisibility(View.GONE);
        }
        emoticon_market_Layout.setOnClickListener(this);

        mRenrenStickLayout = (RelativeLayout) contentView.findViewById(R.id.renren_stick_layout);
        // Visibility of this new-gift flag is decided in onResume and in the getProfileInfo
        // callback by comparing gift ticket ids.
        is_have_newgift_flag = (ImageView) contentView.findViewById(R.id.is_have_newgift_flag);
        mRenrenStickLayout.setOnClickListener(this);


        renren_vip_layout = (LinearLayout) contentView.findViewById(R.id.renren_vip_layout);
        renren_vip_layout.setOnClickListener(this);

        renren_vip_text = (TextView) contentView.findViewById(R.id.renren_vip_text);

        contentView.findViewById(R.id.profile_details_2015_level_description_layout).setOnClickListener(this);

        theme_market_Layout = (LinearLayout) contentView.findViewById(R.id.profile_details_2015_theme_market_Layout);
        theme_market_image = (AutoAttachRecyclingImageView) contentView
                .findViewById(R.id.profile_details_2015_theme_market_new_flag);

        theme_market_Layout.setOnClickListener(this);

        discount_nearby_Layout = (LinearLayout) contentView.findViewById(R.id.profile_details_2015_discount_nearby_layout);
        discount_nearby_Layout.setOnClickListener(this);

        vip_Layout = (LinearLayout) contentView.findViewById(R.id.profile_details_2015_vip_center_layout);
        vip_center = (TextView) contentView.findViewById(R.id.profile_details_2015_vip_center);
        // VipManager is one instance shared by the process; setting the activity immediately
        // starts a VIP info request whose result is stored in settings, and initView attaches the
        // click handler that later reads that stored value.
        VipManager.getInstance().setFatherActivity(this.getActivity());
        VipManager.getInstance().initView(vip_Layout);

        coin_Layout = (LinearLayout) contentView.findViewById(R.id.profile_details_2015_coin_layout);
        coin = (TextView) contentView.findViewById(R.id.profile_details_2015_coin);

        // 赞
        mLikelayout = (RelativeLayout) contentView.findViewById(R.id.my_zan);
        mLikelayout.setOnClickListener(this);

        fromId = AppConfig.getFromId();
        Log.e(TAG, "" + fromId);

        mRelationIV = (ImageView) contentView.findViewById(R.id.profile_details_2015_relations_iv);
        mRelationText = (TextView) contentView.findViewById(R.id.profile_details_2015_relations_textview);

        // 资料完整度提示
        completeDataLayout = contentView.findViewById(R.id.profile_detail_personal_data_not_complete_layout);

        // 顶部人脉与关注模块
        mProfileHeaderLayout = new ProfileHeaderLayout(1, contentView, this.getActivity(), this);
        mProfileViewStubUtils = new ProfileViewStubUtils(getActivity(), contentView, Variables.user_id);

        mHonerDivider = contentView.findViewById(R.id.profile_honor_wall_divider);
        // ps is the same LayoutParams object the VIP row already holds; the callback mutates its
        // top margin and passes it back through setLayoutParams so the change triggers a new
        // layout.
        final LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) renren_vip_layout.getLayoutParams();
        mProfileViewStubUtils.setUpdateDivider(new ProfileViewStubUtils.UpdateDivider() {
            @Override
            public void showDivider(int visibility) {
                mHonerDivider.setVisibility(visibility);
                // The top margin is 0 while the honor divider is visible and 5dp while it is
                // hidden, so the VIP row keeps some spacing either way; at density 3.0 the hidden
                // case gives 15 pixels.
                if (visibility == View.VISIBLE) {
                    ps.topMargin = 0;
                } else {
                    ps.topMargin = Methods.computePixelsWithDensity(5);
                }
                renren_vip_layout.setLayoutParams(ps);
            }

            @Override
            public void showFeedDivider(int visible) {

            }
        });

        // 加载充值View
        initChargeLayout(contentView);

        // The live-preview stub is inflated here, and loadLiveSubscribeInfo later shows or hides
        // the layout it creates; initTitleBar then binds the name and level views that operateInfo
        // fills.
        initLiveSubscribeView();
        initTitleBar(contentView);
        return contentView;
    }

    /**
     * Shows or hides the new-user sign-in icon from server data and schedules a re-check at the
     * end of the day, so the icon can change at midnight without the page being reopened.
     */
    private void initNewUserSignInView() {

        int registerDays = SettingManager.getInstance().getRegisterDays();

        // The method returns early only when the day count is outside 0 to 7, or info was already
        // fetched today, and the count is also nonzero. For example, count 3 with a fetch earlier
        // today returns, count 9 returns, and count 0 fetches again even on the same day.
        if (registerDays > 7 || registerDays < 0 || TimeUtils.isSameDayOfMillis(lastGetSignInInfoTime, System.currentTimeMillis())) {
            if (registerDays != 0) {
                return;
            }
        }

        // This method is also reached from the timer thread, when the fragment may already be
        // gone; these checks stop the request when the view is not built or the activity is
        // finishing.
        if (contentView == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        new ISignInModelImpl().getSignInInfo(false, new OnGetSignInInfoListener() {
            @Override
            public void onGetSignInInfoSuccess(final SignInInfo signInInfo) {
                // The time is recorded before the UI update so that the same-day check in the next
                // call already sees this fetch.
                lastGetSignInInfoTime = System.currentTimeMillis();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The icon is hidden when the server count is outside 0 to 7, or on day 7
                        // once today's sign-in is done, and the pending timer is cancelled in that
                        // case. For example, day 7 with isSignToday true hides it, while day 7
                        // with false keeps it visible.
                        if (signInInfo.registerDays < 0 || signInInfo.registerDays > 7 || (signInInfo.registerDays == 7 && signInInfo.isSignToday)) {
                            contentView.findViewById(R.id.profile_details_2015_new_user_sign_in_iv).setVisibility(View.GONE);
                            if (signInRefreshTimer != null) {
                                signInRefreshTimer.cancel();
                            }
                        } else {
                            contentView.findViewById(R.id.profile_details_2015_new_user_sign_in_iv).setVisibility(View.VISIBLE);
                            contentView.findViewById(R.id.profile_details_2015_new_user_sign_in_iv).setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    OpLog.For("Xm").lp("Ba").submit();

                                    // The result comes back in onActivityResult under
                                    // REQUEST_CODE_SIGN_IN, where RESULT_OK hides this icon.
                                    startActivityForResult(new Intent(mActivity, NewUserSignInActivity.class), REQUEST_CODE_SIGN_IN);
                                }
                            });

                        }
                    }
                });
                // 每天定时24点刷新入口状态；已取消的Timer和已调度的TimerTask不能复用
                signInRefreshTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's background thread; initNewUserSignInView
                        // re-checks the view and activity and posts its view changes through
                        // runOnUiThread.
                        initNewUserSignInView();
                    }
                };
                // Only one end-of-day refresh stays pending: any earlier timer, including the one
                // whose task may be running now, is cancelled before the new one is scheduled at
                // TimeUtils.getTodayEndTime.
                if (signInRefreshTimer != null) {
                    signInRefreshTimer.cancel();
                }
                signInRefreshTimer = new Timer();
                signInRefreshTimer.schedule(signInRefreshTimerTask, new Date(TimeUtils.getTodayEndTime()));
            }

            // On error nothing changes: the icon keeps its current visibility and no new refresh
            // is scheduled.
            @Override
            public void onGetSignInInfoError(JsonObject errorResult) {
            }
        });
    }

    private void initTitleBar(View parentView) {
        mLeft_view = (SelectorImageView) parentView.findViewById(R.id.left_button);
        title_right_icon = (SelectorImageView) parentView.findViewById(R.id.right_button);
        mNameText = (TextView) parentView.findViewById(R.id.profile_name_text);
        mLive_level = (TextView) parentView.findViewById(R.id.live_level_user_group);
        mWealth_level = (TextView) parentView.findViewById(R.id.live_user_wealth_level);

        profile_show_vip_dialog=(AutoAttachRecyclingImageView)parentView.findViewById(R.id.profile_show_vip_dialog);

        mLive_level.setOnClickListener(this);
        mWealth_level.setOnClickListener(this);
        profile_show_vip_dialog.setOnClickListener(this);

        // The name is set only when it is non-blank after trimming, and line breaks are removed so
        // it stays on one line.
        if (!TextUtils.isEmpty(Variables.user_name) && !TextUtils.isEmpty(Variables.user_name.trim())) {
            mNameText.setText(Variables.user_name.replace("\n", ""));
        }
        // getDimension returns pixels, so the size is applied in px units to avoid scaling it
        // again.
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication.getContext().getResources()
                .getDimension(R.dimen.fontsize_16));

        // The name's maximum width is the portrait screen width minus 215dp; on a 1080-pixel-wide
        // screen at density 3.0 that is 1080 minus 645, or 435 pixels.
        int widthPixels = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(215);
        mNameText.setMaxWidth(widthPixels);
        mNameText.requestLayout();

        mLeft_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.show(mActivity);
            }
        });


        title_right_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Hp").lp("Aa").submit();
                // Opens the profile info page using the uid, specific id and name currently held
                // in mModel.
                ProfileInfoFragment.show(getActivity(), mModel.uid, mModel.specific_id, mModel.user_name, null, "prof");
            }
        });
    }

    @Override
    public void postTitleBar(ViewGroup titleBar) {

    }

    @Override
    public void onResetTheme() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's own title bar is hidden; the layout has its own title views, which
        // initTitleBar binds.
        showTitleBar(false);

    }

    private void initVipIV() {
        // Reads the profile model kept by ProfileDataHelper rather than mModel; if no model is
        // available nothing changes.
        ProfileModel profileModel = ProfileDataHelper.getInstance().getModel(getActivity());
        if (profileModel == null) {
            return;
        }
        Log.d("Alex", "vip url = " + profileModel.vipUrl + ", " + Variables.is_vip + ", " + Variables.vipLevel);
        vipUrl = profileModel.vipUrl;
        // The badge is shown only when a VIP badge URL exists; it is loaded at 36 by 16dp, and
        // tapping it opens the payment center page.
        if (!TextUtils.isEmpty(profileModel.vipUrl)) {

            LoadOptions options = new LoadOptions();
            options.setSize(Methods.computePixelsWithDensity(36), Methods.computePixelsWithDensity(16));
            vipIV.loadImage(profileModel.vipUrl, options, null);
            vipIV.setVisibility(View.VISIBLE);
            vipIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseWebViewFragment.show(getActivity(), "支付中心", "http://member.example/client/home?wc=2014113");
                }
            });
        }
    }

    private View completeDataLayout;

    /**
     * Decides whether to show the profile-completeness hint from values stored in SettingManager,
     * asking the server only when no first-show time has been stored yet.
     */
    private void initCompleteDataView() {
        long firstShowCompleteDataTime = SettingManager.getInstance().getFirstShowCompleteDataTime();
        // Zero means the server has not been asked yet; this call only fetches and stores the
        // answer, so the hint can first appear on a later call.
        if (firstShowCompleteDataTime == 0) {
            getIsShowCompleteData();
        } else {
            //是否需要显示完善资料模块
            boolean isNeedShowCompleteData = SettingManager.getInstance().getIsNeedShowCompleteData();
            //第一次显示资料完整度提示的时间与当前时间相隔超过一周，则不再显示
            if (isNeedShowCompleteData && !TimeUtils.isMoreThanHours(System.currentTimeMillis(), firstShowCompleteDataTime, 7
                    * 24)) {
                TextView completeDataTV = (TextView) completeDataLayout.findViewById(R.id.profile_detail_personal_data_not_complete_tv);
                String complateData = SettingManager.getInstance().getCompleteDataDegreeInfo();
                completeDataTV.setText(complateData);

                completeDataLayout.setVisibility(View.VISIBLE);
                completeDataLayout.setOnClickListener(this);

                // The next stage is fetched in advance so a tap can pass it to
                // ProfileCompleteFragment; until the answer arrives nextStage keeps its value of
                // -1.
                getCompleteDataNextStage();
            } else {
                completeDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取新手期资料完善度下个阶段数据
     */
    private void getCompleteDataNextStage() {
        ServiceProvider.getCompleteDataNextStage(new INetResponseWrapper() {

            public void onSuccess(INetRequest req, final JsonObject obj) {
                Log.d("Alex", "getCompleteDataNextStage: " + obj.toJsonString());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Written on the UI thread because onClick reads it there.
                        nextStage = (int) obj.getNum("nextStage");
                    }
                });
            }
        }, -1);
    }

    /**
     * 获取是否显示资料完整度
     */
    private void getIsShowCompleteData() {
        ServiceProvider.getIsShowCompleteDataGuide(new INetResponseWrapper() {

            @Override
            public void onSuccess(INetRequest req, JsonObject obj) {
                Log.d("Alex", "getIsShowCompleteData: " + obj.toJsonString());
                final boolean isShow = obj.getBool("showOrNot");
                final String degreeInfo = obj.getString("degreeInfo");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag and the first-show time are stored together, so even a
                        // do-not-show answer sets the time and prevents repeated requests; the
                        // degree text is stored only when the hint is to be shown.
                        SettingManager.getInstance().setIsNeedShowCompleteData(isShow);

                        SettingManager.getInstance().setFirstShowCompleteDataTime(System.currentTimeMillis());

                        if (isShow) {
                            SettingManager.getInstance().setCompleteDataDegreeInfo(degreeInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the shared user-center parameters for the given channel id, adds the ad's resource id
     * under "adid", and sends them to the report URL.
     */
    private void sendReport(String reportUrl, String resourceId, int fromId) {
        Map<String, String> params = DeviceInfoUtils.buildUserCenterParams(fromId);
        params.put("adid", resourceId);
        NewsfeedInsertUtil.sendRequestUrl(reportUrl, params);
    }

    /**
     * Loads a square image of the given pixel size, using the same game placeholder drawable while
     * loading and on failure.
     */
    private void setRecommendHead(AutoAttachRecyclingImageView iv, String url, int widthAndHeight) {
        LoadOptions options = new LoadOptions();
        options.setSize(widthAndHeight, widthAndHeight);
        options.stubImage = R.drawable.game_moren;
        options.imageOnFail = R.drawable.game_moren;
        iv.loadImage(url, options, null);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // The user id is copied here as well as in onResume so that visitor requests target the
        // uid held in the model.
        currentUserId = mModel.uid;
        try {
            // The ad check waits until the enter animation has ended; an exception thrown while
            // starting the request is caught and ignored, so the page itself is unaffected.
            isShowADsByFromid(String.valueOf(fromId));
        } catch (Exception e) {

        }
    }

    /**
     * One static instance is shared by every page instance; it holds the activity used to open web
     * pages and to post UI work for the VIP row.
     */
    private static class VipManager {
        private static VipManager instance;
        private Activity fatherActivity;

        public static VipManager getInstance() {
            if (instance == null) {
                instance = new VipManager();
            }
            return instance;
        }

        /**
         * Each call starts a new VIP info request, so every newly built view refreshes the stored
         * status.
         */
        public void setFatherActivity(Activity activity) {
            fatherActivity = activity;
            setView();
        }

        /**
         * Consumes a one-shot payment flag from settings: the flag is cleared before the request,
         * so one payment leads to one refresh.
         */
        public void onResume() {
            if (SettingManager.getInstance().getVipPayResult()) {
                SettingManager.getInstance().setVipPayResult(false);
                getVipDataFromNet();
            }
        }

        public void initView(View vip_Layout) {
            // The click decision uses the stored string, not a live request. Status 1 or 2 opens
            // the member center, 3 opens the payment page, and any other value opens the member
            // center. If the stored string does not split into eight fields, the click only logs
            // the statistic.
            vip_Layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // vip统计的那个.
                    StatisticsLog.VIPENTRANCE.log().Extra1("1").commit();
                    VipInfo vipInfo = VipInfo.getVipInfo(SettingManager.getInstance().getVipInfo());
                    if (vipInfo == null) {
                        return;
                    }
                    if (vipInfo.isVip()) { // 是会员
                        goVipCenter();
                    } else if (vipInfo.isVipOverdue()) {// 会员过期了
                        goVipPay();
                    } else {
                        goVipCenter();
                    }
                }
            });
        }

        private void goVipCenter() {
            // fatherActivity is cleared in onDestroy, so a tap after the owning page is gone does
            // nothing.
            if (fatherActivity == null) {
                return;
            }
            // 人人会员
            OpLog.For("Hk").lp("Aa").submit();
            Bundle bundle = new Bundle();
            bundle.putBoolean("conf_bool_show_menu", false);
            BaseWebViewFragment.show(fatherActivity, "会员中心", "http://member.example/clientcenter/home");
        }

        private void goVipPay() {// 充值
            // Uses the same null check as goVipCenter, because both open a page through the held
            // activity.
            if (fatherActivity == null) {
                return;
            }
            BaseWebViewFragment.show(fatherActivity, "支付中心", "http://member.example/client/home?wc=2014113");
        }

        private String getCurrentDate() {
            Calendar ca = Calendar.getInstance();
            return ca.get(Calendar.YEAR) + "_" + ca.get(Calendar.MONTH) + "_" + ca.get(Calendar.DAY_OF_MONTH);
        }

        public void setView() {
            getVipDataFromNet();
        }

        private void getVipDataFromNet() {
            // The response may arrive off the UI thread; the activity check drops results when no
            // activity is held, and parsing and storage then run on the UI thread.
            ServiceProvider.getVipInfo(false, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    final JsonObject result = (JsonObject) response;
                    if (fatherActivity == null) {
                        return;
                    }
                    fatherActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Methods.noError(req, result)) {
                                // All eight numeric fields are copied and stored through toString,
                                // which is the format getVipInfo parses back when the row is
                                // tapped.
                                VipInfo vipInfo = new VipInfo();
                                vipInfo.startGrowUpValue = (int) result.getNum("startGrowUpValue");
                                vipInfo.level = (int) result.getNum("level");
                                vipInfo.continueLoginDays = (int) result.getNum("continueLoginDays");
                                vipInfo.vipStatus = (int) result.getNum("vipStatus");
                                vipInfo.growUpValue = (int) result.getNum("growUpValue");
                                vipInfo.endGrowUpValue = (int) result.getNum("endGrowUpValue");
                                vipInfo.growUpSpeed = (int) result.getNum("growUpSpeed");
                                vipInfo.outDays = (int) result.getNum("outDays");
                                SettingManager.getInstance().setVipInfo(vipInfo.toString());
                            }
                        }
                    });
                }
            });
        }

        /**
         * Value holder whose underscore-joined text form is stored in SettingManager and read back
         * by the click handler.
         */
        private static class VipInfo {
            /** 用于检错. */
            private final static int vipDataFieldNumber = 8;
            /** 起始成长值 */
            public int startGrowUpValue;
            /** vip等级 */
            public int level;
            /** 连续登陆天数 ， */
            public int continueLoginDays;
            /** 会员状态 1、2：会员 3：会员过期 */
            public int vipStatus;
            /** 当前成长值 */
            public int growUpValue;
            /** 结束成长值 */
            public int endGrowUpValue;
            /** 成长速度 */
            public int growUpSpeed;
            /** 离过期还有 outDays天 */
            public int outDays;

            public boolean isVip() {
                return vipStatus == 1 || vipStatus == 2;
            }

            public boolean isVipOverdue() {
                return vipStatus == 3;
            }

            @Override
            public String toString() {
                // Fields are joined with underscores in declaration order; for example values 100,
                // 3, 5, 1, 150, 200, 10 and 30 give "100_3_5_1_150_200_10_30", and a negative
                // value keeps its minus sign.
                return new StringBuffer().append(startGrowUpValue + "_").append(level + "_").append(continueLoginDays + "_")
                        .append(vipStatus + "_").append(growUpValue + "_").append(endGrowUpValue + "_").append(growUpSpeed + "_")
                        .append(outDays).toString();
            }

            public static VipInfo getVipInfo(String vipInfo) {
                VipInfo res = new VipInfo();
                // String.split drops trailing empty strings and does not return null, so a stored
                // value ending in "_" yields fewer than eight parts and the method returns null.
                String[] strArray = vipInfo.split("_");
                if (strArray == null || strArray.length != vipDataFieldNumber) {
                    return null;
                }
                res.startGrowUpValue = safeToInteger(strArray[0]);
                res.level = safeToInteger(strArray[1]);
                res.continueLoginDays = safeToInteger(strArray[2]);
                res.vipStatus = safeToInteger(strArray[3]);
                res.growUpValue = safeToInteger(strArray[4]);
                res.endGrowUpValue = safeToInteger(strArray[5]);
                res.growUpSpeed = safeToInteger(strArray[6]);
                res.outDays = safeToInteger(strArray[7]);
                return res;
            }

            private static int safeToInteger(String num) {
                return safeToInteger(num, 0);
            }

            /**
             * Any parse failure, such as non-numeric text or a value outside the int range,
             * returns the default; for example "abc" becomes 0.
             */
            private static int safeToInteger(String num, int defaultValue) {
                int result = defaultValue;
                try {
                    result = Integer.valueOf(num);
                } catch (Exception e) {
                    // 啥也不做
                }
                return result;
            }

        }
    }

    /**
     * Same loading as setRecommendHead, but with the login-button drawable as both the placeholder
     * and the failure image.
     */
    private void setHead(AutoAttachRecyclingImageView iv, String url, int widthAndHeight) {
        LoadOptions options = new LoadOptions();
        options.setSize(widthAndHeight, widthAndHeight);
        options.stubImage = R.drawable.welcom_login_btn;
        options.imageOnFail = R.drawable.welcom_login_btn;
        iv.loadImage(url, options, null);
    }

    /**
     * Starts this page inside TerminalIAcitvity; a null name is stored as an empty string, while a
     * null head URL is passed on, and onCreateView then keeps the default head.
     */
    public static void show(Context context, long uid, String name, String head_url) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("name", (name == null) ? "" : name);
        bundle.putString("headUrl", head_url);
        TerminalIAcitvity.show(context, UserGroupsFragment2015.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from the base fragment; without them the model keeps its defaults.
        currentArgs = args;
        if (currentArgs != null) {
            mModel.uid = currentArgs.getLong("uid");
            mModel.user_name = currentArgs.getString("name");
            mModel.type = 2;
            mModel.headUrl = currentArgs.getString("headUrl");
            // Page accounts are detected from the uid through Methods.isPage.
            isPage = Methods.isPage(mModel.uid);
            mModel.type = 2;
            // The optional "from" key is read as null when absent, since Bundle.getString returns
            // null for missing keys.
            desktopFrom = currentArgs.getString("from");
        }
        mActivity = this.getActivity();
        idPreference = mActivity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // Registered in onCreate and unregistered in onDestroy, so head changes are received even
        // while the page is paused.
        mActivity.registerReceiver(mHeadChangeReceiver, new IntentFilter("com.meltavex.moible.android.ui.head.change"));

        // Must come after mActivity is set, because the receiver is registered on that activity;
        // onDestroy unregisters it.
        registerUpdateTitleReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 530 carries a new name in the "user_new_name" extra; an empty or missing
        // name is ignored.
        if (requestCode == 530) {
            if (intent != null) {
                String new_name = intent.getStringExtra("user_new_name");
                if (!TextUtils.isEmpty(new_name)) {
                    // An unchanged name returns here, before super.onActivityResult, so the
                    // superclass is not called in that case.
                    if (name_text.getText().toString().equals(new_name)) {
                        return;
                    }
                    // 更新界面上的名字
                    name_text.setText(new_name);
                    try {
                        // The new name is saved through the account DAO and the global user data
                        // is reloaded; a missing DAO only logs the exception.
                        AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                        dao.saveName(getActivity(), new_name);
                        Methods.loadUserData(getActivity());
                    } catch (NotFoundDAOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            contentView.findViewById(R.id.profile_details_2015_new_user_sign_in_iv).setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Routes every row that uses this fragment as its listener; ids not listed fall to the
        // default case and do nothing.
        switch (v.getId()) {
            // All three level badges open the same star level page.
            case R.id.live_user_wealth_level:
            case R.id.live_level:
            case R.id.live_level_user_group:{
                String url = "http://events.example/common/starLevel/home";
                BaseWebViewFragment.show(getActivity(), null, url);
                break;
            }
            case R.id.live_playback_data_layout:
                OpLog.For("Hp").lp("Af").submit();
                Bundle bundleData = new Bundle();
                bundleData.putSerializable("model", mModel);
                ProfileLiveFragment.show(getActivity(), mModel.uid, mModel);
                break;
            case R.id.my_status_layout:
                OpLog.For("Hp").lp("Ac").submit();
                // startDetails
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile_minifeed");
                bundle.putSerializable("model", mModel);
                TerminalIAcitvity.show(getActivity(), ProfileSubFragment.class, bundle);

                break;

            case R.id.my_zan:
                Bundle bundle1 = new Bundle();
                // The like list is opened for the logged-in user id, not for mModel.uid.
                bundle1.putLong("uid", Variables.user_id);
                getActivity().pushFragment(RewardLikeFragment.class, bundle1, null);
                break;

            case R.id.profile_details_2015_relations_layout:// 好友
                Bundle bundle3 = new Bundle();
                bundle3.putLong("uid", Variables.user_id);
                bundle3.putBoolean("myselft_key", true);
                TerminalIAcitvity.show(mActivity, MyRelationListFragment.class, bundle3, null);
                StatisticsManager.insertSquareRelatedLog("3");

                // Marks the relations page as visited and turns off its guide, so the relations
                // bubble does not come back after this visit.
                RedBubbleUtil.setIsVisitRelations(true);
                RedBubbleUtil.setShowGuide(false);
                OpLog.For("He").lp("Ab").submit();
                StatisticsLog.FRIEND_LIST.log().Extra1("1").commit();
                break;
            case R.id.profile_2015_coincide_layout_fans_num:
            case R.id.profile_2015_coincide_layout_fans_num_layout:
            case R.id.profile_details_2015_fensi_Layout:
                OpLog.For("Hf").lp("Ac").submit();
                Bundle bundle2 = new Bundle();
                // Fans use "from" 2 with mFocusMeCount, and follows below use 1 with
                // mFocusPersonalCount; both counts come from operateInfo and stay 0 until a
                // profile response is parsed.
                bundle2.putInt("from", 2);
                bundle2.putLong("userId", Variables.user_id);
                bundle2.putInt("mFansCount", mFocusMeCount);
                bundle2.putSerializable("model", mModel);
                TerminalIAcitvity.show(mActivity, PageContentFragment.class, bundle2, null);
                break;
            case R.id.profile_2015_coincide_layout_focus_num:
            case R.id.profile_2015_coincide_layout_focus_num_layout:
                OpLog.For("Hf").lp("Ab").submit();
                Bundle bundleFensi = new Bundle();
                bundleFensi.putInt("from", 1);
                bundleFensi.putLong("userId", Variables.user_id);
                bundleFensi.putInt("mFansCount", mFocusPersonalCount);
                TerminalIAcitvity.show(mActivity, PageContentFragment.class, bundleFensi, null);
                break;
            case R.id.profile_details_2015_message_layout:// 通知
                OpLog.For("Ha").lp("Ab").submit();
                getActivity().pushFragment(NewFriendsFragment.class, null, null);
                break;
            case R.id.profile_details_2015_level_description_layout:// 等级说明
                String url = "http://events.example/common/starLevel/index";
                BaseWebViewFragment.show(getActivity(), null, url);
                break;
            case R.id.profile_details_2015_emoticon_market_Layout:
                OpLog.For("Hj").lp("Aa").submit();
                // The image is hidden right away and the flag cleared, so onCreateView does not
                // show it again.
                emoticon_market_image.setVisibility(View.GONE);

                RedBubbleUtil.setShowLikePkgImg(false);
                TerminalIAcitvity.show(mActivity, StoresFragment.class, null, null);
                break;
            case R.id.profile_details_2015_theme_market_Layout:
                // Clears the theme-market guide and bubble flags before opening the market, so the
                // new-flag image stays hidden afterwards.
                SettingManager.getInstance().setGuideShowSkinManagerFlag(true);
                theme_market_image.setVisibility(View.GONE);

                RedBubbleUtil.setIsVisitThemeMarket(true);
                RedBubbleUtil.setThemeHasBubble(false);

                TerminalIAcitvity.show(mActivity, ThemeMarketFragment.class, null, null);
                break;
            case R.id.renren_vip_layout:
                OpLog.For("Hq").lp("Aa").submit();
                // The live VIP page URL includes the logged-in user id and a view type parameter.
                BaseWebViewFragment.show(getActivity(), null, "http://livevip.example/vip/getVipType?userId=" + Variables
                        .user_id + "&viewtype=0", 1);
                break;
            case R.id.profile_show_vip_dialog:
                Bundle bundle33=new Bundle();
                bundle33.putInt("live_vip_from_type_key", 3);
                // Opens the live VIP dialog with from-type 3 in the bundle; the dismiss listener
                // does nothing.
                LiveVipService.showLiveVipDialog(this.getActivity(), true, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }, bundle33);
                break;
            case R.id.profile_detail_personal_data_not_complete_layout:
                OpLog.For("Hl").lp("Aa").submit();
                // 查看用户新手期资料完善度
                ProfileCompleteFragment.show(mActivity, mModel, nextStage);
                break;
            case R.id.ask_vj_layout:
                String url8 = "http://events.example/common/player/submitInfo";
                BaseWebViewFragment.show(getActivity(), null, url8);
                break;
            case R.id.renren_stick_layout:
                OpLog.For("Hp").lp("Ad").submit();

                // Stores the ticket id being viewed, so the gift flag checks in onResume and
                // getProfileInfo compare equal and hide the flag; an id of 0 is not stored.
                if (newGiftTicketId != 0) {
                    RedBubbleUtil.setNewGiftTicketId(newGiftTicketId);
                }

                String url7 = "http://events.example/common/giftTicket/index";
                GiftTicketWebViewFragment.show(getActivity(), null, url7);
                break;
            case R.id.profile_details_2015_coin_layout:
                // The URL carries the device identifier and the session ticket as query
                // parameters.
                String url2="https://appbox.example/index?deviceId="+Variables.IMEI+"&os=2&sid="+Variables.ticket;
                AppWebViewFragment.show(mActivity,"发现",url2);
                break;
            case R.id.profile_details_2015_recharge_layout:
                Bundle bundleCharge = new Bundle();
                bundleCharge.putInt("page_from_origin", 1001);
                TokenMoneyRechargeFragment.show(mActivity, bundleCharge);
                break;
            case R.id.my_shangjin_layout:
                OpLog.For("Xe").lp("Aa").submit();
                TerminalIAcitvity.show(mActivity, MyWalletFragment.class, new Bundle());
                break;
            case R.id.my_private_gift_layout:
                //我的真爱
                OpLog.For("Di").lp("Ca").submit();
                TerminalIAcitvity.show(getActivity(), ProfileReceivePrivateGiftFragment.class, null);
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver mUpdateTitleReceiver = null;

    private void registerUpdateTitleReceiver() {
        // Created and registered from onCreate and unregistered in onDestroy, so message counts
        // arrive while the page exists.
        mUpdateTitleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Methods.logInfo(TAG, "onReceive ");
                if ("com.obvadex.renren.android.update_message_count".equals(intent.getAction())) {
                    int type = intent.getIntExtra("extra_int_update_message_type", -1);
                    // Only type 0 is handled. Each count falls back to the stored value when its
                    // extra is missing; for example, an intent with notify count 3 and no reward
                    // extra, with a stored reward count of 2, passes 5 on.
                    if (type == 0) {
                        int latestNotifyCount = SettingManager.getInstance().getNotifyCount();
                        int notifyCount = intent.getIntExtra("notify_news_count", latestNotifyCount);
                        latestNotifyCount = SettingManager.getInstance().getRewardCount();
                        int rewardCount = intent.getIntExtra("reward_news_count", latestNotifyCount);
                        notifyCount += rewardCount;
                        updateMessageNotifyIcon(notifyCount);
                    }
                }
            }
        };
        mActivity.registerReceiver(mUpdateTitleReceiver, new IntentFilter("com.obvadex.renren.android.update_message_count"));

    }

    private void updateMessageNotifyIcon(int notifyCount) {
        Methods.logInfo(TAG, "updateMessageNotifyIcon notifyCount = " + notifyCount);

        if ((notifyCount <= 0 || !SettingManager.getInstance().isShowNotifyBubble())
                && (Variables.sGreetCount <= 0 || !SettingManager.getInstance().getRemindByGreet())
                && (Variables.sWatchedCount <= 0 || !SettingManager.getInstance().getRemindByWatched())
                && (SettingManager.getInstance().getBirthdayCount() <= 0 || SettingManager.getInstance()
                .getIsVistNews())
                && Variables.rewardCount <= 0) {
        }

    }

    private void updateVisitorNotifyIcon(boolean isShowNotifyIcon) {
        // On the first visit the recent-visitor counter is reset to zero.
        if (VisitorIncSyncUtil.getIsFirstVisit()) {
            VisitorIncSyncUtil.setRecentlyVisitorNum(0);
        }
    }

    /**
     * Writes the bubble, visited, head URL and recent-count values to VisitorIncSyncUtil; the
     * total visitor count is written only when update is true.
     */
    private void updateVisitorData(boolean update, boolean hasBubble, boolean isVisit, String headUrl, int visitorNum,
                                   int recentVisitorNum) {
        VisitorIncSyncUtil.setHasBubble(hasBubble);
        VisitorIncSyncUtil.setIsVisit(isVisit);
        VisitorIncSyncUtil.setVisitorHeadUrl(headUrl);
        if (update) {
            VisitorIncSyncUtil.setVisitorNum(visitorNum);
        }
        VisitorIncSyncUtil.setRecentlyVisitorNum(recentVisitorNum);
    }

    private void notifyNewFriendsCount() {
        // The count is shown with a plus sign and capped at 99: 5 shows "+5", and 99 or 120 both
        // show "+99"; at 0 or below the number and flag are hidden.
        if (Variables.friendsRequestCount > 0) {
            String count = "";
            if (Variables.friendsRequestCount < 99) {
                count = "+" + String.valueOf(Variables.friendsRequestCount);
            } else {
                count = "+99";
            }

            newfriend_num.setText(count);

            newfriend_num.setVisibility(View.VISIBLE);
            new_friend_message_flag.setVisibility(View.VISIBLE);
        } else {
            newfriend_num.setVisibility(View.GONE);
            new_friend_message_flag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unRegisterResetListener(this);
        // Cleared only when it still points at this page's activity, so a newer instance that has
        // already set its own activity is left alone.
        if (VipManager.getInstance().fatherActivity == mActivity) {
            VipManager.getInstance().fatherActivity = null;
        }
        if (mActivity != null && mHeadChangeReceiver != null)
            mActivity.unregisterReceiver(mHeadChangeReceiver);

        // Both receivers registered in onCreate are released here; the friend-count receiver is
        // handled by onPause instead.
        if (mActivity != null && mUpdateTitleReceiver != null)
            mActivity.unregisterReceiver(mUpdateTitleReceiver);
        if (mDataTask != null) {
            // Cancelling the AsyncTask means onPostExecute is not called, so a late cache read
            // does not touch a destroyed view.
            mDataTask.cancel(true);
            mDataTask = null;
        }
        if (null != signInRefreshTimer) {
            // Stops the pending end-of-day sign-in refresh.
            signInRefreshTimer.cancel();
        }
    }

    public void onStart() {
        super.onStart();
        if (name_text != null) {
            // Refreshes the name from the global user name each time the page starts.
            name_text.setText(Variables.user_name);
        }
    }

    public void onResume() {
        super.onResume();
        if (isFirstTimeLoad == false) {
            try {
                isShowADsByFromid(String.valueOf(fromId));
            } catch (Exception e) {

            }
        } else
            isFirstTimeLoad = false;

        IntentFilter intentFilter = new IntentFilter("com.obvadex.renren.android.action_notify_new_friend_count");
        // Paired with the unregister in onPause; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so this pairing has to stay matched.
        mActivity.registerReceiver(mNewFriendsCountReceiver, intentFilter);

        // Uses the stored notify count; the broadcast receiver passes newer values as they arrive.
        int notifyCount = SettingManager.getInstance().getNotifyCount();
        updateMessageNotifyIcon(notifyCount);
        notifyNewFriendsCount();

        currentUserId = this.mModel.uid;

        getRewardAccount();

        getTokensAccount();

        // Sends the car list and profile requests together, both built with the async flag true;
        // their callbacks fill mModel.carList and the profile fields.
        ServiceProvider.batchRun(liveCarModel.getCarListSimple(true, Variables.user_id, false, onGetCarListListener), getProfileInfo(true));

        // 人脉,关注bubble
        int recentlyVisitorNum = VisitorIncSyncUtil.getRecentlyVisitorNum();
        // The fans bubble is shown when there are pending friend requests or recent visitors.
        if (Variables.friendsRequestCount > 0 || recentlyVisitorNum > 0) {
            mProfileHeaderLayout.showFansRedBubble(true);
        } else {
            mProfileHeaderLayout.showFansRedBubble(false);
        }

        long tempGiftTicketId = RedBubbleUtil.getNewGiftTicketId();
        // Same condition as in the getProfileInfo callback, but using the values from the previous
        // profile load, so the flag reflects those values until the new response arrives.
        if (hasNewGift == 1 && newGiftTicketId != 0 && tempGiftTicketId != newGiftTicketId) {
            is_have_newgift_flag.setVisibility(View.VISIBLE);
        } else {
            is_have_newgift_flag.setVisibility(View.GONE);
        }

        // Runs on every resume; the same-day check in the method stops repeated fetches.
        initNewUserSignInView();


    }

    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        mActivity.unregisterReceiver(mNewFriendsCountReceiver);

        // If the guide view exists it is dismissed, and the relations icon and text are made
        // visible again.
        if (guideView != null) {
            guideView.dismiss();
            mRelationIV.setVisibility(View.VISIBLE);
            mRelationText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the content "1" blocks ads; any other content, including empty or missing, loads the ad
     * list, while an error response starts nothing.
     */
    private void isShowADsByFromid(String fromID) {
        ServiceProvider.getClientConfig(false, fromID, "BanAdByFromid", new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject object = (JsonObject) response;
                if (Methods.noError(request, object)) {
                    final String content = object.getString("content");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(content) && content.equals("1")) {
                                Log.e(TAG, "屏蔽广告");
                                return;
                            } else {
                                initProfileAdDataList();
                                Log.e(TAG, "显示广告");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化个人中心广告信息列表
     *
     */
    private void initProfileAdDataList() {
        // Requests the ad list and fills mProfileAdItems inside the network callback.
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (result.containsKey("data")) {
                        String resultData = result.getString("data");
                        // The "data" field is Base64 text; it is decoded and then DES-decrypted
                        // with the key from NewsfeedInsertUtil before being parsed as JSON.
                        byte[] expresponse = SecureKit.base64Decode(resultData);
                        String resultJson = new String(SecureKit.desDecrypt(expresponse, NewsfeedInsertUtil.ENCRYPT_KEY.getBytes()));
                        JsonObject obj = JsonObject.parseObject(resultJson);
                        // A missing result defaults to 0, so only an explicit 1 is accepted.
                        if (obj.getNum("result", 0) == 1) {
                            JsonArray arr = obj.getJsonArray("data");
                            JsonObject[] objs = new JsonObject[arr.size()];
                            arr.copyInto(objs);
                            // The old list is cleared only when the new array has items, so an
                            // empty answer keeps the previous ads.
                            if (arr.size() > 0) {
                                mProfileAdItems.clear();
                                for (JsonObject adsObj : objs) {
                                    JsonObject dataObj = adsObj.getJsonObject("data");
                                    ProfileAdInfo info = parseProfileAdData(dataObj);
                                    mProfileAdItems.add(info);
                                }
                            }
                        }
                    }
                }
            }
        };
        // The request carries the network operator, read through the root activity, and the global
        // latitude and longitude.
        ServiceProvider.getProfileAd(Methods.getNetworkProvider(VarComponent.getRootActivity()), Variables.latitude,
                Variables.longitude, response);
    }

    /**
     * 填充个人中心广告信息
     *
     * @param json 广告信息
     * @return 经过解析的广告信息
     */
    private ProfileAdInfo parseProfileAdData(JsonObject json) {
        // Maps the server ad fields onto ProfileAdInfo, then derives isNew from the shown-id list
        // and labelVisible from the start and end dates.
        ProfileAdInfo adInfo = new ProfileAdInfo();
        adInfo.appName = json.getString("appName");
        adInfo.iconUrl = json.getString("picUrl");
        adInfo.title = json.getString("title");
        adInfo.copyWriter1 = json.getString("adCopy1");
        adInfo.copyWriter2 = json.getString("adCopy2");
        adInfo.downloadUrl = json.getString("androidClickUrl");
        adInfo.type = json.getString("gameType");
        // The numeric creative id is turned into a string, which is the form compared against the
        // stored shown-id list.
        adInfo.id = String.valueOf(json.getNum("creative_id"));
        adInfo.isNew = isFirstTimeShow(adInfo.id);
        adInfo.nativeUrl = json.getString("nativeUrl");
        adInfo.h5Url = json.getString("h5Url");
        adInfo.lableText = json.getString("activityTitle");
        adInfo.reportUrl = json.getString("reportUrl");
        String startTime = json.getString("startTime");
        String endTimeStr = json.getString("endTime");
        boolean endless = json.getBool("endless");
        // Ads flagged endless get a fixed far-future end date in place of the server's end date.
        String endTime = endless ? "2100-10-10" : endTimeStr;
        adInfo.labelVisible = judgeTimeFrame(startTime, endTime);
        return adInfo;
    }

    // 时间戳约定格式化
    DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
    DecimalFormat df = new DecimalFormat("#####0.0");

    /**
     * 判断时间戳是否在区间内
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private boolean judgeTimeFrame(String startTime, String endTime) {
        // One day is added to the end date, making the end day inclusive: an ad starting and
        // ending on the same day shows its label from that day's midnight until the next midnight.
        // A parse failure returns false and hides the label.
        long oneDay = 60 * 60 * 24 * 1000;
        Date currentTime = new Date();
        boolean inFrame = false;
        try {
            Date gzqdStartTimeNum = timeFormat.parse(startTime);
            Date gzqdEndTimeNum = timeFormat.parse(endTime);
            gzqdEndTimeNum.setTime(gzqdEndTimeNum.getTime() + oneDay);
            inFrame = ((currentTime.getTime() >= gzqdStartTimeNum.getTime() && currentTime.getTime() < gzqdEndTimeNum.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inFrame;
    }

    // id是否已经显示过
    private boolean isFirstTimeShow(String id) {
        // Returns true when nothing is stored or the id is not in the list; for example, with
        // "11|42" stored and id "42" the loop stops at index 1, which is not 2, so it returns
        // false.
        boolean isFirstShowed = true;
        String storedIds = idPreference.getString("profile_id_showed_" + Variables.user_id, null);
        if (storedIds != null) {
            String[] idArr = storedIds.split("\\|");
            int i = 0;
            for (; i < idArr.length; i++) {
                if (idArr[i].equals(id)) {
                    break;
                }
            }
            isFirstShowed = i == idArr.length;
        }
        return isFirstShowed;
    }

    private void checkVisitorWhereToGetData() {
        // The response is handled by resVisitor.
        ServiceProvider.getVisitors(currentUserId, 1, 1, 2, resVisitor, false);
    }

    private INetResponse resVisitor = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            // On success this compares the newest visitor with the stored refresh time and stored
            // total to update the recent-visitor count and bubble state; otherwise it falls back
            // to the stored bubble flags.
            JsonObject object = (JsonObject) response;

            if (Methods.noError(request, object)) {
                lastUpdateTimeForVisitor = System.currentTimeMillis();
                final int totalCount = (int) object.getNum("count");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                // The stored totals are read before setVisitorNum overwrites them, so the
                // difference below is taken against the previous total.
                int visitorNum = VisitorIncSyncUtil.getVisitorNum();
                int recentlyVisitorNum = VisitorIncSyncUtil.getRecentlyVisitorNum();
                ArrayList<ProfileVisitor> visitors = VisitorIncSyncUtil.parseVisitors(object);
                if (visitors.size() > 0) {
                    long lastUpdateTime = VisitorIncSyncUtil.getLastUpdateTime();// 上一次刷新访客时间（第一次为0）
                    ProfileVisitor latestVisitor = visitors.get(0);// 最新访客
                    // Index 0 is treated as the newest visitor, and the stored refresh time is 0
                    // before the first pass; equal times also pass, but then the total has not
                    // changed, so the difference adds nothing.
                    if (latestVisitor.time >= lastUpdateTime) {// 说明有新的访客数据
                        VisitorIncSyncUtil.setVisitorNum(totalCount);// 存下这一次，以后用来对比看有没有新增访客

                        if (!TextUtils.isEmpty(latestVisitor.headUrl)) {// 验证通过，保存数据
                            // 头像，不等于null或空串说明是新增访客
                            updateVisitorData(false, true, false, latestVisitor.headUrl, totalCount, recentlyVisitorNum
                                    + (totalCount - visitorNum));

                            // The newest visitor's time becomes the new refresh time for the next
                            // comparison.
                            writeRefreshVisitorTime(latestVisitor.time);

                            // The first new-visitor pass resets the recent count, so the initial
                            // backlog of visitors is not counted as new.
                            if (VisitorIncSyncUtil.getIsFirstVisit()) {
                                VisitorIncSyncUtil.setRecentlyVisitorNum(0);
                                VisitorIncSyncUtil.setIsFirstVisit(false);
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    updateVisitorNotifyIcon(true);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    nomalCheckVisitors();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                nomalCheckVisitors();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            nomalCheckVisitors();
                        }
                    });
                }
                // The model's visitor count is set from this response whichever branch ran.
                mModel.visitorCount = totalCount;

            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        int visitorNum = VisitorIncSyncUtil.getVisitorNum();
                        if (visitorNum > 0 && (visitorNum <= 0 || visitorNum >= 100000)) {
                            visitorNum = visitorNum / 1000;
                        }

                        nomalCheckVisitors();
                    }
                });
            }

        }
    };

    private void nomalCheckVisitors() {
        boolean isVisit = VisitorIncSyncUtil.getIsVisit();
        // The icon path is taken as active only when a bubble is pending and the visitor page has
        // not been visited yet.
        if (VisitorIncSyncUtil.getHasBubble() && isVisit == false) {
            updateVisitorNotifyIcon(true);
        } else {
            updateVisitorNotifyIcon(false);
        }
    }

    /**
     * 更新刷新访客的时间
     *
     * @param time 刷新时间
     */
    public void writeRefreshVisitorTime(Long time) {
        // The boxed Long is unboxed when it is stored.
        VisitorIncSyncUtil.setLastUpdateTime(time);
    }

    private void getRewardAccount() {
        // On success both the static RewardUtils.rewardCount, which other screens can read, and
        // tv_earning are updated; a missing rewardAccount object leaves both unchanged.
        ServiceProvider.getRewardAccount(false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject object = (JsonObject) response;
                if (Methods.noError(req, object)) {
                    JsonObject rewardAccountResponse = object.getJsonObject("rewardAccount");
                    if (rewardAccountResponse == null) {
                        return;
                    }
                    final String rewardCount = rewardAccountResponse.getString("rewardCount");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RewardUtils.rewardCount = rewardCount;
                            tv_earning.setText("" + rewardCount);
                        }
                    });
                }
            }
        });
    }

    // 当前持有人人币
    private String leftTokensMoneyCount = "0";

    private void getTokensAccount() {
        ServiceProvider.getTokensAccount(false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject object = (JsonObject) response;
                if (Methods.noError(req, object)) {
                    String tokensAmount = "0";
                    JsonObject tokensAccountResponse = object.getJsonObject("TokensAccountResponse");
                    if (tokensAccountResponse != null) {
                        tokensAmount = tokensAccountResponse.getString("tokensAmount");
                    }
                    if (!TextUtils.isEmpty(tokensAmount)) {
                        // Removes the last character, then a trailing ".0"; for example "15.0x"
                        // becomes "15.0" and then "15", and a one-character amount becomes empty
                        // and then falls back to "0".
                        tokensAmount = tokensAmount.substring(0, tokensAmount.length() - 1);

                        if (tokensAmount.endsWith(".0")) {
                            leftTokensMoneyCount = tokensAmount.substring(0, tokensAmount.length() - 2);
                        } else {
                            leftTokensMoneyCount = tokensAmount;
                        }
                    }
                    if (TextUtils.isEmpty(leftTokensMoneyCount)) {
                        leftTokensMoneyCount = "0";
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_renrenguo.setText(leftTokensMoneyCount);
                        }
                    });
                }
            }
        });
    }

    /**
     * 人人币、打赏区域
     */
    private LinearLayout recharge_layout;// 充值布局
    private LinearLayout my_shangjin_layout;// 赏金布局
    private View mChargeLayout = null;// 充值区域
    private TextView tv_renrenguo;// 人人果数量
    private TextView tv_earning;// 收入

    private void initChargeLayout(View contentView) {
        // Inflates only once; after inflation the stub is gone from the hierarchy, so a second
        // inflate through its id could not work.
        if (mChargeLayout != null) {
            return;
        }
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.profile_deitals_charge_layout);
        viewStub.inflate();
        mChargeLayout = contentView.findViewById(R.id.profile_deitals_charge_root_layout);
        tv_renrenguo = (TextView) contentView.findViewById(R.id.tv_renrenguo);
        tv_earning = (TextView) contentView.findViewById(R.id.tv_earning);

        recharge_layout = (LinearLayout) contentView.findViewById(R.id.profile_details_2015_recharge_layout);
        recharge_layout.setOnClickListener(this);

        my_shangjin_layout = (LinearLayout) contentView.findViewById(R.id.my_shangjin_layout);
        my_shangjin_layout.setOnClickListener(this);
    }

    /**
     * 获取直播预告
     */
    private INetRequest getLivePreview(boolean isAsync) {
        // An empty or missing list means no preview exists, and the response then describes
        // whether the user may publish one; otherwise the first preview is shown.
        return ServiceProvider.getUserLivePreview(isAsync, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, final JsonObject result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        JsonArray jsonArray = result.getJsonArray("livePreviewInfoList");
                        if (jsonArray == null || jsonArray.size() < 1) {
                            int state = (int) result.getNum("canPreview");//预告状态 ,0正常,1累计2次未准时开播,2被管理员删除2次
                            // Only state 0 allows previews; for any other state a message is built
                            // only when nextTime is nonzero, and otherwise canPreviewTimeStr keeps
                            // its previous value.
                            canPreview = state == 0;

                            if (!canPreview) {
                                long nextTime = result.getNum("nextTime", 0);
                                if (nextTime != 0) {
                                    Date date = new Date(nextTime);
                                    // nextTime is used as epoch milliseconds and shown as month
                                    // and day in the default locale.
                                    SimpleDateFormat FORMAT = new SimpleDateFormat("MM月dd日");
                                    if (state == 1) {
                                        canPreviewTimeStr = "您累计2次未准时开播,该权限将于" + FORMAT.format(date) + "重新开放";
                                    } else if (state == 2) {
                                        canPreviewTimeStr = "由于直播预告累计被管理员删除2次,您已被禁止预告一周,此权限将于" + FORMAT.format(date)
                                                + "重新开放";
                                    }

                                }
                            }
                            updateLiveSubscribeViewWithoutData();
                        } else {
                            // Only the first preview in the list is shown.
                            JsonObject subscribeInfo = (JsonObject) jsonArray.get(0);
                            if (subscribeInfo != null) {
                                String content = subscribeInfo.getString("title");
                                int offsetDays = (int) subscribeInfo.getNum("dayTime");
                                int offsetMinutes = (int) subscribeInfo.getNum("minutes");
                                updateLiveSubscribeViewWithData(content, offsetDays, offsetMinutes);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(INetRequest req, JsonValue oResponse) {
                super.onFailed(req, oResponse);
            }

        }, (int) Variables.user_id, (int) Variables.user_id);
    }

    private int liveVipState;

    private void initLiveSubscribeView() {
        ((ViewStub) contentView.findViewById(R.id.live_subscribe_layout)).inflate();
        mLiveSubscribeLayout = contentView.findViewById(R.id.profile_live_subscribe_layout);
        mLiveSubscribeTime = (TextView) contentView.findViewById(R.id.live_subscribe_time);
        mLiveSubscribeContentLayout = contentView.findViewById(R.id.live_subscribe_content_layout);
        mLiveSubscribeContent = (MarqueeTextView) contentView.findViewById(R.id.live_subscribe_content);

    }

    /**
     * Request code for the sign-in activity, checked in onActivityResult.
     */
    private int REQUEST_CODE_SIGN_IN = 10008;

    /**
     * 加载开播预告信息
     * <p/>
     */
    private void loadLiveSubscribeInfo() {
        // Variables.isVj is refreshed in the getProfileInfo callback just before this runs;
        // non-hosts get the layout hidden, while hosts get it shown and a synchronous preview
        // request.
        if (!Variables.isVj) { // 不是主播 直接隐藏预约
            if (mLiveSubscribeLayout != null && mLiveSubscribeLayout.getVisibility() == View.VISIBLE) {
                mLiveSubscribeLayout.setVisibility(View.GONE);
            }
        } else {// 是主播显示
            if (mLiveSubscribeLayout != null && mLiveSubscribeLayout.getVisibility() == View.GONE) {
                mLiveSubscribeLayout.setVisibility(View.VISIBLE);
            }
            getLivePreview(false);
        }
    }

    /**
     * 更新v指标页面的开播预告数据
     *
     * @param content       预告标题
     * @param offsetDays    时间差（年月日）
     * @param offsetSeconds 时间差（时分秒）
     */
    private void updateLiveSubscribeViewWithData(String content, int offsetDays, int offsetSeconds) {
        // Content that is empty keeps the previous title, and the time text is formatted by
        // LiveSubscribeUtils at text size 14.
        if (mLiveSubscribeLayout == null) {
            return;
        }
        if (mLiveSubscribeLayout.getVisibility() == View.GONE) {
            mLiveSubscribeLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(content)) {
            mLiveSubscribeContent.setText(content);
        }

        if (mLiveSubscribeContentLayout.getVisibility() == View.GONE) {
            mLiveSubscribeContentLayout.setVisibility(View.VISIBLE);
        }

        int itemTextSize = 14;
        LiveSubscribeUtils.parseSubscribeTimeFromServer(mLiveSubscribeTime, offsetDays, offsetSeconds, itemTextSize);
    }

    /**
     * 更新v指标页面为无开播预告
     */
    private void updateLiveSubscribeViewWithoutData() {
        if (mLiveSubscribeLayout == null) {
            return;
        }
        if (mLiveSubscribeContentLayout.getVisibility() == View.VISIBLE) {
            mLiveSubscribeContentLayout.setVisibility(View.GONE);
        }

        String baseString = "%   发布";
        int baseLength = baseString.length();
        String liveSubscribeString = "直播预告";
        String hintStringPrefix = baseString + liveSubscribeString;
        int liveSubscribeLength = hintStringPrefix.length();
        String homeRecommendFollow = " ,获得更多关注";

        String hintString = hintStringPrefix + homeRecommendFollow;

        SpannableStringBuilder spanString = new SpannableStringBuilder();

        Bitmap addFriendsIconIV = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.live_notice_icon);
        VerticalImageSpan imgSpan = new VerticalImageSpan(mActivity, addFriendsIconIV, 1);

        spanString.append(hintString);
    }

    private ImageView mRelationIV;
    private TextView mRelationText;
    private FullScreenGuideView guideView;
    private TextView mNameText;
    private GetProfileCacheTask mDataTask;
    private LiveCarModel liveCarModel = new LiveCarModel();
    private OnGetCarListSimpleListener onGetCarListListener = new OnGetCarListSimpleListener() {
        @Override
        public void onSuccess(List<String> carList) {
            // The car list is only stored in the model, and errors are ignored.
            mModel.carList = carList;
        }

        @Override
        public void onError(final JsonObject object) {
        }
    };

    private static final int YIDONG_FROM_ID = 1200104;
    private static final int BUBUGAO_FROM_ID = 2001504;
    private static final int ANZHI_FROM_ID = 3107001;
    private static final long ONE_DAY_MS = 86400000L;

    /**
     * Stays at -1 until getCompleteDataNextStage answers, and that value is passed on if the hint
     * is tapped earlier.
     */
    private int nextStage = -1;

    /**
     * 更新头像时收到广播，更新头像图片
     */
    private BroadcastReceiver mHeadChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // A missing extra gives 0, and the Long is unboxed for a numeric comparison with the
            // logged-in user id, so broadcasts for other users are ignored.
            Long uid = Long.valueOf(intent.getLongExtra("uid", 0L));
            if (uid == Variables.user_id) {
                String changedHeadPath = intent.getStringExtra("local_path");
                String changedHeadUrl = intent.getStringExtra("new_head_url");
                if (TextUtils.isEmpty(changedHeadPath) && TextUtils.isEmpty(changedHeadUrl)) {
                    return;
                }

                String newHead = Variables.head_url;
                if (mModel.uid == Variables.user_id) {
                    // A local file path wins over the URL and is wrapped with the file scheme so
                    // the image loader reads it from disk.
                    newHead = TextUtils.isEmpty(changedHeadPath) ? changedHeadUrl : RecyclingUtils.Scheme.FILE
                            .wrap(changedHeadPath);
                    setHead(photo, newHead, context.getResources().getDimensionPixelSize(R.dimen.profile_details_2015_photo_height));
                } else {
                    // When another user's profile is shown, only the model's head is reloaded, and
                    // the global head URL is saved unchanged.
                    setHead(photo, mModel.headUrl,
                            context.getResources().getDimensionPixelSize(R.dimen.profile_details_2015_photo_height));
                }
                try {
                    AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                    dao.saveHeadUrl(getActivity(), newHead);
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 新的好友请求数变化时刷新提示
     */
    private BroadcastReceiver mNewFriendsCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("MyRelationListFragment", "mNewFriendsCountReceiver onReceive");
            // Clears the visited flag so the relations bubble can show again, then refreshes the
            // badge; this receiver is active only between onResume and onPause.
            RedBubbleUtil.setIsVisitRelations(false);
            notifyNewFriendsCount();
        }
    };

    /**
     * Follow and fan counts are filled by operateInfo and passed to the follow-list pages in
     * onClick.
     */
    private int mFocusPersonalCount = 0; // 我关注的人数
    private int mFocusMeCount = 0; // 粉丝数
    private boolean isPage = false;
    private String desktopFrom = "";
    private boolean isDataParsed = false;

    private int liked_count;

    /**
     * Reads the cached profile JSON for a user id in the background when the live profile request
     * fails.
     */
    private class GetProfileCacheTask extends AsyncTask<Long, Void, JsonObject> {

        @Override
        protected JsonObject doInBackground(Long... params) {
            JsonObject data;
            // Cancellation is checked both before and after the read, so a cancelled task returns
            // null without parsing.
            if (isCancelled()) {
                return null;
            }
            try {
                String userId = String.valueOf(params[0]);
                data = (JsonObject) JasonFileUtil.getJasonValueFromCache(
                        JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, userId);
                if (isCancelled()) {
                    return null;
                }
                return data;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JsonObject result) {
            if (result != null) {
                operateInfo(result);
                if (!TextUtils.isEmpty(Variables.head_url)) {
                    // The global head URL, when non-empty, replaces whatever head the cached JSON
                    // held.
                    mModel.headUrl = Variables.head_url;
                }
            }
        }

    }

    /**
     * On success this fills the model and live VIP and gift state and caches the response; on
     * failure it falls back to GetProfileCacheTask.
     */
    private INetRequest getProfileInfo(boolean isAsync) {

        INetResponse req = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                final JsonObject object = (JsonObject) jsonValue;
                if (Methods.noError(request, object)) {
                    ProfileDataHelper.getInstance().parseUserInfo(object, mModel);
                    // The global host flag is updated here so that loadLiveSubscribeInfo, run in
                    // the UI block below, sees the fresh value.
                    Variables.isVj = mModel.is_zhibo_icon_flag;
                    // Cached under the logged-in user id, which is the key GetProfileCacheTask
                    // reads.
                    JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO,
                            String.valueOf(Variables.user_id), object);// 缓存获取的信息

                    mProfileViewStubUtils.getHonorList();

                    // operateInfo parses the same object into mModel again and posts the header
                    // updates.
                    operateInfo(object);

                    // Only the first live VIP entry is used, and newLogo overrides liveVipTabLogo
                    // when present; without an entry liveVipState keeps its previous value.
                    JsonArray jsonArray = object.getJsonArray("liveVipInfoList");
                    JsonObject jsonObject =null;
                    if(jsonArray!=null && jsonArray.size() > 0){
                        jsonObject = (JsonObject)jsonArray.get(0);
                    }

                    if (jsonObject!=null){
                    mModel.liveVipState = liveVipState = (int) jsonObject.getNum("liveVipState");
                    mModel.liveVipTabLogo = jsonObject.getString("liveVipTabLogo");

                    if(jsonObject.containsKey("newLogo")){
                        mModel.liveVipTabLogo = jsonObject.getString("newLogo");
                    }
                    }

                    JsonObject giftTicket = object.getJsonObject("hasNewGiftTicket");
                    if (giftTicket != null) {
                        hasNewGift = (int) giftTicket.getNum("hasNewGift", 0);
                        newGiftTicketId = giftTicket.getNum("newGiftTicketId", 0);
                    }
                    // Read on the callback thread and captured, so the UI block compares against
                    // the id stored at response time.
                    final long tempGiftTicketID = RedBubbleUtil.getNewGiftTicketId();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadLiveSubscribeInfo();

                            // States 0, 1 and 2 choose the row label; any other value leaves the
                            // current label text.
                            if (liveVipState == 0){
                                renren_vip_text.setText("开通直播会员");
                            }else if(liveVipState ==  1){
                                renren_vip_text.setText("我的直播会员");
                            }else if(liveVipState == 2){
                                renren_vip_text.setText("激活直播会员");
                            }
                            profile_show_vip_dialog.loadImage(mModel.liveVipTabLogo);

                            if (hasNewGift == 1 && newGiftTicketId != 0 && tempGiftTicketID != newGiftTicketId) {
                                is_have_newgift_flag.setVisibility(View.VISIBLE);
                            } else {
                                is_have_newgift_flag.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // 请求失败，读取缓存
                    if (mDataTask != null) {
                        mDataTask.cancel(true);
                        mDataTask = null;
                    }
                    mDataTask = new GetProfileCacheTask();
                    mDataTask.execute(Variables.user_id);
                }
            }
        };
        return ServiceProvider.profileGetInfo(mModel.uid, -287293242, req, isAsync, 0, null, true);
    }

    /**
     * Parses profile JSON into mModel and updates the header; called by both the network callback
     * and the cache task.
     */
    public void operateInfo(final JsonObject object) {
        ProfileDataHelper.getInstance().parseUserInfo(object, mModel);
        mProfileHeaderLayout.setProfileModel(mModel);
        int is_friend = (int) object.getNum("is_friend");
        liked_count = (int) object.getNum("liked_count");


        // Missing follow and fan counts default to 0.
        mFocusPersonalCount = (int) object.getNum("pub_count", 0);
        mFocusMeCount = (int) object.getNum("sub_count", 0);
        mModel.hasRequest = (int) object.getNum("has_request");
        runOnUiThread(new Runnable() {
            public void run() {
                // The apply-to-host entry is hidden for users flagged as live hosts.
                askVJLayout.setVisibility(mModel.is_zhibo_icon_flag ? View.GONE : View.VISIBLE);
                ProfileIconUtils.getInstance().setName(mNameText, mModel);

                ProfileIconUtils.getInstance().setProfileLevelBackground(mModel.consumeLevelModel, mLive_level);

                // The wealth level is made visible here only when the user is a host with a hot
                // identification; this block does not hide it.
                if (mModel.is_zhibo_icon_flag && mModel.hasHotIdentification){
                    mWealth_level.setVisibility(View.VISIBLE);
                    ProfileIconUtils.getInstance().setRankListWealthLevelBackground(mModel.wealthStep,mModel.wealthLevel,mWealth_level);
                }

                mModel.headUrl = object.getString("head_url");
                // The global head URL follows the response, and GetProfileCacheTask later uses
                // that global value.
                if (!mModel.headUrl.equals(Variables.head_url)) {
                    Variables.head_url = mModel.headUrl;
                }
                VisitorIncSyncUtil.setGuanzhuNum(mFocusPersonalCount);
                VisitorIncSyncUtil.setFensiNum(mFocusMeCount);
                // 保存用户勋章信息
                LoginUtils.saveUserHotIdentification(mModel);
                // The photo wall helper is created once, on the first successful parse, for the
                // model's uid.
                if (mPhotoWallUtils == null) {
                    mPhotoWallUtils = new ProfilePhotoWallUtil(getActivity(), contentView, true, mModel.uid);// 照片墙

                }
            }

        });

    }

}
