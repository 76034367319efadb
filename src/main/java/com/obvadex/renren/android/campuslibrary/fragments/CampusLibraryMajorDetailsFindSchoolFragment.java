/*
 * Loads a paged list of schools for one major and university into a YRecyclerView, and opens a
 * school's main screen when a row is tapped. The first request is sent when the fragment becomes
 * visible. The first reply creates the adapter, attaches the listeners and replaces the list. Each
 * load-more raises pageIndex and asks the presenter for the next page, and each later reply is
 * appended. The adapter field is shared by all of these methods and doubles as the marker that the
 * first reply has arrived.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMajorDetailsFindSchoolListAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseUniversityListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsFindSchoolView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMajorDetailsFindSchoolPresenter;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.utils.BIUtils;

/**
 * @Description: 查学校
 */
public class CampusLibraryMajorDetailsFindSchoolFragment extends BaseFragment<CampusLibraryMajorDetailsFindSchoolPresenter> implements ICampusLibraryMajorDetailsFindSchoolView, YRecyclerView.OnRefreshAndLoadMoreListener, BaseRecycleViewAdapter.OnItemClickListener<ResponseUniversityListBean.UniversityListBean> {
    /**
     * Read from the arguments in initData and passed unchanged into every list request; both stay
     * 0 if no bundle is given.
     */
    private long majorId;
    private long universityId;
    @BindView(R.id.rcv_campus_library_major_details_find_school_list)
    YRecyclerView rcvCampusLibraryMajorDetailsFindSchoolList;
    /**
     * 1-based page number. It starts at 1 and onLoadMore raises it before each request, so the
     * second request asks for page 2; nothing in this class lowers it.
     */
    private int pageIndex = 1;
    /**
     * Stays null until the first list reply arrives, so onFragmentVisibleChange can tell whether
     * data has loaded.
     */
    private CampusLibraryMajorDetailsFindSchoolListAdapter mCampusLibraryMajorDetailsFindSchoolListAdapter;

    /**
     * The keys written here must match the ones initData reads, or the ids fall back to 0.
     */
    public static CampusLibraryMajorDetailsFindSchoolFragment newInstance(long majorId, long universityId) {
        Bundle args = new Bundle();
        args.putLong("majorId", majorId);
        args.putLong("universityId", universityId);
        CampusLibraryMajorDetailsFindSchoolFragment fragment = new CampusLibraryMajorDetailsFindSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CampusLibraryMajorDetailsFindSchoolPresenter createPresenter() {
        // Hands the presenter the activity, this fragment as its view and the tag from initTag().
        return new CampusLibraryMajorDetailsFindSchoolPresenter(getActivity(), this,initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            majorId = bundle.getLong("majorId", 0);
            universityId = bundle.getLong("universityId", 0);
        }
        // Reports an event through BIUtils each time initData runs.
        BIUtils.onEvent(getActivity(), "rr_app_school");
        initSchoolList();
    }
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        isFirstInit = true;
        // Once the first reply has created the adapter, later visibility changes send no request
        // and keep the loaded rows.
        if(isVisible && mCampusLibraryMajorDetailsFindSchoolListAdapter == null){
            // When the fragment becomes visible before any reply has arrived, this requests the
            // page at the current pageIndex.
            getPresenter().getUniversityList(majorId, universityId, pageIndex);
        }
    }
    @Override
    public int getContentLayout() {
        return R.layout.fragment_campus_library_major_details_find_school;
    }

    /**
     * Forwards to the base class so the presenter can switch the root layout status.
     */
    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @Override
    public void initSchoolList() {
        // The adapter and the refresh/load-more listener are attached later, in
        // initResponseUniversityListData2View, after the first reply arrives.
        rcvCampusLibraryMajorDetailsFindSchoolList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initResponseUniversityListData2View(ResponseUniversityListBean responseUniversityListBean) {
        // The listeners are wired here only once. Pull-to-refresh is turned off, so growing the
        // list happens only through load-more.
        if (mCampusLibraryMajorDetailsFindSchoolListAdapter == null) {
            mCampusLibraryMajorDetailsFindSchoolListAdapter = new CampusLibraryMajorDetailsFindSchoolListAdapter(getActivity());
            rcvCampusLibraryMajorDetailsFindSchoolList.setRefreshAndLoadMoreListener(this);
            rcvCampusLibraryMajorDetailsFindSchoolList.setRefreshEnabled(false);
            rcvCampusLibraryMajorDetailsFindSchoolList.setAdapter(mCampusLibraryMajorDetailsFindSchoolListAdapter);
            mCampusLibraryMajorDetailsFindSchoolListAdapter.setOnItemClickListener(this);
        }
        // Status 1 is set on every reply, and only an empty first page then switches it to status
        // 2.
        showLayoutStatus(1);
        // The row count before this reply decides the action: with 0 rows the reply replaces the
        // list, otherwise it is appended. For example, a first page of 20 schools is set, and page
        // 2 is then added after it. An empty first page leaves the count at 0, so the next reply
        // is also set rather than appended.
        int count = mCampusLibraryMajorDetailsFindSchoolListAdapter.getItemCount();
        if (count == 0) {
            if (ListUtils.isEmpty(responseUniversityListBean.universityList)) {
                showLayoutStatus(2);
            }
            mCampusLibraryMajorDetailsFindSchoolListAdapter.setData(responseUniversityListBean.universityList);
        } else {
            mCampusLibraryMajorDetailsFindSchoolListAdapter.addData(responseUniversityListBean.universityList);
            // Called only on the append path, after the new rows are added.
            rcvCampusLibraryMajorDetailsFindSchoolList.reSetStatus();
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getPresenter().getUniversityList(majorId, universityId, pageIndex);
    }

    @Override
    public void onItemClick(ResponseUniversityListBean.UniversityListBean universityListBean, int position, int type) {
        CampusLibraryMainActivity.show(getActivity(), universityListBean.pageId, universityListBean.universityId);
    }

}
