/*
 * Shows a major's classmates in a fragment tab: a list grouped by university, plus a six-column
 * grid of users who studied the major. Each time the tab becomes visible, the presenter is asked
 * for the friends of majorId and universityId. The presenter replies through
 * initResponseMajorDetailsClassListBeanData2View, which builds the university list and then the
 * grid. The fragment is itself the list's item-click and add-friend listener: it sends paging and
 * add-friend requests to the presenter and opens profile, chat or all-friends screens. Later
 * presenter replies update the adapter through initSchoolMateFriendListBeanData2View and
 * sendAddFriendSuccess, but only once the adapter exists.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMajorsDetailsAllClassFriendActivity;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryFindClassAllFriendAdapter;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMajorDetailsFindClassFriendAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsClassListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsFindClassFriendView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMajorDetailsFindClassFriendPresenter;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.BIUtils;

/**
 * 专业详情 - 找同学 - 好友 tab
 */

public class CampusLibraryMajorDetailsFindClassFriendFragment extends BaseFragment<CampusLibraryMajorDetailsFindClassFriendPresenter> implements ICampusLibraryMajorDetailsFindClassFriendView, BaseRecycleViewAdapter.OnItemClickListener<ResponseMajorDetailsClassListBean.UniversityInfoBeanX>, CampusLibraryMajorDetailsFindClassFriendAdapter.OnAddFriendClickListener {

	/**
	 * Stays 0 until initData receives a bundle holding "majorId"; every presenter request and the
	 * all-friends screen bundle use this value.
	 */
	private long majorId;

	private long universityId;

	@BindView(R.id.rcv_campus_library_major_details_find_class_friends_list)
	RecyclerView rcvCampusLibraryMajorDetailsFindClassFriendsList;

	@BindView(R.id.rcv_campus_library_major_details_find_class_all_friends_list)
	RecyclerView rcvCampusLibraryMajorDetailsFindClassAllFriendsList;

	@BindView(R.id.tv_campus_library_major_details_find_class_all_friends_list_look_all)
	TextView tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll;

	@BindView(R.id.ll_campus_library_major_details_find_class_all_friends_list)
	LinearLayout llCampusLibraryMajorDetailsFindClassAllFriendsList;

	private CampusLibraryMajorDetailsFindClassFriendAdapter mCampusLibraryMajorDetailsFindClassFriendAdapter;

	@Override
	protected CampusLibraryMajorDetailsFindClassFriendPresenter createPresenter() {
		return new CampusLibraryMajorDetailsFindClassFriendPresenter(getActivity(), this, initTag());
	}

	/**
	 * The ids are stored under "majorId" and "universityId", the same keys that initData reads
	 * back.
	 */
	public static CampusLibraryMajorDetailsFindClassFriendFragment newInstance(long majorId, long universityId) {
		Bundle args = new Bundle();
		args.putLong("majorId", majorId);
		args.putLong("universityId", universityId);
		CampusLibraryMajorDetailsFindClassFriendFragment fragment = new CampusLibraryMajorDetailsFindClassFriendFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The request is sent on every change to visible, not only the first one; isFirstInit is set
	 * on both show and hide.
	 */
	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
		isFirstInit = true;
		if (isVisible) {
			getPresenter().getAllUniversityFriend(majorId, universityId);
		}
	}

	@Override
	public void initData(Bundle savedInstState) {
		// With a null bundle the ids keep their current values, which are 0 on a fresh instance.
		if (savedInstState != null) {
			majorId = savedInstState.getLong("majorId", 0);
			universityId = savedInstState.getLong("universityId", 0);
		}
		BIUtils.onEvent(getActivity(), "rr_app_classmate");
	}

	@Override
	public int getContentLayout() {
		return R.layout.fragment_campus_library_major_details_find_class_friend;
	}

	@Override
	public void showRootLayoutStatus(int state) {
		showLayoutStatus(state);
	}

	@OnClick({R.id.tv_campus_library_major_details_find_class_all_friends_list_look_all})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		// Only this one id is registered by @OnClick; its bundle carries majorId alone, while the
		// per-university path in onItemClick also adds universityId and enrollYear.
		case R.id.tv_campus_library_major_details_find_class_all_friends_list_look_all:
			// 查看全部好友
			BIUtils.onEvent(getActivity(), "rr_app_classmate_all");
			Bundle bundle = new Bundle();
			bundle.putLong("majorId", majorId);
			intent2Activity(CampusLibraryMajorsDetailsAllClassFriendActivity.class,
					bundle);
			break;
		}
	}

	@Override
	public void initAllUserList(ResponseMajorDetailsClassListBean.MajorInfoBean majorInfo) {
		// The grid is made non-focusable and disabled, and is marked fixed-size so that changes to
		// the adapter's contents do not re-measure the RecyclerView itself.
		rcvCampusLibraryMajorDetailsFindClassAllFriendsList.setFocusable(false);
		rcvCampusLibraryMajorDetailsFindClassAllFriendsList.setEnabled(false);
		rcvCampusLibraryMajorDetailsFindClassAllFriendsList.setHasFixedSize(true);
		// There are six columns, matching the friendCount > 6 threshold below, which decides
		// whether the look-all text is shown.
		rcvCampusLibraryMajorDetailsFindClassAllFriendsList.setLayoutManager(new GridLayoutManager(getActivity(), 6));
		CampusLibraryFindClassAllFriendAdapter campusLibraryFindClassAllFriendAdapter = new CampusLibraryFindClassAllFriendAdapter(getActivity());
		rcvCampusLibraryMajorDetailsFindClassAllFriendsList.setAdapter(campusLibraryFindClassAllFriendAdapter);
		campusLibraryFindClassAllFriendAdapter.setData(majorInfo.friendList);
		// Item taps open the profile, also when friendListBean.userInfo is null.
		campusLibraryFindClassAllFriendAdapter.setOnItemClickListener((friendListBean, position, type) -> {
			PersonalActivity.startPersonalActivity(getActivity(), friendListBean.userId, friendListBean.userInfo == null ? null : friendListBean.userInfo.nickName,
					friendListBean.userInfo == null ? null : friendListBean.userInfo.headUrl);
		});
		// The text is always set but then hidden; it shows only above six users. For example,
		// friendCount 6 keeps it GONE, while 7 shows "共有7位用户学过该专业".
		tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll.setText("共有" + majorInfo.friendCount + "位用户学过该专业");
		tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll.setVisibility(View.GONE);
		if (majorInfo.friendCount > 6) {
			tvCampusLibraryMajorDetailsFindClassAllFriendsListLookAll.setVisibility(View.VISIBLE);
		}
		// This only ever hides the container; nothing in this method makes it visible again.
		if (ListUtils.isEmpty(majorInfo.friendList)) {
			llCampusLibraryMajorDetailsFindClassAllFriendsList.setVisibility(View.GONE);
		}
	}

	@Override
	public void initSchoolMateFriendListBeanData2View(SchoolMateFriendListBean schoolMateFriendListBean, int position) {
		// The presenter may reply before the first full response has built the adapter; in that
		// case this update is dropped.
		if (mCampusLibraryMajorDetailsFindClassFriendAdapter != null) {
			mCampusLibraryMajorDetailsFindClassFriendAdapter.setData(schoolMateFriendListBean, position);
		}
	}

	@Override
	public void sendAddFriendSuccess(int parentPosition, int position) {
		if (mCampusLibraryMajorDetailsFindClassFriendAdapter != null) {
			// parentPosition and position are the values passed to the presenter from onAddFriend,
			// passed back so the matching item can be marked as a friend.
			mCampusLibraryMajorDetailsFindClassFriendAdapter.refreshItemIsFriendStatus(true, parentPosition, position);
		}
	}

	@Override
	public void initResponseMajorDetailsClassListBeanData2View(ResponseMajorDetailsClassListBean responseMajorDetailsClassListBean) {
		// The root status is switched before the lists are built, so the content area is set up in
		// its shown state.
		showRootLayoutStatus(1);
		rcvCampusLibraryMajorDetailsFindClassFriendsList.setFocusable(false);
		rcvCampusLibraryMajorDetailsFindClassFriendsList.setEnabled(false);
		rcvCampusLibraryMajorDetailsFindClassFriendsList.setHasFixedSize(true);
		rcvCampusLibraryMajorDetailsFindClassFriendsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Each response creates a new adapter, replacing the old one along with any pages and
		// friend states it had loaded.
		mCampusLibraryMajorDetailsFindClassFriendAdapter = new CampusLibraryMajorDetailsFindClassFriendAdapter(getActivity());
		rcvCampusLibraryMajorDetailsFindClassFriendsList.setAdapter(mCampusLibraryMajorDetailsFindClassFriendAdapter);
		mCampusLibraryMajorDetailsFindClassFriendAdapter.setData(responseMajorDetailsClassListBean.universityInfo);
		mCampusLibraryMajorDetailsFindClassFriendAdapter.setOnItemClickListener(this);
		mCampusLibraryMajorDetailsFindClassFriendAdapter.setOnAddFriendClickListener(this);
		// The grid is built last, from the majorInfo of the same response.
		initAllUserList(responseMajorDetailsClassListBean.majorInfo);
	}

	@Override
	public void onItemClick(ResponseMajorDetailsClassListBean.UniversityInfoBeanX data, int parentPosition, int position) {
		// Here position is an action code, not a list index: 1 loads the next page of this
		// university and 2 opens the all-friends screen. For example, pageIndex 1 becomes 2 before
		// the request for page 2 is sent, and parentPosition tells the presenter which group to
		// update.
		if (position == 1) {
			// This local shadows the field and takes the id from the tapped group, not the one the
			// fragment was created with.
			long universityId = data.universityInfo.universityId;
			data.pageIndex = data.pageIndex + 1;
			getPresenter().getSchoolMateList(majorId, universityId, parentPosition, data.pageIndex);
		} else if (position == 2) {
			// 查看全部好友
			BIUtils.onEvent(getActivity(), "rr_app_classmate_all");
			Bundle bundle = new Bundle();
			bundle.putLong("majorId", majorId);
			bundle.putLong("universityId", data.universityInfo.universityId);
			bundle.putInt("enrollYear", data.universityInfo.enrollYear);
			intent2Activity(CampusLibraryMajorsDetailsAllClassFriendActivity.class,
					bundle);
		}
	}

	@Override
	public void onAddFriend(boolean hasNext, long friendId, int parentPosition, int position) {
		BIUtils.onEvent(getActivity(), "rr_app_classmate_addfriends");
		// The fixed greeting text and source tag go with the request; parentPosition and position
		// come back through sendAddFriendSuccess.
		getPresenter().campusLibraryAddFriendRequest(friendId, "请求加为好友", "3G_ANDROID_SAMESCHOOLMATE", parentPosition, position);
	}

	@Override
	public void onStartChatActivity(long friendId, String nickName, int parentPosition, int position) {
		// Opens a single-person chat with the tapped friend, using their nickname.
		ChatContentFragment.show(getActivity(), friendId, nickName, MessageSource.SINGLE);
	}
}
