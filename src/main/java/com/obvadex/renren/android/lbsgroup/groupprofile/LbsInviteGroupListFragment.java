/*
 * Lists the groups of the user in Variables.user_id, except the group passed in as group_info, so
 * that one can be picked. onCreateView maps the layout, sets up the adapter and starts a
 * HandlerThread whose handler, on message 1, marks the list as refreshing and requests the groups;
 * pull-down sends the same message. The reply is parsed on the callback thread and handed to the
 * UI thread, where groupItems is replaced and copied into the adapter. A tap stores the chosen
 * group id in the argument bundle, closes this page and opens LbsInviteFrientsFragment with that
 * bundle.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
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
import java.util.List;

@ViewMapping(R.layout.v5_8_1_all_group)
public class LbsInviteGroupListFragment extends BaseFragment {
	/**
	 * Also used as the name of the background thread.
	 */
	private static final String TAG = "LbsInviteGroupListFragment";

	/**
	 * Bound from the layout by ViewMapUtil.viewMapping in onCreateView.
	 */
	@ViewMapping(R.id.all_group_listview)
	ScrollOverListView mListView;
	private GroupAdapter mAdapter;

	/**
	 * Background thread and its handler, where message 1 triggers a network refresh. Both are
	 * recreated on each onCreateView, and the thread is quit in onDestroy.
	 */
	private HandlerThread mHandlerThread;
	private Handler mHandler;

	/**
	 * Last list applied after a successful reply. The error paths keep it and use its size to
	 * decide whether to show the empty view.
	 */
	private List<GroupItem> groupItems = new ArrayList<GroupItem>();

	private EmptyErrorView mEmptyErrorView;
	/**
	 * Current group, read from the group_info argument. Its groupId is excluded from the list, so
	 * the argument has to be present.
	 */
	private GroupInfo mGroupInfo;

	// 主线程显示群组数据
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				List<GroupItem> groups = (List<GroupItem>) msg.obj;
				if (groups != null) {
					mAdapter.setData(groups);
				}
				finishRefreshData();
				if (mAdapter.getCount() == 0) {
					mListView.setFooterDividersEnabled(false);
					mEmptyErrorView.show(R.drawable.common_ic_qunzu,
							RenrenApplication.getContext().getString(R.string.all_lbsgroup_no_content));
				} else {
					mEmptyErrorView.hide();
				}
				mListView.refreshComplete();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroupInfo = (GroupInfo) args.getSerializable("group_info");
	}

	@Override
	public void onDestroy() {
		if (mHandlerThread != null) {
			// Quitting the looper ends the background thread, and messages still queued are
			// dropped.
			mHandlerThread.quit();
		}
		super.onDestroy();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = ViewMapUtil.viewMapping(this, inflater, null);
		ClickMapping.map(view, this);

		mAdapter = new GroupAdapter();
		// mAdapter must exist before the first reply reaches the UI thread, since that reply calls
		// setData on it.
		mListView.setAdapter(mAdapter);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setFooterDividersEnabled(true);
		mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
		mListView.setOnPullDownListener(new ScrollOverListView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Puts the list into refreshing state and has the background handler run the
				// request.
				mListView.update2RefreshStatus();
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onMore() {

			}

		});

		// 后台线程从网络刷新群组列表
		if (mHandlerThread != null) {
			// A view recreated while the fragment lives quits the previous thread first, so only
			// one background looper runs.
			mHandlerThread.quit();
		}
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		// Bound to the background looper, so refreshGroupsFromNetwork is called off the UI thread,
		// while the refreshing state is set back on the UI thread.
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListView.update2RefreshStatus();
						}
					});
					refreshGroupsFromNetwork();
					break;
				}
			}
		};
		// Starts the first load as soon as the view is built.
		mHandler.sendEmptyMessage(1);

		setTitle(getActivity(), R.string.lbsgroup_invite_other_group_member_tip);

		// 创建空界面
		mEmptyErrorView = new EmptyErrorView(getActivity(), (ViewGroup) view, mListView);
		return view;

	}

	private void refreshGroupsFromNetwork() {
		INetResponse groupsResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue result) {
				if (result instanceof JsonObject) {
					final JsonObject obj = (JsonObject) result;
					if (Methods.noError(request, obj)) {
						int count = (int) obj.getNum("count");
						// The list is replaced only after a successful reply. A count of 0 or a
						// missing group_list then leaves it empty.
						final List<GroupItem> items = new ArrayList<GroupItem>();
						if (count > 0) {
							final JsonArray jsonArray = obj.getJsonArray("group_list");
							if (jsonArray != null) {
								JsonObject[] jsonObjects = new JsonObject[jsonArray.size()];
								jsonArray.copyInto(jsonObjects);
								for (JsonObject jsonObject : jsonObjects) {
									GroupItem gItem = new GroupItem();
									gItem.parseGroupInfo(jsonObject);
									// 排除当前群
									if (mGroupInfo.groupId != gItem.getmGroupId()) {
										items.add(gItem);
									}
								}
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Replaced on the UI thread so groupItems and the adapter change
								// together. For example, a reply with two groups, one of them the
								// current group, leaves one row.
								groupItems = items;
								mAdapter.setData(groupItems);
								finishRefreshData();
								mListView.refreshComplete();
								if (groupItems.size() == 0) {
									mEmptyErrorView.show(R.drawable.common_ic_wuhaoyou,
											R.string.lbsgroup_invite_other_group_no_content);
								} else {
									mEmptyErrorView.hide();
								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A network error keeps the old rows and shows the net error in
								// both the empty view and the list header. Any other error just
								// ends the refresh and shows the empty view only if nothing was
								// loaded before.
								if (Methods.isNetworkError(obj)) {
									mEmptyErrorView.showNetError();
									mListView.refreshError(RenrenApplication.getContext().getResources()
											.getString(R.string.network_exception));
								} else {
									finishRefreshData();
									mListView.refreshComplete();
									if (groupItems.size() == 0) {
										mEmptyErrorView.show(R.drawable.common_ic_wuhaoyou,
												R.string.lbsgroup_invite_other_group_no_content);
									}
								}
							}
						});
					}
				} else {
					// A reply that is not a JSON object is handled like a non-network error.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finishRefreshData();
							mListView.refreshComplete();
							if (groupItems.size() == 0) {
								mEmptyErrorView.show(R.drawable.common_ic_wuhaoyou,
										R.string.lbsgroup_invite_other_group_no_content);
							}
						}
					});
				}
			}

		};
		// Asks for the groups of Variables.user_id; the reply comes back in groupsResponse.
		ServiceProvider.getGroupOfUsers(groupsResponse, Variables.user_id, false);
	}

	/**
	 * One row: group id, image URL and name, filled by parseGroupInfo from group_id, group_img_url
	 * and group_name.
	 */
	class GroupItem {
		private long mGroupId;
		private String mHeadUrl;
		private String mGroupName;

		public long getmGroupId() {
			return mGroupId;
		}

		public String getmHeadUrl() {
			return mHeadUrl;
		}

		public String getmGroupName() {
			return mGroupName;
		}

		public void parseGroupInfo(JsonObject jsonObject) {
			mGroupId = jsonObject.getNum("group_id");
			mHeadUrl = jsonObject.getString("group_img_url");
			mGroupName = jsonObject.getString("group_name");
		}
	}

	class GroupAdapter extends BaseAdapter {

		/**
		 * The adapter's own copy of the rows: setData clears it and adds the given items, so later
		 * changes to the passed list do not reach it.
		 */
		List<GroupItem> groupItemList = new ArrayList<GroupItem>();

		public GroupAdapter() {
		}

		@Override
		public int getCount() {
			return groupItemList.size();
		}

		@Override
		public GroupItem getItem(int position) {
			return groupItemList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupItem item = groupItemList.get(position);
			// Yields the holder as first and the row view as second for convertView.
			final Pair holderPair = ViewMapUtil.viewMapForConvert(ViewHolder.class, convertView);
			setContView((ViewHolder) holderPair.first, item);
			return (View) holderPair.second;
		}

		private void setContView(final ViewHolder viewHolder, final GroupItem item) {
			if (item == null)
				return;
			// A null image URL shows the default head directly. Otherwise the image is loaded with
			// the default head as both placeholder and failure image, and corners rounded by
			// computePixelsWithDensity(70).
			if (item.mHeadUrl != null) {
				final LoadOptions loadOptions = new LoadOptions();
				loadOptions.stubImage = R.drawable.common_default_head;
				loadOptions.imageOnFail = R.drawable.common_default_head;
				viewHolder.groupHead.setCornerRadius(Methods.computePixelsWithDensity(70));
				if (item.getmHeadUrl() != null) {
					viewHolder.groupHead.loadImage(item.getmHeadUrl(), loadOptions, null);
				} else {
					viewHolder.groupHead.loadImage("", loadOptions, null);
				}
			} else {
				viewHolder.groupHead.setImageResource(R.drawable.common_default_head);
			}

			viewHolder.groupName.setText(item.getmGroupName());

			viewHolder.groupItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// pass the target group's ID on to LbsInviteFrientsFragment
					args.putLong("invite_group_id", item.getmGroupId());
					// The same args bundle, now holding invite_group_id as well as group_info, is
					// passed on. This page is popped before the next one is shown.
					getActivity().setActivityAnimation(false);
					getActivity().popFragment();
					TerminalIAcitvity.show(getActivity(), LbsInviteFrientsFragment.class, args);
				}
			});
		}

		public void setData(List<GroupItem> groups) {
			groupItemList.clear();
			groupItemList.addAll(groups);
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// Ids are the row positions.
			return position;
		}
	}

	/**
	 * Row views bound from the invite_group_item layout by ViewMapUtil.
	 */
	@ViewMapping(R.layout.invite_group_item)
	public static class ViewHolder {
		@ViewMapping(R.id.invite_group_head_img)
		RoundedImageView groupHead;
		@ViewMapping(R.id.invite_group_item_layout)
		LinearLayout groupItemLayout;
		@ViewMapping(R.id.invite_group_name)
		TextView groupName;
	}
}
