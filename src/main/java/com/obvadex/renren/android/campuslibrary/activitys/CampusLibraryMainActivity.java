/*
 * Shows a university's page: a collapsing header with logo, names, location, classmate and fan
 * counts and a follow button, above a four-tab pager for home, feed, alumni and activities.
 * initData reads the page and university ids from the launch bundle, builds the pager, then asks
 * the presenter for page details. The presenter answers through initPageUnivDetailsData2View,
 * which fills the header and pushes follow, admin and enrollment-year data into whichever tab
 * fragments exist. Follow and unfollow requests go through the presenter, and the button is
 * redrawn in isUnFollowSuccess. On back, the list position and the final follow state are returned
 * to the caller as the activity result.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMainActivitiesFragment;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMainAlumnusFragment;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMainFragment;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainPresenter;
import com.obvadex.renren.android.campuslibrary.views.CampusLibraryMainRightAdminManagerDialog;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.feed.fragment.PublicPageFeedFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.realname.RealNameStudentActivity;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 学校主页
 */
public class CampusLibraryMainActivity extends BaseActivity<CampusLibraryMainPresenter> implements ICampusLibraryMainView, CampusLibraryMainRightAdminManagerDialog.OnItemClickListener {

    @BindView(R.id.abl_skill_details)
    AppBarLayout ablSkillDetails;
    @BindView(R.id.ctl_skill_details)
    CollapsingToolbarLayout ctlSkillDetails;
    @BindView(R.id.iv_campus_library_main_top_bg)
    ImageView ivCampusLibraryMainTopBg;
    @BindView(R.id.iv_campus_library_main_top_school_icon)
    ImageView ivCampusLibraryMainTopSchoolIcon;
    @BindView(R.id.tv_campus_library_main_top_school_name_zh)
    TextView tvCampusLibraryMainTopSchoolNameZh;
    @BindView(R.id.tv_campus_library_main_top_school_name_en)
    TextView tvCampusLibraryMainTopSchoolNameEn;
    @BindView(R.id.tv_campus_library_main_top_school_location)
    TextView tvCampusLibraryMainTopSchoolLocation;
    @BindView(R.id.tv_campus_library_main_top_is_follow)
    TextView tvCampusLibraryMainTopIsFollow;
    @BindView(R.id.tv_campus_library_main_top_school_class_count)
    TextView tvCampusLibraryMainTopSchoolClassCount;
    @BindView(R.id.tv_campus_library_main_top_left_back)
    ImageView tvCampusLibraryMainTopLeftBack;
    @BindView(R.id.tv_campus_library_main_top_right_more)
    ImageView tvCampusLibraryMainTopRightMore;
    @BindView(R.id.sstl_campus_library_main)
    SliderSquareTablayout sstlCampusLibraryMain;
    @BindView(R.id.vp_campus_library_main)
    ViewPager vpCampusLibraryMain;
    @BindView(R.id.tv_campus_library_main_top_school_fans)
    TextView tvCampusLibraryMainTopSchoolFans;
    @BindView(R.id.txSendStatus)
    ImageView txSendStatus;

    /**
     * Tab titles in pager order: index 0 home, 1 feed, 2 alumni, 3 activities. The adapter's index
     * checks and casts depend on this order.
     */
    List<String> titles = new ArrayList<>();
    private CampusLibraryMainFragment mCampusLibraryMainFragment;
    private CampusLibraryMainAlumnusFragment mCampusLibraryMainAlumnusFragment;
    private CampusLibraryMainActivitiesFragment mCampusLibraryMainActivitysFragment;
    private CampusLibraryMainRightAdminManagerDialog mCampusLibraryMainRightAdminManagerDialog;
    private PublicPageFeedFragment feedFragment;
    /**
     * Used only when no bundle reaches initData. When a bundle arrives, a missing key sets this to
     * 0.
     */
    private long pageId = 602117548;
    private long universityId = 1001;
    private boolean isFollowPage;
    private boolean isAdmin;
    private boolean isAuthentication;
    private String universityLogo;
    private int year;
    private String universityName;
    /**
     * Expanded header height in dp. It is used only to compute the scroll threshold where the
     * toolbar icons change.
     */
    private int appBarLayoutHeight = 202;

    @Override
    public void initData(Bundle bundle) {
        StatusBarUtils.instance().initState(this, false);
        // With a bundle, any missing id key becomes 0 and a missing position becomes -1, replacing
        // the field defaults.
        if (bundle != null) {
            pageId = bundle.getLong("pageId", 0);
            position = bundle.getInt("position", -1);
            universityId = bundle.getLong("universityId", 0);
        }
        // The pager and its fragments are built before the detail request, so the response has
        // fragments to fill.
        initViewPager();
        getPresenter().getPageUnivDetail(pageId, universityId);
        BIUtils.onEvent(this, "rr_app_schoolpage");
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        // Runs on every header scroll. verticalOffset is 0 when fully expanded and grows more
        // negative as it collapses. Example at density 2 with a 48px status bar: the threshold is
        // 404 - 200 - 48 = 156px. An offset of -160 selects the black icons and calls initState
        // with true; -100 restores the default icons.
        ablSkillDetails.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            //垂直方向偏移量满足条件则改变标题和状态栏颜色，不满足条件则使用默认的背景色。
            if (-verticalOffset >= DimensionUtils.instance().dip2px(this, appBarLayoutHeight) -
                    DimensionUtils.instance().dip2px(this, 100) -
                    DimensionUtils.instance().getStatusHeight(this)) {
                tvCampusLibraryMainTopLeftBack.setImageResource(R.drawable.icon_campus_library_main_toolbar_left_back_black);
                tvCampusLibraryMainTopRightMore.setImageResource(R.drawable.icon_camupus_library_main_toolbar_right_black);
                StatusBarUtils.instance().initState(this, true);

            } else {
                StatusBarUtils.instance().initState(this, false);
                tvCampusLibraryMainTopLeftBack.setImageResource(R.drawable.icon_campus_library_main_toolbar_left_back);
                tvCampusLibraryMainTopRightMore.setImageResource(R.drawable.icon_camupus_library_main_toolbar_right);
            }
            // Posted so the pager's window position is read after the current layout pass. The
            // activities tab gets its top margin as the pager's window y minus the status bar
            // height minus 44dp. Example: y=600, status bar 48px, 44dp at density 2 = 88px, so the
            // margin is 464. If the pager is null, location stays {0,0} and the value goes
            // negative.
            vpCampusLibraryMain.post(() -> {
                int[] location = new int[2];
                if (vpCampusLibraryMain != null) {
                    vpCampusLibraryMain.getLocationInWindow(location); //获取vpCampusLibraryMain在窗口中的位置
                }
                if (mCampusLibraryMainActivitysFragment != null) {
                    mCampusLibraryMainActivitysFragment.setMarginTop(location[1] - StatusBarUtils.instance().getStatusBarHeight(this) - DimensionUtils.instance().dip2px(this, 44f));
                }

            });
        });

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_main;
    }

    @Override
    protected CampusLibraryMainPresenter createPresenter() {
        return new CampusLibraryMainPresenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @Override
    protected boolean isSetStatusBarColor() {
        return false;
    }

    @OnClick({R.id.iv_campus_library_main_top_school_icon, R.id.tv_campus_library_main_top_left_back, R.id.tv_campus_library_main_top_is_follow, R.id.tv_campus_library_main_top_right_more, R.id.txSendStatus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_campus_library_main_top_school_icon:
                // The logo URL from the last detail response is passed on. It is null until that
                // response has arrived.
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", universityLogo);
                intent2Activity(ImageDetailsActivity.class, bundle);
                break;
            case R.id.tv_campus_library_main_top_left_back:
                onBackPressed();
                break;
            case R.id.tv_campus_library_main_top_is_follow: {
                // The request depends on the current isFollowPage. The button's text and colors
                // are changed only in isUnFollowSuccess or when details reload, not here.
                if (isFollowPage) {
                    getPresenter().unFollowSchoolPage(pageId);
                } else {
                    BIUtils.onEvent(this, "rr_app_schoolpage_concern");
                    getPresenter().followSchoolPage(pageId);
                }
            }
            break;
            case R.id.tv_campus_library_main_top_right_more:
                showShareDialog();
                break;
            case R.id.txSendStatus:
                // Posting passes isAdmin and universityName as they stand at click time. Both stay
                // at their defaults until the detail response arrives.
                SendStatusActivity.show(this, pageId, isAdmin, universityName);
                break;
            default:
                break;
        }
    }

    @Override
    public void initPageUnivDetailsData2View(PageUnivDetailBean bean) {
        // Without universityPageInfo, the logo, names, location and school description are left
        // untouched. The counts and follow state are still applied.
        if (bean.universityPageInfo != null) {
            PageUnivDetailBean.UniversityPageInfoBean universityPageInfo = bean.universityPageInfo;
            universityLogo = universityPageInfo.universityLogo;
            Glide.with(this).
                    load(universityPageInfo.universityLogo)
                    .apply(new RequestOptions())
                    .into(ivCampusLibraryMainTopSchoolIcon);
            tvCampusLibraryMainTopSchoolNameZh.setText(StringUtils.instance().formartEmptyString(universityPageInfo.universityName));
            universityName = universityPageInfo.universityName;
            tvCampusLibraryMainTopSchoolNameEn.setText(StringUtils.instance().formartEmptyString(universityPageInfo.universityEnglishName));
            if (mCampusLibraryMainFragment != null) {
                mCampusLibraryMainFragment.initSchoolDesc(universityPageInfo.universityDsc, universityPageInfo.universityName, universityPageInfo.universityLogo);
            }
            // The location reads "country,province" and is set only when provinceInfo is present.
            if (bean.universityPageInfo.provinceInfo != null) {
                tvCampusLibraryMainTopSchoolLocation.setText(StringUtils.instance().formartEmptyString(bean.universityPageInfo.provinceInfo.countryName + "," + bean.universityPageInfo.provinceInfo.provinceName));
            }
        }
        if (mCampusLibraryMainFragment != null) {
            mCampusLibraryMainFragment.initFriendListAndSchoolList(bean.friendsInfo, bean.locationInfo, bean.majorCount);
        }
        tvCampusLibraryMainTopSchoolClassCount.setText(StringUtils.instance().formartEmptyString(String.valueOf(bean.mateCount)));
        if (mCampusLibraryMainFragment != null) {
            mCampusLibraryMainFragment.initFriendCount(bean.mateCount);
        }
        tvCampusLibraryMainTopSchoolFans.setText(String.valueOf(bean.fansCount));
        // Only status 1 counts as followed. Any other value shows the follow button and clears
        // isFollowPage.
        if (bean.status == 1) {
            isFollowPage = true;
            tvCampusLibraryMainTopIsFollow.setText("已关注");
            tvCampusLibraryMainTopIsFollow.setTextColor(getResources().getColor(R.color.c_C9CCD5));
            tvCampusLibraryMainTopIsFollow.setBackgroundResource(R.drawable.bg_campus_library_main_top_school_follow);
        } else {
            isFollowPage = false;
            tvCampusLibraryMainTopIsFollow.setText("关注");
            tvCampusLibraryMainTopIsFollow.setTextColor(Color.WHITE);
            tvCampusLibraryMainTopIsFollow.setBackgroundResource(R.drawable.bg_campus_library_main_top_school_un_follow);
        }
        // Admin status 1 or 2 grants admin. Any other value hides the more button. isAdmin is only
        // ever set true here, so a later response cannot clear it.
        if (bean.adminStatus == 1 || bean.adminStatus == 2) {
            isAdmin = true;
        } else {
            tvCampusLibraryMainTopRightMore.setVisibility(View.GONE);
        }
        // Like isAdmin, this flag is only set true. It decides whether a follow shows the year
        // greeting or the verification prompt.
        if (bean.schoolStatus == 1) {
            isAuthentication = true;
        }
        year = bean.year;
        // Only fragments that already exist get the year and admin flag here. Fragments are
        // created up front because the offscreen limit covers every tab.
        if (mCampusLibraryMainAlumnusFragment != null) {
            mCampusLibraryMainAlumnusFragment.setEnrollYear(year);
        }
        if (mCampusLibraryMainActivitysFragment != null) {
            mCampusLibraryMainActivitysFragment.setIsAdmin(isAdmin);
        }
        if (feedFragment != null) {
            feedFragment.setIsManager(isAdmin);

        }
    }

    @Override
    public void initViewPager() {
        // Appends without clearing, so each call must pair with a new adapter. initData calls this
        // once.
        titles.add("首页");
        titles.add("新鲜事");
        titles.add("校友");
        titles.add("活动");
        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.size();
            }


            @NonNull
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            // Also picks up fragments the pager restores after recreation without calling getItem.
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // Both fresh and restored fragments are stored by index. A title reorder would
                // make these casts fail.
                if (position == 3) {
                    mCampusLibraryMainActivitysFragment = (CampusLibraryMainActivitiesFragment) item;
                } else if (position == 2) {
                    mCampusLibraryMainAlumnusFragment = (CampusLibraryMainAlumnusFragment) item;
                } else if (position == 1) {
                    feedFragment = (PublicPageFeedFragment) item;
                } else {
                    mCampusLibraryMainFragment = (CampusLibraryMainFragment) item;
                }
                return item;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // This bundle is used only by the feed fragment. The other tabs get their ids from
                // newInstance.
                Bundle data = new Bundle();

                data.putString("pageId", String.valueOf(pageId));
                // Captures isAdmin at creation time, which is normally before details arrive.
                // setIsManager in initPageUnivDetailsData2View updates it later.
                data.putBoolean("isManager", isAdmin);
                if (position == 3) {
                    if (mCampusLibraryMainActivitysFragment == null) {
                        mCampusLibraryMainActivitysFragment = CampusLibraryMainActivitiesFragment.newInstance(pageId, universityId);
                    }
                    return mCampusLibraryMainActivitysFragment;
                } else if (position == 2) {
                    if (mCampusLibraryMainAlumnusFragment == null) {
                        mCampusLibraryMainAlumnusFragment = CampusLibraryMainAlumnusFragment.newInstance(pageId, universityId);

                    }
                    return mCampusLibraryMainAlumnusFragment;
                } else if (position == 1) {
                    // Logged each time the adapter asks for the feed fragment, which usually means
                    // once, when it is first created.
                    BIUtils.onEvent(CampusLibraryMainActivity.this, "rr_app_schoolnews");
                    if (feedFragment == null) {
                        feedFragment = new PublicPageFeedFragment();
                        // Bundle keeps one value per key, so this long replaces the string stored
                        // under "pageId" above.
                        data.putLong("pageId", pageId);
                        feedFragment.setArguments(data);
                    }
                    return feedFragment;
                } else {
                    if (mCampusLibraryMainFragment == null) {
                        mCampusLibraryMainFragment = CampusLibraryMainFragment.newInstance(pageId, universityId);
                    }
                    return mCampusLibraryMainFragment;

                }
            }
        };
        // Six is above the four tabs, so the pager creates and keeps every fragment. That lets the
        // detail response reach all of them.
        vpCampusLibraryMain.setOffscreenPageLimit(6);
        vpCampusLibraryMain.setAdapter(mFragmentPagerAdapter);
        sstlCampusLibraryMain.setupWithViewPager(vpCampusLibraryMain);
        vpCampusLibraryMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The post-status button shows only on the feed tab. Its first visibility comes
                // from the layout, since this listener fires only on a page change.
                if (position == 1) {
                    txSendStatus.setVisibility(View.VISIBLE);
                } else {
                    txSendStatus.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void isUnFollowSuccess(boolean isUnFollow) {
        // true means an unfollow succeeded. false is handled as a successful follow, not as a
        // failure.
        if (isUnFollow) {
            isFollowPage = false;
            tvCampusLibraryMainTopIsFollow.setText("关注");
            tvCampusLibraryMainTopIsFollow.setTextColor(Color.WHITE);
            tvCampusLibraryMainTopIsFollow.setBackgroundResource(R.drawable.bg_campus_library_main_top_school_un_follow);
        } else {
            // The greeting includes year from the last detail response. It is 0 if no response has
            // arrived yet.
            if (isAuthentication) {
                Methods.showToast("你好" + year + "级学长", false);
            }
            isFollowPage = true;
            tvCampusLibraryMainTopIsFollow.setText("已关注");
            tvCampusLibraryMainTopIsFollow.setTextColor(getResources().getColor(R.color.c_C9CCD5));
            tvCampusLibraryMainTopIsFollow.setBackgroundResource(R.drawable.bg_campus_library_main_top_school_follow);
            // A user without verification is sent to real-name verification after each successful
            // follow.
            if (!isAuthentication) {
                T.show("认证教育经历,获取校园主页专属图标");
                intent2Activity(RealNameStudentActivity.class);
            }
        }

    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * 显示弹窗 点击事件
     */
    @Override
    public void showShareDialog() {
        // Non-admins get a "no actions available" toast instead of the menu.
        if (!isAdmin) {
            Methods.showToast("没有可以执行的操作", false);
            return;
        }
        // The dialog is created once and reused. Its item clicks come back to onItemClick.
        if (mCampusLibraryMainRightAdminManagerDialog == null) {
            mCampusLibraryMainRightAdminManagerDialog = new CampusLibraryMainRightAdminManagerDialog(this);
            mCampusLibraryMainRightAdminManagerDialog.setOnItemClickListener(this);

        }
        // The dialog is positioned using the layout resource id. The window is dimmed only when
        // the dialog actually opens.
        if (!mCampusLibraryMainRightAdminManagerDialog.isShowing()) {
            mCampusLibraryMainRightAdminManagerDialog.showAtLocation(getContentLayout());
            lightof();
        }
        // Set again on every call, replacing the earlier listener. Dismissing the dialog undoes
        // the dimming.
        mCampusLibraryMainRightAdminManagerDialog.setOnDismissListener(() -> lighton());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that reach this activity are also passed to the feed fragment when it exists.
        if (null != feedFragment) {
            feedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 更多item回调函数
     *
     * @param position
     * @param type     1.管理
     */
    @Override
    public void onItemClick(int position, int type) {
        // Only type 1, manage, does anything. It opens the management screen with the ids and
        // school name. Other types are ignored.
        if (type == 1) {
            Bundle args = new Bundle();
            args.putLong("pageId", pageId);
            args.putLong("universityId", universityId);
            args.putString("universityName", universityName);
            intent2Activity(CampusLibrarySchoolMainManagerActivity.class, args);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isOpenEventBus returns true for this screen. Unregistering here stops onEvent calls
        // after destruction.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Set from the launch bundle, -1 when absent, and returned unchanged to the caller.
     */
    int position = -1;

    @Override
    public void onBackPressed() {
        // The caller gets back the position it passed in and whether the page is followed on exit.
        // Both are sent with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("isFollow", isFollowPage);
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would receive nothing.
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 刷新新鲜事列表
     *
     * @param refresh
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Refresh refresh) {
        // The event is already on the main thread, but posting defers the forward until the
        // current message finishes. Only the "FeedFragment_refresh" key reaches the feed fragment.
        RenrenApplication.getApplicationHandler().post(() -> {
            if (TextUtils.equals("FeedFragment_refresh", refresh.refresh) && feedFragment != null) {
                feedFragment.onEvent(refresh);
            }
        });
    }

    /**
     * Starts the page without expecting a result. position stays -1 in the returned data.
     */
    public static void show(Context mContext, long pageId, long universityId) {
        Bundle bundle = new Bundle();
        bundle.putLong("pageId", pageId);
        bundle.putLong("universityId", universityId);
        Intent mIntent = new Intent(mContext, CampusLibraryMainActivity.class);
        mIntent.putExtras(bundle);
        mContext.startActivity(mIntent);
    }

    /**
     * Starts the page with request code 1088 and a position. Back then returns that position and
     * the follow state to this caller's onActivityResult.
     */
    public static void show(Activity mContext, long pageId, long universityId, int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("pageId", pageId);
        bundle.putInt("position", position);
        bundle.putLong("universityId", universityId);

        Intent mIntent = new Intent(mContext, CampusLibraryMainActivity.class);
        mIntent.putExtras(bundle);
        mContext.startActivityForResult(mIntent, 1088);
    }

}
