/*
 * Shows the majors of one university as a single flat list and opens a major's details page on
 * tap. newInstance stores position, pageId and universityId as arguments, and initData reads those
 * keys back and installs the list's layout manager. Each visible change asks the presenter for the
 * list, and the presenter's reply reaches initResponseMajorListData2View, which builds a fresh
 * adapter.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMajorDetailsActivity;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMajorListAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorListView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMajorListPresenter;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CampusLibraryMajorListFragment
    extends BaseFragment<CampusLibraryMajorListPresenter>
    implements ICampusLibraryMajorListView,
        BaseRecycleViewAdapter.OnItemClickListener<ResponseMajorListBean.MajorListBean> {
  @BindView(R.id.rcv_campus_library_school_majors)
  RecyclerView rcvCampusLibrarySchoolMajors;

  /**
   * mPosition and universityId are the two values sent with every list request; all three fields
   * stay 0 when initData gets no bundle, and missing keys also read as 0.
   */
  private int mPosition;
  private long universityId;
  private long pageId;

  @Override
  protected CampusLibraryMajorListPresenter createPresenter() {
    return new CampusLibraryMajorListPresenter(getActivity(), this, initTag());
  }

  public static CampusLibraryMajorListFragment newInstance(
      int position, long pageId, long universityId) {
    Bundle mBundle = new Bundle();
    mBundle.putLong("pageId", pageId);
    mBundle.putLong("universityId", universityId);
    mBundle.putInt("position", position);
    CampusLibraryMajorListFragment mInstance = new CampusLibraryMajorListFragment();
    mInstance.setArguments(mBundle);
    return mInstance;
  }

  @Override
  protected void onFragmentVisibleChange(boolean isVisible) {
    super.onFragmentVisibleChange(isVisible);
    isFirstInit = true;
    if (isVisible) {
      // The list is requested again on every change to visible, not only the first, and each reply
      // replaces the adapter.
      getPresenter().getMajorList(mPosition, universityId);
    }
  }

  @Override
  public void initData(Bundle savedInfoBundle) {
    if (savedInfoBundle != null) {
      pageId = savedInfoBundle.getLong("pageId", 0);
      universityId = savedInfoBundle.getLong("universityId", 0);
      mPosition = savedInfoBundle.getInt("position", 0);
    }
    initCampusLibraryMajorList();
  }

  @Override
  public int getContentLayout() {
    return R.layout.fragment_campus_library_major_list;
  }

  @Override
  public void showRootLayoutStatus(int showStatus) {
    showLayoutStatus(showStatus);
  }

  @Override
  public void initCampusLibraryMajorList() {
    // Only the layout manager is set here; the adapter is attached once data arrives.
    rcvCampusLibrarySchoolMajors.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  @Override
  public void initResponseMajorListData2View(ResponseMajorListBean responseMajorListBean) {
    // Status 1 is shown first and switched to status 2 only when ListUtils reports the outer group
    // list empty.
    showRootLayoutStatus(1);
    if (ListUtils.isEmpty(responseMajorListBean.majorList)) {
      showRootLayoutStatus(2);
      return;
    }
    // Groups are flattened in order into one list, skipping groups with no inner majors; for
    // example groups holding 3, 0 and 2 majors give 5 rows.
    List<ResponseMajorListBean.MajorListBean> majorList = new ArrayList<>();
    for (ResponseMajorListBean.MajorListBean majorListBean : responseMajorListBean.majorList) {
      if (!ListUtils.isEmpty(majorListBean.majorList)) {
        majorList.addAll(majorListBean.majorList);
      }
    }
    // A new adapter is created for each response, so earlier rows are never merged with new ones.
    CampusLibraryMajorListAdapter campusLibraryMajorListAdapter =
        new CampusLibraryMajorListAdapter(getActivity());
    rcvCampusLibrarySchoolMajors.setAdapter(campusLibraryMajorListAdapter);
    campusLibraryMajorListAdapter.setOnItemClickListener(this);
    campusLibraryMajorListAdapter.setData(majorList);
  }

  @Override
  public void onItemClick(
      ResponseMajorListBean.MajorListBean majorListBean, int position, int itemClickStatus) {
    Bundle bundle = new Bundle();
    // The details page receives the tapped major's id and name plus this fragment's universityId;
    // position and itemClickStatus are not used.
    bundle.putLong("majorId", majorListBean.majorId);
    bundle.putLong("universityId", universityId);
    bundle.putString("majorName", majorListBean.majorName);
    intent2Activity(CampusLibraryMajorDetailsActivity.class, bundle);
  }
}
