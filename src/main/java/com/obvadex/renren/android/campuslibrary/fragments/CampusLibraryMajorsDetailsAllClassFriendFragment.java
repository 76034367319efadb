/*
 * Lists the classmates who share a major, university and enrollment year, one page at a time, and
 * handles row taps. newInstance converts the year string to an int argument, initData restores
 * majorId, universityId and enrollYear, and every presenter request sends them with pageIndex.
 * Becoming visible and pull-to-refresh both restart at page 1, load-more asks for the next page,
 * and the reply lands in initResponseAllMajorClassFriendListData2View, which replaces or appends
 * rows depending on pageIndex. Row taps send a friend request, whose success returns through
 * sendAddFriendSuccess, or open a chat or a profile.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMajorDetailsFindClassAllFriendListAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAllMajorClassFriendListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorsDetailsAllClassFriendFragmentView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMajorsDetailsAllClassFriendFragmentPresenter;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;

/** 全部同班同学。 */
public class CampusLibraryMajorsDetailsAllClassFriendFragment
    extends BaseFragment<CampusLibraryMajorsDetailsAllClassFriendFragmentPresenter>
    implements ICampusLibraryMajorsDetailsAllClassFriendFragmentView,
        YRecyclerView.OnRefreshAndLoadMoreListener,
        BaseRecycleViewAdapter.OnItemClickListener<ResponseAllMajorClassFriendListBean.SchoolMateListBean> {

  // 专业的id。
  private long majorId;

  // 学校的id。
  private long universityId;

  // 入学年份。
  private int enrollYear;

  // 翻页参数。
  private int pageIndex = 1;

  /**
   * Stays null until the first response. After that, its item count and pageIndex decide whether a
   * response replaces the rows or is appended to them.
   */
  private CampusLibraryMajorDetailsFindClassAllFriendListAdapter mCampusLibraryMajorDetailsFindClassAllFriendListAdapter;

  /**
   * Bound by the view binding class; the list view itself is configured only when the first
   * response arrives.
   */
  @BindView(R.id.yrcv_campus_library_major_details_find_class_all_friends_list)
  YRecyclerView yrcvCampusLibraryMajorDetailsFindClassAllFriendsList;

  @Override
  protected CampusLibraryMajorsDetailsAllClassFriendFragmentPresenter createPresenter() {
    return new CampusLibraryMajorsDetailsAllClassFriendFragmentPresenter(
        getActivity(), this, initTag());
  }

  /**
   * 创建全部同班同学fragment。
   *
   * @param majorId 专业的id。
   * @param universityId 学校的id。
   * @param enrollYear 入学年份。
   * @return CampusLibraryMajorsDetailsAllClassFriendFragment
   */
  public static CampusLibraryMajorsDetailsAllClassFriendFragment newInstance(
      long majorId, long universityId, String enrollYear) {
    CampusLibraryMajorsDetailsAllClassFriendFragment mInstance =
        new CampusLibraryMajorsDetailsAllClassFriendFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("majorId", majorId);
    bundle.putLong("universityId", universityId);
    // Integer.parseInt throws NumberFormatException when enrollYear is null or not a plain
    // integer, so callers must pass a numeric string.
    bundle.putInt("enrollYear", Integer.parseInt(enrollYear));
    mInstance.setArguments(bundle);
    return mInstance;
  }

  /** 读取fragment参数。 */
  @Override
  public void initData(Bundle savedInfoBundle) {
    // Missing keys fall back to 0, and a null bundle leaves every field at its default, with
    // pageIndex still at 1.
    if (savedInfoBundle != null) {
      // 专业的id。
      majorId = savedInfoBundle.getLong("majorId", 0);
      // 学校的id。
      universityId = savedInfoBundle.getLong("universityId", 0);
      // 入学年份。
      enrollYear = savedInfoBundle.getInt("enrollYear",0);
    }
  }

  @Override
  protected void onFragmentVisibleChange(boolean isVisible) {
    super.onFragmentVisibleChange(isVisible);
    // Each time the fragment becomes visible it requests page 1 again.
    isFirstInit = true;
    // getPresenter may be null here, so the request is skipped in that case; refresh, load-more
    // and the friend request use the same guard.
    if (isVisible && (getPresenter() != null)) {
      pageIndex = 1;
      getPresenter().getMajorYearList(majorId, enrollYear, universityId, pageIndex);
    }
  }


  @Override
  public int getContentLayout() {
    return R.layout.fragment_campus_library_major_details_all_class_friend;
  }

  @Override
  public void showRootLayoutStatus(int showStatus) {
    showLayoutStatus(showStatus);
  }

  @Override
  public void initResponseAllMajorClassFriendListData2View(
      ResponseAllMajorClassFriendListBean responseAllMajorClassFriendListBean) {
    // The root status is switched to 1 and reSetStatus is called for every reply, including empty
    // ones.
    showRootLayoutStatus(1);
    yrcvCampusLibraryMajorDetailsFindClassAllFriendsList.reSetStatus();
    // Set-up happens once: the layout manager, refresh listener, adapter and click listener are
    // attached only on the first reply, and later replies reuse the same adapter.
    if (mCampusLibraryMajorDetailsFindClassAllFriendListAdapter == null) {
      yrcvCampusLibraryMajorDetailsFindClassAllFriendsList.setLayoutManager(
          new LinearLayoutManager(getActivity()));
      yrcvCampusLibraryMajorDetailsFindClassAllFriendsList.setRefreshAndLoadMoreListener(this);
      mCampusLibraryMajorDetailsFindClassAllFriendListAdapter =
          new CampusLibraryMajorDetailsFindClassAllFriendListAdapter(getActivity());
      yrcvCampusLibraryMajorDetailsFindClassAllFriendsList.setAdapter(
          mCampusLibraryMajorDetailsFindClassAllFriendListAdapter);
      mCampusLibraryMajorDetailsFindClassAllFriendListAdapter.setOnItemClickListener(this);
    }
    // A page 1 response or an empty adapter takes the response as a fresh data set. Otherwise the
    // response is appended to the existing rows.
    if (pageIndex == 1
        || mCampusLibraryMajorDetailsFindClassAllFriendListAdapter.getItemCount() == 0) {
      // Status 2 is shown only when the fresh data set is empty. An empty later
      // page keeps the rows already shown.
      if (ListUtils.isEmpty(responseAllMajorClassFriendListBean.schoolMateList)) {
        showRootLayoutStatus(2);
      }
      mCampusLibraryMajorDetailsFindClassAllFriendListAdapter.setData(responseAllMajorClassFriendListBean.schoolMateList);
    } else {
      // Example: after onLoadMore raises pageIndex from 1 to 2 while the adapter already holds
      // rows, the page 2 reply lands here and is added below them.
      mCampusLibraryMajorDetailsFindClassAllFriendListAdapter.addData(responseAllMajorClassFriendListBean.schoolMateList);
    }
  }

  /**
   * position is the row index given to the friend request in onItemClick; only that row's friend
   * flag is set to true, and nothing happens before the adapter exists.
   */
  @Override
  public void sendAddFriendSuccess(int position) {
    if (mCampusLibraryMajorDetailsFindClassAllFriendListAdapter != null) {
      mCampusLibraryMajorDetailsFindClassAllFriendListAdapter.refreshItemIsFriendStatus(
          true, position);
    }
  }

  @Override
  public void onRefresh() {
    if (getPresenter() != null) {
      // Resetting to 1 makes the reply take the replace branch instead of appending.
      pageIndex = 1;
      getPresenter().getMajorYearList(majorId, enrollYear, universityId, pageIndex);
    }
  }

  @Override
  public void onLoadMore() {
    if (getPresenter() != null) {
      // pageIndex is raised before the request, so the reply is judged against the new value; from
      // 1 it becomes 2.
      pageIndex += 1;
      getPresenter().getMajorYearList(majorId, enrollYear, universityId, pageIndex);
    }
  }

  @Override
  public void onItemClick(
      ResponseAllMajorClassFriendListBean.SchoolMateListBean schoolMateListBean,
      int position,
      int itemClickStatus) {
    // The click status comes from the adapter: 1 sends a friend request carrying the row position,
    // 2 opens a single chat, and any other value opens the profile page.
    if (itemClickStatus == 1) {
      // 执行加好友操作。
      if (getPresenter() != null) {
        getPresenter()
            .campusLibraryAddFriendRequest(
                schoolMateListBean.userId,
                "请求加为好友",
                "3G_ANDROID_SAMESCHOOLMATE",
                position);
      }
    } else if (itemClickStatus == 2) {
      // 跳转聊天页。
      if (schoolMateListBean.userInfo != null) {
        // Both navigation branches need userInfo for the nickname, so taps on rows without it do
        // nothing.
        ChatContentFragment.show(
            getActivity(),
            schoolMateListBean.userId,
            schoolMateListBean.userInfo.nickName,
            MessageSource.SINGLE);
      }
    } else {
      // 跳转个人主页。
      if (schoolMateListBean.userInfo != null) {
        PersonalActivity.startPersonalActivity(
            getActivity(), schoolMateListBean.userId, schoolMateListBean.userInfo.nickName, schoolMateListBean.userInfo.headUrl);
      }
    }
  }
}
