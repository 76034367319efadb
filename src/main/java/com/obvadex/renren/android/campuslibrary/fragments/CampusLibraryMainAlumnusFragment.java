/*
 * Shows three alumni lists for one university (same enrollment year, same major, and people the
 * user may know), each filled by its own paged presenter request identified by type 1, 2 or 3.
 * When the fragment becomes visible it configures the three RecyclerViews and requests the current
 * page of each list. Results come back through initResponseAlumnusBeanData2View, which routes them
 * by type to a per-list binder. Each binder creates its adapter and click listener the first time,
 * updates the look-all button and the section's visibility, and records whether its list was empty
 * in a flag that the other two binders also read. Change-batch clicks advance one list's page
 * counter and refetch only that list, while look-all clicks open the full list screen with the
 * same type number.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainAlumnusAllFriendListActivity;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainAlumnusAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainAlumnusPresenterView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainAlumnusPresenter;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.BIUtils;

/**
 * description：我的校友fragment
 */
public class CampusLibraryMainAlumnusFragment extends BaseFragment<CampusLibraryMainAlumnusPresenter> implements ICampusLibraryMainAlumnusPresenterView {
    /**
     * Views for the same-year section: the container hidden when the list is empty, the title, the
     * change-batch button, the list and the look-all button. The same-major and may-know sections
     * below repeat this set.
     */
    @BindView(R.id.ll_campus_library_main_alumnus)
    LinearLayout llCampusLibraryMainAlumnus;
    @BindView(R.id.tv_campus_library_main_alumnus_title)
    TextView tvCampusLibraryMainAlumnusTitle;
    @BindView(R.id.tv_campus_library_main_alumnus_change_batches)
    TextView tvCampusLibraryMainAlumnusChangeBatches;
    @BindView(R.id.rcv_campus_library_main_alumnus_same_session_list)
    RecyclerView rcvCampusLibraryMainAlumnusSameSessionList;
    @BindView(R.id.tv_campus_library_main_alumnus_same_session_list_look_all)
    TextView tvCampusLibraryMainAlumnusSameSessionListLookAll;

    @BindView(R.id.ll_campus_library_main_alumnus_same_major)
    LinearLayout llCampusLibraryMainAlumnusSameMajor;
    @BindView(R.id.tv_campus_library_main_alumnus_same_major_title)
    TextView tvCampusLibraryMainAlumnusSameMajorTitle;
    @BindView(R.id.tv_campus_library_main_alumnus_same_major_title_change_batches)
    TextView tvCampusLibraryMainAlumnusSameMajorTitleChangeBatches;
    @BindView(R.id.rcv_campus_library_main_alumnus_same_major_list)
    RecyclerView rcvCampusLibraryMainAlumnusSameMajorList;
    @BindView(R.id.tv_campus_library_main_alumnus_same_major_list_look_all)
    TextView tvCampusLibraryMainAlumnusSameMajorListLookAll;

    @BindView(R.id.ll_campus_library_main_alumnus_may_know)
    LinearLayout llCampusLibraryMainAlumnusMayKnow;
    @BindView(R.id.tv_campus_library_main_alumnus_may_know_title)
    TextView tvCampusLibraryMainAlumnusMayKnowTitle;
    @BindView(R.id.tv_campus_library_main_alumnus_may_know_change_batches)
    TextView tvCampusLibraryMainAlumnusMayKnowChangeBatches;
    @BindView(R.id.rcv_campus_library_main_alumnus_may_know_list)
    RecyclerView rcvCampusLibraryMainAlumnusMayKnowList;
    @BindView(R.id.tv_campus_library_main_alumnus_may_know_list_look_all)
    TextView tvCampusLibraryMainAlumnusMayKnowListLookAll;

    /**
     * One adapter per section, created on the first result for that section and reused afterwards,
     * so each click listener is attached only once.
     */
    private CampusLibraryMainAlumnusAdapter mCampusLibraryMainAlumnusAdapter1;
    private CampusLibraryMainAlumnusAdapter mCampusLibraryMainAlumnusAdapter2;
    private CampusLibraryMainAlumnusAdapter mCampusLibraryMainAlumnusAdapter3;

    /**
     * Both ids are copied into every look-all Bundle, and universityId is also sent with every
     * list request.
     */
    private long pageId;
    private long universityId;
    /**
     * Page counters per section start at 1 and are only ever incremented, by the change-batch
     * buttons. Nothing here resets them, so a later visibility change refetches the current batch,
     * not the first one.
     */
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;
    /**
     * Enrollment year, sent only with the type 1 request; the other two requests send -1. It stays
     * 1 until setEnrollYear replaces it.
     */
    private int year = 1;
    /** 各列表是否为空 */
    private boolean isFirstEmpty;
    /**
     * All three flags start false, so an empty list triggers status 2 only after the other two
     * sections have also reported empty. For example, if the type 1 result arrives empty first,
     * its flag is set but nothing else changes until types 2 and 3 also arrive empty.
     */
    private boolean isSecondEmpty;
    private boolean isThirdEmpty;

    /**
     * Stores both ids in the arguments bundle under the same keys that initData reads from saved
     * state.
     */
    public static CampusLibraryMainAlumnusFragment newInstance(long pageId,long universityId) {
        Bundle bundle = new Bundle();
        bundle.putLong("pageId",pageId);
        bundle.putLong("universityId",universityId);
        CampusLibraryMainAlumnusFragment fragment = new CampusLibraryMainAlumnusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 实例化 Presenter
     *
     * @return P
     */
    @Override
    protected CampusLibraryMainAlumnusPresenter createPresenter() {
        // Passes this fragment as the view, so the presenter hands results back through the
        // interface methods below.
        return new CampusLibraryMainAlumnusPresenter(getActivity(), this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The ids are read only when a saved-state bundle exists, with 0 as the fallback for a
        // missing key. With null they keep their current field values.
        if (savedInstanceState != null) {
            pageId = savedInstanceState.getLong("pageId",0);
            universityId = savedInstanceState.getLong("universityId",0);
        }

        //我的校友埋点
        BIUtils.onEvent(getActivity(), "rr_app_schoolmate");
    }

    /**
     * 可见时加载数据
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        isFirstInit = true;
        if (isVisible) {
            //初始化各个列表
            initSameSessionList();
            initSameMajorList();
            initMayKnowList();

            // 同届、同专业、可能认识的人列表
            getPresenter().getMajorUserList(1, universityId, page1, year);
            getPresenter().getMajorUserList(2, universityId, page2, -1);
            getPresenter().getMajorUserList(3, universityId, page3, -1);
        }
    }

    /**
     * 加载布局
     *
     * @return R.layout**
     */
    @Override
    public int getContentLayout() {
        return R.layout.fragment_campus_library_main_alumnus;
    }

    @Override
    public void showRootLayoutStatus(int flag) {
        showLayoutStatus(flag);
    }


    /**
     * Change-batch buttons refetch only their own section with the next page. Look-all buttons log
     * an event and open the full list for the matching type.
     */
    @OnClick({R.id.tv_campus_library_main_alumnus_change_batches, R.id.tv_campus_library_main_alumnus_same_session_list_look_all,
            R.id.tv_campus_library_main_alumnus_same_major_title_change_batches,
            R.id.tv_campus_library_main_alumnus_same_major_list_look_all,
            R.id.tv_campus_library_main_alumnus_may_know_change_batches,
            R.id.tv_campus_library_main_alumnus_may_know_list_look_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //同学会换一批
            case R.id.tv_campus_library_main_alumnus_change_batches:
                // Example: the first click moves page1 from 1 to 2 and calls getMajorUserList(1,
                // universityId, 2, year), and the result reaches initSameSessionListData2View,
                // which passes the new list to setData.
                page1 ++ ;
                //同学会列表
                getPresenter().getMajorUserList(1, universityId, page1, year);
                break;
            //同学会查看全部
            case R.id.tv_campus_library_main_alumnus_same_session_list_look_all:
                //同届同学查看全部埋点
                BIUtils.onEvent(getActivity(), "rr_app_schoolmate_all");
                // The same event name is logged for all three look-all buttons; only the type
                // passed here tells them apart.
                startCampusLibraryMainAlumnusAllFriendListActivity(1);
                break;
            //同专业换一批
            case R.id.tv_campus_library_main_alumnus_same_major_title_change_batches:
                // The same-major and may-know batches send -1 in place of the year.
                page2 ++ ;
                //同专业列表
                getPresenter().getMajorUserList(2, universityId, page2, -1);
                break;
            //同专业查看全部
            case R.id.tv_campus_library_main_alumnus_same_major_list_look_all:
                //同专业查看全部埋点
                BIUtils.onEvent(getActivity(), "rr_app_schoolmate_all");
                startCampusLibraryMainAlumnusAllFriendListActivity(2);
                break;
            //可能认识的换一批
            case R.id.tv_campus_library_main_alumnus_may_know_change_batches:
                page3 ++ ;
                //可能认识的人的列表
                getPresenter().getMajorUserList(3, universityId, page3, -1);
                break;
            //可能认识的查看全部
            case R.id.tv_campus_library_main_alumnus_may_know_list_look_all:
                //可能认识的人查看全部埋点
                BIUtils.onEvent(getActivity(), "rr_app_schoolmate_all");
                startCampusLibraryMainAlumnusAllFriendListActivity(3);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化同届校友列表
     */
    @Override
    public void initSameSessionList() {

        // Focus and enabled state are turned off on the RecyclerView itself. setHasFixedSize tells
        // RecyclerView that adapter changes do not alter its own size.
        rcvCampusLibraryMainAlumnusSameSessionList.setFocusable(false);
        rcvCampusLibraryMainAlumnusSameSessionList.setEnabled(false);
        rcvCampusLibraryMainAlumnusSameSessionList.setHasFixedSize(true);
        rcvCampusLibraryMainAlumnusSameSessionList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 同学会列表数据处理到view
     */
    @Override
    public void initSameSessionListData2View(ResponseAlumnusBean mResponseAlumnusBean) {
        // Status 1 is set on every result before the empty check. Status 2 is therefore the last
        // status set only when this list is empty and the other two flags are already set.
        showRootLayoutStatus(1);

        // Built once. The anonymous listener refers to this adapter field, so later results keep
        // using the same listener and adapter.
        if (mCampusLibraryMainAlumnusAdapter1 == null) {
            mCampusLibraryMainAlumnusAdapter1 = new CampusLibraryMainAlumnusAdapter(getActivity());
            rcvCampusLibraryMainAlumnusSameSessionList.setAdapter(mCampusLibraryMainAlumnusAdapter1);
            mCampusLibraryMainAlumnusAdapter1.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ResponseAlumnusBean.SchoolMateListBean>() {
                @Override
                public void onItemClick(ResponseAlumnusBean.SchoolMateListBean o, int position, int type) {
                    // Type 0 opens the profile, passing null name and avatar when userInfo is
                    // missing. Type 1 sends a friend request with the item position and this
                    // adapter. Type 2 has no branch in this list, unlike the other two, so it does
                    // nothing here.
                    if (type == 0) {
                        //跳转到校友个人主页
                        PersonalActivity.startPersonalActivity(getActivity(), o.userId,
                                o.userInfo == null ? null : o.userInfo.nickName, o.userInfo == null ? null : o.userInfo.headUrl);
                    } else if (type == 1) {
                        //点加为好友
                        //同届同学-点加为好友埋点
                        BIUtils.onEvent(getActivity(), "rr_app_schoolmate_sameterm");
                        // All three lists send the same greeting and source string; only the
                        // analytics event differs.
                        getPresenter().campusLibraryAddFriendRequest(o.userId, "请求加为好友", "3G_ANDROID_SAMESCHOOLMATE", position, mCampusLibraryMainAlumnusAdapter1);
                    }
                }
            });
        }
        // The section number is reapplied on every result, 1 for this list.
        mCampusLibraryMainAlumnusAdapter1.setType(1);
        mCampusLibraryMainAlumnusAdapter1.setData(mResponseAlumnusBean.schoolMateList);

        //查看全部xx校友
        tvCampusLibraryMainAlumnusSameSessionListLookAll.setText("查看全部" + mResponseAlumnusBean.schoolMateCount + "位校友");
        // The button is shown first and then hidden when the count is 5 or less. A count of 6
        // shows 查看全部6位校友, while a count of 5 or 0 hides the button.
        tvCampusLibraryMainAlumnusSameSessionListLookAll.setVisibility(View.VISIBLE);
        if (mResponseAlumnusBean.schoolMateCount <= 5) {
            //不超过5个不显示查看全部按钮
            tvCampusLibraryMainAlumnusSameSessionListLookAll.setVisibility(View.GONE);
        }

        // Emptiness is judged from the returned list, not from schoolMateCount, so the section
        // hides even if the count field is positive.
        if (ListUtils.isEmpty(mResponseAlumnusBean.schoolMateList)) {
            llCampusLibraryMainAlumnus.setVisibility(View.GONE);
            isFirstEmpty = true;
            // 三个列表的数据源都为空时，显示校友数据为空
            if (isSecondEmpty && isThirdEmpty) {
                showRootLayoutStatus(2);
            }
        } else {
            llCampusLibraryMainAlumnus.setVisibility(View.VISIBLE);
            // Clearing the flag lets a later non-empty batch cancel an earlier empty result for
            // this section, so the all-empty check no longer passes.
            isFirstEmpty = false;
        }
    }

    /***
     * 初始化同专业列表
     */
    @Override
    public void initSameMajorList() {

        rcvCampusLibraryMainAlumnusSameMajorList.setFocusable(false);
        rcvCampusLibraryMainAlumnusSameMajorList.setEnabled(false);
        rcvCampusLibraryMainAlumnusSameMajorList.setHasFixedSize(true);
        rcvCampusLibraryMainAlumnusSameMajorList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 同专业列表数据处理到view
     */
    @Override
    public void initSameMajorListData2View(ResponseAlumnusBean mResponseAlumnusBean) {
        // Same steps as the same-year binder, using adapter 2, section type 2, and the first and
        // third empty flags.
        showRootLayoutStatus(1);

        if (mCampusLibraryMainAlumnusAdapter2 == null) {
            mCampusLibraryMainAlumnusAdapter2 = new CampusLibraryMainAlumnusAdapter(getActivity());
            rcvCampusLibraryMainAlumnusSameMajorList.setAdapter(mCampusLibraryMainAlumnusAdapter2);
            mCampusLibraryMainAlumnusAdapter2.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ResponseAlumnusBean.SchoolMateListBean>() {
                @Override
                public void onItemClick(ResponseAlumnusBean.SchoolMateListBean o, int position, int type) {
                    if (type == 0) {
                        //跳转到校友个人主页
                        PersonalActivity.startPersonalActivity(getActivity(), o.userId,
                                o.userInfo == null ? null : o.userInfo.nickName, o.userInfo == null ? null : o.userInfo.headUrl);
                    } else if (type == 1) {
                        //点加为好友
                        //同专业-点加为好友埋点
                        BIUtils.onEvent(getActivity(), "rr_app_schoolmate_samemajor");
                        // Position and adapter go to the presenter so the request can be tied to
                        // this row of the same-major list.
                        getPresenter().campusLibraryAddFriendRequest(o.userId, "请求加为好友", "3G_ANDROID_SAMESCHOOLMATE", position, mCampusLibraryMainAlumnusAdapter2);
                    } else if (type == 2) {
                        //跳转和校友聊天界面
                        if (o.userInfo != null) {
                            ChatContentFragment.show(getActivity(), o.userId, o.userInfo.nickName, MessageSource.SINGLE);
                        }
                    }
                }
            });
        }
        // Section type 2 is set on every result, after the adapter is created or reused.
        mCampusLibraryMainAlumnusAdapter2.setType(2);
        mCampusLibraryMainAlumnusAdapter2.setData(mResponseAlumnusBean.schoolMateList);

        //查看全部xx校友
        tvCampusLibraryMainAlumnusSameMajorListLookAll.setText("查看全部" + mResponseAlumnusBean.schoolMateCount + "位校友");
        tvCampusLibraryMainAlumnusSameMajorListLookAll.setVisibility(View.VISIBLE);
        if (mResponseAlumnusBean.schoolMateCount <= 5) {
            //不超过5个不显示查看全部按钮
            tvCampusLibraryMainAlumnusSameMajorListLookAll.setVisibility(View.GONE);
        }

        // An empty same-major list hides only this section; the other sections keep whatever
        // visibility their own results gave them.
        if (ListUtils.isEmpty(mResponseAlumnusBean.schoolMateList)) {
            llCampusLibraryMainAlumnusSameMajor.setVisibility(View.GONE);
            isSecondEmpty = true;
            // 三个列表的数据源都为空时，显示校友数据为空
            if (isFirstEmpty && isThirdEmpty) {
                showRootLayoutStatus(2);
            }
        } else {
            llCampusLibraryMainAlumnusSameMajor.setVisibility(View.VISIBLE);
            isSecondEmpty = false;
        }
    }

    /**
     * 初始化可能认识列表
     */
    @Override
    public void initMayKnowList() {
        rcvCampusLibraryMainAlumnusMayKnowList.setFocusable(false);
        rcvCampusLibraryMainAlumnusMayKnowList.setEnabled(false);
        rcvCampusLibraryMainAlumnusMayKnowList.setHasFixedSize(true);
        rcvCampusLibraryMainAlumnusMayKnowList.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * 可能认识列表数据处理到view
     */
    @Override
    public void initMayKnowListData2View(ResponseAlumnusBean mResponseAlumnusBean) {
        // Same steps as the other two binders, using adapter 3, section type 3, and the first and
        // second empty flags.
        showRootLayoutStatus(1);
        if (mCampusLibraryMainAlumnusAdapter3 == null) {
            mCampusLibraryMainAlumnusAdapter3 = new CampusLibraryMainAlumnusAdapter(getActivity());
            rcvCampusLibraryMainAlumnusMayKnowList.setAdapter(mCampusLibraryMainAlumnusAdapter3);
            mCampusLibraryMainAlumnusAdapter3.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ResponseAlumnusBean.SchoolMateListBean>() {
                @Override
                public void onItemClick(ResponseAlumnusBean.SchoolMateListBean o, int position, int type) {
                    if (type == 0) {
                        //跳转到校友个人主页
                        PersonalActivity.startPersonalActivity(getActivity(), o.userId,
                                o.userInfo == null ? null : o.userInfo.nickName, o.userInfo == null ? null : o.userInfo.headUrl);
                    } else if (type == 1) {

                        //可能认识的人列表中点加为好友埋点
                        BIUtils.onEvent(getActivity(), "rr_app_schoolmate_possible");

                        //点加为好友
                        getPresenter().campusLibraryAddFriendRequest(o.userId, "请求加为好友", "3G_ANDROID_SAMESCHOOLMATE", position, mCampusLibraryMainAlumnusAdapter3);
                    } else if (type == 2) {
                        //跳转和校友聊天界面
                        if (o.userInfo != null) {
                            // Opens a one-to-one chat using the same userId and nickname that the
                            // profile branch uses.
                            ChatContentFragment.show(getActivity(), o.userId, o.userInfo.nickName, MessageSource.SINGLE);
                        }
                    }
                }
            });
        }
        // Section type 3 marks this adapter as the may-know list.
        mCampusLibraryMainAlumnusAdapter3.setType(3);
        mCampusLibraryMainAlumnusAdapter3.setData(mResponseAlumnusBean.schoolMateList);

        //查看全部xx校友
        tvCampusLibraryMainAlumnusMayKnowListLookAll.setText("查看全部" + mResponseAlumnusBean.schoolMateCount + "位校友");
        tvCampusLibraryMainAlumnusMayKnowListLookAll.setVisibility(View.VISIBLE);
        if (mResponseAlumnusBean.schoolMateCount <= 5) {
            //不超过5个不显示查看全部按钮
            tvCampusLibraryMainAlumnusMayKnowListLookAll.setVisibility(View.GONE);
        }

        // Once this flag is set along with the other two, status 2 replaces the status 1 set at
        // the top of this method.
        if (ListUtils.isEmpty(mResponseAlumnusBean.schoolMateList)) {
            llCampusLibraryMainAlumnusMayKnow.setVisibility(View.GONE);
            isThirdEmpty = true;
            // 三个列表的数据源都为空时，显示校友数据为空
            if (isFirstEmpty && isSecondEmpty) {
                showRootLayoutStatus(2);
            }
        } else {
            llCampusLibraryMainAlumnusMayKnow.setVisibility(View.VISIBLE);
            isThirdEmpty = false;
        }
    }

    /**
     * 数据处理到view
     */
    @Override
    public void initResponseAlumnusBeanData2View(ResponseAlumnusBean mResponseAlumnusBean, int type) {
        // Routes a presenter result by request type; any type other than 1, 2 or 3 is dropped
        // without changing the view.
        if (type == 1) {
            initSameSessionListData2View(mResponseAlumnusBean);
        } else if (type == 2) {
            initSameMajorListData2View(mResponseAlumnusBean);
        } else if (type == 3) {
            initMayKnowListData2View(mResponseAlumnusBean);
        }
    }

    /**
     * 跳转到所有好友列表页
     */

    @Override
    public void startCampusLibraryMainAlumnusAllFriendListActivity(int type) {
        // The full list screen receives the same pageId and universityId plus the section type,
        // but not the year or the current page counters.
        Bundle mBundle = new Bundle();
        mBundle.putLong("pageId",pageId);
        mBundle.putLong("universityId",universityId);
        mBundle.putInt("type", type);
        intent2Activity(CampusLibraryMainAlumnusAllFriendListActivity.class, mBundle);
    }

    /**
     * Only affects later type 1 requests and does not fetch anything itself. The new year is used
     * on the next visible change or same-year change-batch click.
     */
    public void setEnrollYear(int year){
        this.year = year;
    }
}
