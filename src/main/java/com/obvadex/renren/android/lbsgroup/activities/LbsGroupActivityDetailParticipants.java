/*
 * A fragment that lists the people taking part in one group activity, loading them from the
 * network in pages of 40. show() passes the activity and group ids in a Bundle. onCreateView wires
 * the pull-down list. The first load starts in onEnterAnimationEnd, and later loads come from
 * onRefresh or onMore. All of them go through reloadActivityParticipantMembers into
 * getMembersListByPageRequest, whose callback parses each page, advances the offset and then, via
 * runOnUiThread, merges the page into the shared list and hands a copy to the adapter. Tapping a
 * row opens that user's profile.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 
 * 活动详情“参加的人”列表
 * 
 */
@ViewMapping(value = R.layout.v6_0_freshman_members)
public class LbsGroupActivityDetailParticipants extends BaseFragment implements
		ScrollOverListView.OnPullDownListener {

	private BaseActivity mActivity;

	private long mGroupId;

	private int mActivityId;

	private EmptyErrorView mEmptyErrorView;

	/**
	 * Set by onRefresh and onMore. The response callback reads it when the response arrives, not
	 * when the request is sent, to decide whether to clear the list.
	 */
	private boolean isReload = false;

	/**
	 * Holds 1 while the server reports more pages. It is overwritten from "hasmore", forced to 0
	 * by an empty page, and decides whether the list footer is shown.
	 */
	private int hasMore = 1;

	private int NUM_OF_EVERY_PAGE = 40;

	/**
	 * Offset of the next page to request. It grows by the number of rows received and returns to 0
	 * on refresh; for example, after two full pages it is 80.
	 */
	private int currentMemberIndex = 0;

	/**
	 * The adapter keeps its own copy of the rows, refreshed through setList after each page.
	 */
	private MembersListAdapter mActivityParticipantAdapter = new MembersListAdapter();

	/**
	 * Master list of loaded rows. It is only changed inside runOnUiThread runnables.
	 */
	private final ArrayList<FreshmanMembersData> mActivityParticipantList = new ArrayList<FreshmanMembersData>();

	@ViewMapping(value = R.id.v6_0_freshman_members_list_view)
	private ScrollOverListView mActivityParticipantListView;

	/**
	 * Does nothing unless the context is a BaseActivity. The activity id travels as a long, but
	 * onCreateView narrows it to int.
	 */
	public static void show(Context context, long activityId, long groupId) {
		Bundle bundle = new Bundle();
		bundle.putLong("activity_id", activityId);
		bundle.putLong("group_id", groupId);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).pushFragment(
					LbsGroupActivityDetailParticipants.class, bundle, null);
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Fills the @ViewMapping fields, so the list view below is non-null before it is
		// configured.
		View v = ViewMapUtil.viewMapping(this, inflater, null);
		ClickMapping.map(v, this);

		mActivity = getActivity();
		// Without arguments both ids stay 0 and are still sent in the request.
		if (args != null) {
			mActivityId = (int) args.getLong("activity_id");
			mGroupId = args.getLong("group_id");
		}

		mActivityParticipantListView.setAdapter(mActivityParticipantAdapter);
		mActivityParticipantListView.setOnPullDownListener(this);
		mActivityParticipantListView.setOnItemClickListener(onUserItemClick);
		mActivityParticipantListView.enableAutoFetchMore(true, 1);
		mActivityParticipantListView
				.setOnScrollListener(new ListViewScrollListener(
						mActivityParticipantAdapter));
		mActivityParticipantListView.setFooterDividersEnabled(false);
		// Shows the empty and network-error states over the list view.
		mEmptyErrorView = new EmptyErrorView(mActivity,
				container, mActivityParticipantListView);
		// The progress bar is attached here and shown in onEnterAnimationEnd.
		initProgressBar((ViewGroup) v.getRootView());
		return v;
	}

	private AdapterView.OnItemClickListener onUserItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent == mActivityParticipantListView) {

				// Converts the list position to a data index by removing header rows; with one
				// header, position 1 becomes index 0. Headers, the footer and stale positions fall
				// outside the range and are ignored. Only ids above 0 open a profile.
				position = position
						- mActivityParticipantListView.getHeaderViewsCount();
				if (position < 0
						|| position >= mActivityParticipantList.size()) {
					return;
				}
				FreshmanMembersData item = mActivityParticipantList
						.get(position);
				if (item.id > 0) {
					UserFragment2.show(mActivity, (long) item.id, item.name,
							item.headUrl);
				}
			}
		}
	};

	/**
	 * 网络出错时，显示背景图片
	 */
	private void showNetErrorBackground() {
		// Called from the network callback, so the view change is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyErrorView.showNetError();
			}
		});
	}

	/**
	 * The parameter shadows the field. A reload resets the offset to 0 and hasMore to 1, so the
	 * first page is fetched again; otherwise loading continues from currentMemberIndex.
	 */
	private void reloadActivityParticipantMembers(boolean isReload) {
		if (isReload) {
			currentMemberIndex = 0;
			hasMore = 1;
		}
		getMembersListByPageRequest(currentMemberIndex, NUM_OF_EVERY_PAGE);
	}

	/**
	 * 网络请求调取根据分页显示人员列表
	 * 
	 * @param currentMemberIndex
	 *            起始位置
	 * @param NUM_OF_EVERY_PAGE
	 *            每页数量
	 */
	private void getMembersListByPageRequest(int currentMemberIndex,
			int NUM_OF_EVERY_PAGE) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(request, jsonObject)) {
						// 判断是否是刷新(是，则清空列表)
						final boolean clearList = isReload;
						final ArrayList<FreshmanMembersData> pageList = new ArrayList<FreshmanMembersData>();
						// 是否还有更多数据
						hasMore = (int) jsonObject.getNum("hasmore");
						// 获取数据内容列表
						JsonArray msgArray = jsonObject
								.getJsonArray("activity_member_list");
						// 解析json内容
						if (msgArray != null && msgArray.size() > 0) {
							// The outer field is named explicitly because the method parameter
							// shadows it; for example, an offset of 40 plus 40 rows gives 80.
							LbsGroupActivityDetailParticipants.this.currentMemberIndex += msgArray.size();
							for (int i = 0; i < msgArray.size(); ++i) {
								FreshmanMembersData item = new FreshmanMembersData();
								JsonObject msgItemObj = (JsonObject) msgArray
										.get(i);
								item.id = msgItemObj.getNum("user_id");
								item.name = msgItemObj.getString("user_name");
								item.headUrl = msgItemObj.getString("user_head_url");
								item.school = msgItemObj.getString("school_name");
								pageList.add(item);
							}

						} else {
							// A missing or empty array is treated as the end of the data.
							hasMore = 0;
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Clearing happens right before the add in the same UI-thread
								// step, so a refresh replaces the rows without an empty frame in
								// between.
								if (clearList) {
									mActivityParticipantList.clear();
								}
								mActivityParticipantList.addAll(pageList);
								// setList clones the list, so the adapter only sees changes after
								// this call and notifyDataSetChanged.
								mActivityParticipantAdapter
										.setList(mActivityParticipantList);
								// 刷新
								mActivityParticipantAdapter
										.notifyDataSetChanged();
								if (hasMore == 0) {
									mActivityParticipantListView
											.setHideFooter();
								} else {
									mActivityParticipantListView
											.setShowFooter();
								}
								if (mActivityParticipantList.size() > 0) {
									mEmptyErrorView.hide();
								} else {
									mEmptyErrorView
											.show(R.drawable.common_ic_wuxinxiaoxi,
													RenrenApplication
															.getContext()
															.getString(
																	R.string.lbsgroup_sys_msg_loading));
								}
							}
						});
					} else if (Methods.isNetworkError(jsonObject)) {
						// On a network error the footer is hidden and the list shows an error
						// message. The full-screen error appears only when nothing has been loaded
						// yet, so rows already shown stay visible.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivityParticipantListView.setHideFooter();
								mActivityParticipantListView
										.refreshError(RenrenApplication
												.getContext()
												.getResources()
												.getString(R.string.network_exception));
							}
						});
						if (mActivityParticipantList.size() == 0) {
							showNetErrorBackground();
						}
					}
				}
				// This runs for every response, including errors and non-object values, so the
				// progress bar, the pull-down state and the load-more state always finish.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isInitProgressBar()) {
							dismissProgressBar();
						}
						mActivityParticipantListView.refreshComplete();
						mActivityParticipantListView.notifyLoadMoreComplete();
					}
				});
			}
		};
		// Sends the method parameter currentMemberIndex as the offset, followed by 0 and the page
		// size.
		ServiceProvider.getGroupActivityMembers(mGroupId, mActivityId,
				currentMemberIndex, 0, NUM_OF_EVERY_PAGE, response);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		isReload = true;
		reloadActivityParticipantMembers(isReload);
	}

	/**
	 * 得到更多数据
	 */
	@Override
	public void onMore() {
		isReload = false;
		reloadActivityParticipantMembers(isReload);
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		if (isInitProgressBar()) {
			showProgressBar();
		}
		// The first load uses isReload as it stands, false at first, and the offset is still 0.
		reloadActivityParticipantMembers(isReload);
	}

	@Override
	public String onSetTitleString() {
		return "参加的人";
	}

	private class MembersListAdapter extends BaseAdapter {

		private ArrayList<FreshmanMembersData> list = new ArrayList<FreshmanMembersData>();

		public MembersListAdapter() {
		}

		public void setList(ArrayList<FreshmanMembersData> list) {
			// Stores a shallow copy, so later additions to the master list do not change the
			// adapter's rows until setList is called again.
			this.list = (ArrayList<FreshmanMembersData>) list.clone();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the user id.
			return list.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FreshmanMembersData item = list.get(position);
			if (convertView == null) {
				// A new row is built from the holder class; the holder is read back from the
				// view's tag just below.
				convertView = (View) ViewMapUtil.viewMapForConvert(
						FreshmanMembersItemHolder.class, null).second;
			}
			if (item != null) {
				FreshmanMembersItemHolder holder = (FreshmanMembersItemHolder) convertView
						.getTag();
				setViewData(holder, item, position);
				// A reused convertView gets a fresh listener on every bind, so the click always
				// opens the user now shown in that row.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.id > 0) {
							UserFragment2.show(mActivity, (long) item.id,
									item.name, item.headUrl);
						}
					}
				});
			}
			return convertView;
		}

		private void setViewData(FreshmanMembersItemHolder aHolder,
				FreshmanMembersData aData, int aPosition) {
			aHolder.index = aPosition;

			LoadOptions options = new LoadOptions();
			// The default head image is shown while loading and when loading fails.
			options.stubImage = R.drawable.common_default_head;
			options.imageOnFail = R.drawable.common_default_head;

			aHolder.headImage.loadImage(aData.headUrl, options, null);
			aHolder.name.setText(aData.name);

			// 性别部分隐藏
			aHolder.gender.setVisibility(View.GONE);
			aHolder.school.setText(aData.school);

		}
	}

	@ViewMapping(value = R.layout.v6_0_freshman_member_item)
	public static class FreshmanMembersItemHolder {
		@ViewMapping(value = R.id.v6_0_freshman_member_item_head_img)
		public AutoAttachRecyclingImageView headImage;

		@ViewMapping(value = R.id.v6_0_freshman_member_item_name)
		public TextView name;

		@ViewMapping(value = R.id.v6_0_freshman_member_item_gender)
		public ImageView gender;

		@ViewMapping(value = R.id.v6_0_freshman_member_item_school)
		public TextView school;

		/**
		 * Set to the row position on every bind in setViewData.
		 */
		public int index = 0;
	}
}
