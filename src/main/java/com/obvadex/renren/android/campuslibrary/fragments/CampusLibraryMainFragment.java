/*
 * Shows a university's main page as several sections: an introduction that collapses to five
 * lines, a friend grid with a count, a list of campus locations, and a list of hot majors with a
 * link to all majors. The page and university ids arrive as fragment arguments, and universityId
 * goes into every bundle passed to intent2Activity. Each time the fragment becomes visible, it
 * sets up the three lists' layout managers and asks the presenter for hot majors. The
 * view-interface methods then fill in the sections and hide any whose data is empty. Clicks on the
 * all-major, all-friend and expand controls all go to onViewClicked.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainAllFriendActivity;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMajorDetailsActivity;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMajorsActivity;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainFriendAdapter;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainSchoolLocationsAdapter;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainSchoolMajorsAdapter;
import com.obvadex.renren.android.campuslibrary.beans.HotMajorListBean;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainFragmentView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainFragmentPresenter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.BIUtils;

/**
 * 校园主页
 */
public class CampusLibraryMainFragment extends BaseFragment<CampusLibraryMainFragmentPresenter> implements ICampusLibraryMainFragmentView {

    /**
     * Page id from the arguments, 0 when the arguments lack it. It is passed to the hot-major
     * request and to the all-major and all-friend screens.
     */
    private long pageId;

    /**
     * University id from the arguments, 0 when absent. It is sent to the majors, all-friends and
     * major details screens.
     */
    private long universityId;
    /**
     * 是否收起来的标志
     */
    private boolean isPackUp = true;

    /**
     * Full line count of the introduction, measured once in the pre-draw callback before the text
     * is capped. It stays 0 until then, and expanding sets max lines to this value.
     */
    private int lineCount;


    private String schoolIcon;

    private String schoolName;

    /**
     * The arguments are stored under the keys initData reads, so this factory and initData must
     * agree on "pageId" and "universityId".
     */
    public static CampusLibraryMainFragment newInstance(long pageId, long universityId) {
        Bundle arg = new Bundle();
        arg.putLong("pageId", pageId);
        arg.putLong("universityId", universityId);
        CampusLibraryMainFragment campusLibraryMainFragment = new CampusLibraryMainFragment();
        campusLibraryMainFragment.setArguments(arg);
        return campusLibraryMainFragment;
    }

    @Override
    public void initData(Bundle bundle) {
        // With no arguments, both ids keep their default of 0.
        if (bundle != null) {
            pageId = bundle.getLong("pageId", 0);
            universityId = bundle.getLong("universityId", 0);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The inherited isFirstInit flag is set on every visibility change, whether the fragment
        // is being shown or hidden.
        isFirstInit = true;
        if (isVisible) {
            //加载控件
            initFriendsList();
            initSchoolLocations();
            initSchoolMajors();
            // Hot majors are requested by pageId, not universityId.
            getPresenter().getHotMajor(pageId);
        }
    }
    @BindView(R.id.ll_campus_library_main_school_all_major)
    LinearLayout llCampusLibraryMainSchoolAllMajor;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_campus_library_main;
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    // 简介 布局
    @BindView(R.id.cl_campus_library_main_school_desc_title)
    ConstraintLayout clCampusLibraryMainSchoolDescTitle;
    @BindView(R.id.tv_campus_library_main_school_desc_title)
    TextView tvCampusLibraryMainSchoolDescTitle;
    /**
     * 简介具体信息
     */
    @BindView(R.id.tv_campus_library_main_school_desc)
    TextView tvCampusLibraryMainSchoolDesc;
    /**
     * 简介展开全文
     */
    @BindView(R.id.tv_campus_library_main_school_desc_look_all)
    TextView tvCampusLibraryMainSchoolDescLookAll;

    @Override
    protected CampusLibraryMainFragmentPresenter createPresenter() {
        return new CampusLibraryMainFragmentPresenter(getActivity(), this, initTag());
    }

    @OnClick({R.id.ll_campus_library_main_school_all_major, R.id.tv_campus_library_main_school_all_major, R.id.tv_campus_library_main_all_friend, R.id.tv_campus_library_main_school_desc_look_all})
    public void onViewClicked(View view) {
        // Both the all-major row and its text open the same majors screen. Each branch logs its
        // own BI event before navigating.
        switch (view.getId()) {
            case R.id.ll_campus_library_main_school_all_major:
            case R.id.tv_campus_library_main_school_all_major: //查看全部专业
                BIUtils.onEvent(getActivity(), "rr_app_schoolpage_allmajor");
                Bundle bundle = new Bundle();
                bundle.putLong("pageId", pageId);
                bundle.putLong("universityId", universityId);
                intent2Activity(CampusLibraryMajorsActivity.class, bundle);
                break;
            case R.id.tv_campus_library_main_all_friend://查看全部朋友
                BIUtils.onEvent(getActivity(), "rr_app_schoolpage_allfriends");
                Bundle bundle1 = new Bundle();
                bundle1.putLong("pageId", pageId);
                bundle1.putLong("universityId", universityId);
                intent2Activity(CampusLibraryMainAllFriendActivity.class, bundle1);
                break;
            case R.id.tv_campus_library_main_school_desc_look_all: //扩展和收起
                // isPackUp true means collapsed. Expanding lifts the cap to the measured
                // lineCount, for example 9 lines, and relabels the control to collapse. Collapsing
                // restores the five-line cap.
                if (isPackUp) {
                    isPackUp = false;
                    tvCampusLibraryMainSchoolDesc.setMaxLines(lineCount);
                    tvCampusLibraryMainSchoolDescLookAll.setText("收起全文");
                } else {
                    isPackUp = true;
                    tvCampusLibraryMainSchoolDesc.setMaxLines(5);
                    tvCampusLibraryMainSchoolDescLookAll.setText("展开全文");
                }
                break;
            default:
                break;
        }
    }

    // 校友好友 布局
    @BindView(R.id.cl_campus_library_main_friend)
    ConstraintLayout clCampusLibraryMainFriend;
    @BindView(R.id.tv_campus_library_main_friend_tip)
    TextView tvCampusLibraryMainFriendTip;
    @BindView(R.id.rcv_campus_library_main_friends)
    RecyclerView rcvCampusLibraryMainFriends;
    @BindView(R.id.tv_campus_library_main_all_friend)
    TextView tvCampusLibraryMainAllFriend;


    @Override
    public void initFriendsList() {
        // The friend grid neither takes focus nor is enabled, and it lays out six items per row.
        // For example, 14 friends fill two full rows plus two items of a third.
        rcvCampusLibraryMainFriends.setFocusable(false);
        rcvCampusLibraryMainFriends.setEnabled(false);
        rcvCampusLibraryMainFriends.setLayoutManager(new GridLayoutManager(getActivity(), 6));
    }

    // 学校地址 布局
    @BindView(R.id.cl_campus_library_main_school_location)
    ConstraintLayout clCampusLibraryMainSchoolLocation;
    //学校地址
    @BindView(R.id.rcv_campus_library_main_school_locations)
    RecyclerView rcvCampusLibraryMainSchoolLocations;
    //学校地址标题
    @BindView(R.id.tv_campus_library_main_school_location_title)
    TextView tvCampusLibraryMainSchoolLocationTitle;

    @Override
    public void initSchoolLocations() {
        rcvCampusLibraryMainSchoolLocations.setFocusable(false);
        rcvCampusLibraryMainSchoolLocations.setEnabled(false);
        rcvCampusLibraryMainSchoolLocations.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    /**
     * 初始化学校简介数据
     *
     * @param universityDsc  学校简介
     * @param universityName 学校名称
     * @param universityLogo 学校logo
     */
    @Override
    public void initSchoolDesc(String universityDsc, String universityName, String universityLogo) {
        showRootLayoutStatus(1);
        schoolName = universityName;
        schoolIcon = universityLogo;
        // An empty or null description hides the whole introduction block, but the text below is
        // still set from the formatted empty value.
        if (TextUtils.isEmpty(universityDsc)) {//简介不展示
            clCampusLibraryMainSchoolDescTitle.setVisibility(View.GONE);
        }
        // This is skipped when the description view field is null, so the measuring listener is
        // only attached to a bound view.
        if (tvCampusLibraryMainSchoolDesc != null) { //设置简介

            tvCampusLibraryMainSchoolDesc.setText(StringUtils.instance().formartEmptyString(universityDsc));
            // The line count is only known after layout, so it is read in a one-shot pre-draw
            // callback rather than right after setText.
            ViewTreeObserver vto = tvCampusLibraryMainSchoolDesc.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // This is measured before the five-line cap below is applied, so it counts
                    // every line of the text.
                    lineCount = tvCampusLibraryMainSchoolDesc.getLineCount();
                    // 5 lines or fewer hides the toggle. With more than 5 lines the toggle shows
                    // and the text is capped at 5, the same value the collapse branch restores.
                    if (lineCount <= 5) { // 不允许展开
                        tvCampusLibraryMainSchoolDescLookAll.setVisibility(View.GONE);
                    } else {  // 允许展开
                        tvCampusLibraryMainSchoolDescLookAll.setVisibility(View.VISIBLE);
                        tvCampusLibraryMainSchoolDesc.setMaxLines(5);
                    }
                    // The listener removes itself, so the check runs once per initSchoolDesc call.
                    // Returning false cancels this frame, so the next one draws with the new max
                    // lines and toggle visibility.
                    tvCampusLibraryMainSchoolDesc.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    // 学校开设 布局
    @BindView(R.id.cl_campus_library_main_school_major)
    ConstraintLayout clCampusLibraryMainSchoolMajor;
    //学校开设标题
    @BindView(R.id.tv_campus_library_main_school_major_title)
    TextView tvCampusLibraryMainSchoolMajorTitle;
    // 热门专业列表
    @BindView(R.id.rcv_campus_library_main_school_majors)
    RecyclerView rcvCampusLibraryMainSchoolMajors;
    // 学校全部专业
    @BindView(R.id.tv_campus_library_main_school_all_major)
    TextView tvCampusLibraryMainSchoolAllMajor;
    //学校全部专业名
    @BindView(R.id.tv_campus_library_main_school_all_majors_name)
    TextView tvCampusLibraryMainSchoolAllMajorsName;

    @Override
    public void initSchoolMajors() {
        rcvCampusLibraryMainSchoolMajors.setFocusable(false);
        rcvCampusLibraryMainSchoolMajors.setEnabled(false);
        rcvCampusLibraryMainSchoolMajors.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initHotMajorData2View(HotMajorListBean hotMajorListBean) {
        // With no hot majors, the hot-major block is hidden and the all-major row is forced
        // visible. With data, the row keeps whatever visibility it already has.
        if (ListUtils.isEmpty(hotMajorListBean.hotList)) { //如果数据为空大专业标签不显示
            clCampusLibraryMainSchoolMajor.setVisibility(View.GONE);
            llCampusLibraryMainSchoolAllMajor.setVisibility(View.VISIBLE);
            return;
        }
        CampusLibraryMainSchoolMajorsAdapter campusLibraryMainSchoolMajorsAdapter = new CampusLibraryMainSchoolMajorsAdapter(getActivity());
        rcvCampusLibraryMainSchoolMajors.setAdapter(campusLibraryMainSchoolMajorsAdapter);
        campusLibraryMainSchoolMajorsAdapter.setData(hotMajorListBean.hotList);
        // A tapped major opens its details with majorId, universityId and majorName; pageId is not
        // passed.
        campusLibraryMainSchoolMajorsAdapter.setOnItemClickListener((majorInfoBean, position, type) -> {
            Bundle bundle = new Bundle();
            bundle.putLong("majorId", majorInfoBean.majorId);
            bundle.putLong("universityId", universityId);
            bundle.putString("majorName", majorInfoBean.majorName);
            intent2Activity(CampusLibraryMajorDetailsActivity.class, bundle);
        });
    }


    @Override
    public void initFriendCount(int schoolMateCount) {
        // The count is wrapped in a font tag colored from R.color.c_2979FF and followed by fixed
        // text. For example, 37 renders as a colored 37 followed by the rest in the default color.
        Spanned spanned = Html.fromHtml("<font color='" + getResources().getColor(R.color.c_2979FF) + "'>" + schoolMateCount + "</font>" + "位用户来自这所学校");
        tvCampusLibraryMainFriendTip.setText(spanned);
    }

    /**
     * 初始化学校好友列表和学校地址
     *
     * @param friendsInfo   好友列表
     * @param locationInfo  学校地址
     * @param majorCount 开设专业数量
     */
    @Override
    public void initFriendListAndSchoolList(PageUnivDetailBean.FriendsInfoBean friendsInfo, PageUnivDetailBean.LocationInfoBean locationInfo, int majorCount) {
        // An empty friend list hides only the friend section container. The adapter is still
        // created and given the list.
        if (ListUtils.isEmpty(friendsInfo.friendList)) {
            // 列表为空 ，隐藏HeadLayout，去空
            clCampusLibraryMainFriend.setVisibility(View.GONE);
        }
        CampusLibraryMainFriendAdapter campusLibraryMainFriendAdapter = new CampusLibraryMainFriendAdapter(getActivity());
        rcvCampusLibraryMainFriends.setAdapter(campusLibraryMainFriendAdapter);
        campusLibraryMainFriendAdapter.setData(friendsInfo.friendList);
        // A tapped friend without userInfo opens the profile by id alone.
        campusLibraryMainFriendAdapter.setOnItemClickListener((friendListBean, position, type) -> PersonalActivity.startPersonalActivity(getActivity(), friendListBean.userId,
                friendListBean.userInfo == null ? null : friendListBean.userInfo.nickName, friendListBean.userInfo == null ? null : friendListBean.userInfo.headUrl));
        //设置学校地址
        if (ListUtils.isEmpty(locationInfo.locationList)) {
            clCampusLibraryMainSchoolLocation.setVisibility(View.GONE);
        }
        // As with friends, an empty location list hides its section, but the adapter is still
        // attached with that list.
        CampusLibraryMainSchoolLocationsAdapter campusLibraryMainSchoolLocationsAdapter = new CampusLibraryMainSchoolLocationsAdapter(getActivity());
        rcvCampusLibraryMainSchoolLocations.setAdapter(campusLibraryMainSchoolLocationsAdapter);
        campusLibraryMainSchoolLocationsAdapter.setData(locationInfo.locationList);
        campusLibraryMainSchoolLocationsAdapter.setOnItemClickListener((locationListBean, position, type) -> {
        });
        // The all-majors label is built with majorCount colored the same way. For example, 48
        // gives 查看全部, then a colored 48, then 个开设专业.
        Spanned nameContent = Html.fromHtml("查看全部" + "<font color='" + getResources().getColor(R.color.c_2979FF) + "'>" + majorCount + "</font>" + "个开设专业");
        tvCampusLibraryMainSchoolAllMajorsName.setText(nameContent);
    }
}
