/*
 * Shows a paged list of users who rewarded one resource, identified by the resourceId and
 * resourceType arguments. The first page is requested when the enter animation ends. Pull-down
 * refresh resets the offset, and load-more continues from the current offset; both send the
 * request through getDatas. The shared response callback runs on the UI thread, where it replaces
 * or extends mItems according to isRefresh, advances offset and hands the whole list to
 * RewardUsrtAdapter, which draws four users per row. The load-more footer stays visible only while
 * the server's total count is larger than the offset.
 */
package com.obvadex.renren.android.reward;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.RenrenBaseListView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardListFragment extends BaseFragment  implements
		ScrollOverListView.OnPullDownListener {

	private long mUid;
	private BaseActivity mActivity;
	private FrameLayout mListViewContainer;
	private EmptyErrorView mListEmptyUtil;
	private RenrenBaseListView mListView;
	/**
	 * Tells the shared response callback whether to replace mItems (true) or append to them
	 * (false); it is set just before each request is sent.
	 */
	private AtomicBoolean isRefresh = new AtomicBoolean(false);
	private ListViewScrollListener mScrollListener;
	private RewardUsrtAdapter mAdapter;
	/**
	 * Set to true once a response reports nothing left to load; onRefresh clears it.
	 */
	private AtomicBoolean isAll = new AtomicBoolean(false);
	private LayoutInflater mInflater;
	private ArrayList<RewardUser> mItems = new ArrayList<RewardUser>();
	/**
	 * Number of records already requested. Each successful response raises it by pageSize, not by
	 * the number of records returned, and onRefresh sets it back to 0.
	 */
	private int offset = 0;
	/**
	 * 28 records fill seven adapter rows of four users.
	 */
	private int pageSize = 28;
	private long resourceId;
	private int resourceType;
	int contentHeight=0;
	private LinearLayout loadAlready;
	private TextView loadedTextView;
	private TextView spacing;
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initDatas must run first, because findViews builds the list and adapter from mActivity.
		// The container must be inflated before findViews, which puts the list into it, and
		// EmptyErrorView needs mListView, so it is created last.
		OpLog.For("Xf").submit();
		mInflater = inflater;
		initDatas();
		mListViewContainer = (FrameLayout) inflater.inflate(R.layout.reward_profile_container, container, false);
		findViews();
		mListEmptyUtil = new EmptyErrorView(mActivity, mListViewContainer,
				mListView);
		initProgressBar(mListViewContainer);
		return mListViewContainer;
	}
	
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// The first load starts here rather than in onCreateView; isRefresh is true so that the
		// first response replaces any existing items.
		isRefresh.set(true);
		showProgressBar();
		caculateHeight();
		getDatas();
	}
	
	/**
	 * 计算listview高度
	 */
	private void caculateHeight() {
		// The available height is the screen height minus the container's top on screen; for
		// example, 1920 px minus a top of 210 gives contentHeight 1710.
		int [] location = new int[2];
		mListViewContainer.getLocationOnScreen(location);
		int Tital = location[1];
		contentHeight = getResources().getDisplayMetrics().heightPixels - Tital;
	}

	@Override
	public void clear() {
	}

	public static void show(Context context, String gidStr) {
		Bundle args = new Bundle();
		args.putString("gidStr", gidStr);
		TerminalIAcitvity.show(context, RewardListFragment.class, args);
	}
	/**
	 * These keys are the ones initDatas reads back into resourceId and resourceType.
	 */
	public static void show(Context context, long resourceId,int type) {
		Bundle args = new Bundle();
		args.putLong("resourceId", resourceId);
		args.putInt("resourceType", type);
		TerminalIAcitvity.show(context, RewardListFragment.class, args);
	}

	public void initDatas() {
		mActivity = getActivity();
		mUid = args.getLong("uid");
		resourceId = args.getLong("resourceId");
		resourceType = args.getInt("resourceType");
	}

	public void findViews() {
		mListView = new RenrenBaseListView(mActivity);
		mListView.setOnPullDownListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setAddStatesFromChildren(true);
		mListView.setFocusableInTouchMode(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setDivider(null);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		// The footer starts hidden and is shown only after a response reports more records.
		showAddMore(false);// 默认进来不能加载更多，直到有了addmore后才能点击到
		mListView.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				NewsfeedUtils.recycle(view);
			}

		});

		mAdapter = new RewardUsrtAdapter(mActivity);
		mScrollListener = new ListViewScrollListener(mAdapter);
		mListView.setOnScrollListener(mScrollListener);
		mListView.setScrollingCacheEnabled(false);
		// The footer is inflated without a parent and added before setAdapter, which ListView
		// requires on older platform versions.
		loadAlready = (LinearLayout) mInflater.inflate(R.layout.reward_profiler_detail_bottom, null);
		spacing = (TextView) loadAlready.findViewById(R.id.reward_profile_spacing);
		loadedTextView = (TextView)loadAlready.findViewById(R.id.reward_profile_loaded);
		mListView.addFooterView(loadAlready);
		mListView.setDividerHeight(40);
		mListView.setSelector(R.drawable.transparent_list_item_selector);
		mListView.setAdapter(mAdapter);
		// Replaces whatever the inflated container held with the list view alone.
		mListViewContainer.removeAllViews();
		mListViewContainer.addView(mListView);
		ThemeManager
				.getInstance()
				.add(mListView, "setBackgroundColor",
						R.color.subscribe_service_btn_bg_color, int.class);
		ThemeManager
				.getInstance()
				.add(loadAlready, "setBackgroundColor",
						R.color.subscribe_service_btn_bg_color, int.class);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	

	public void getDatas() {
		// Sends the current pageSize and offset; the reply goes to the response field.
		ServiceProvider.getUGCRewardList(false, response, pageSize, offset,resourceId,resourceType);
	}

	@Override
	public void onRefresh() {
		// Resetting offset to 0 makes the request return the first page, and with isRefresh true
		// the old items are dropped when it arrives.
		isRefresh.set(true);
		offset=0;
		hideLoadAlready();
		isAll.set(false);
		getDatas();
	}

	@Override
	public void onMore() {
		// offset is kept, so this page starts where the last successful one ended, and isRefresh
		// false makes the result append.
		isRefresh.set(false);
		getDatas();
	}
	protected void hideLoadAlready() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadAlready.setVisibility(View.GONE);
				loadedTextView.setVisibility(View.GONE);
			}
		});
	}

	INetResponse response = new INetResponse() {

		@Override
		public void response(final INetRequest req, final JsonValue response) {
			// The reply is cast to JsonObject and all list and view changes are made inside
			// runOnUiThread.
			final JsonObject result = (JsonObject) response;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (Methods.noError(req, result)) {
						if (isRefresh.get()) {
							mItems.clear();
						}
						// offset is raised before haveMore is computed, so the remaining count
						// includes this page. For example, with count 60: after page one, offset
						// 28 leaves 32 and more is shown; after page three, offset 84 gives -24
						// and loading stops.
						offset += pageSize;
						ArrayList<RewardUser> tempArrayList = parse(result);
						boolean haveMore = (result.getNum("count") - offset) < 1 ? false
								: true;
						mItems.addAll(tempArrayList);
						mAdapter.setItems(mItems);
						mAdapter.notifyDataSetChanged();
						showAddMore(haveMore);
						if(!haveMore){
							isAll.set(true);
						}
						// The loaded footer is hidden after every successful load, including the
						// last page.
						loadAlready.setVisibility(View.GONE);
						mListEmptyUtil.hide();
					} else if (Methods.isNetworkError(result)) {
						showAddMore(false);
						if (mAdapter != null && mAdapter.getCount()==0 ) {
							mListEmptyUtil.showNetError();
						}

					}
					// Whatever the outcome, both the pull-down and load-more indicators are ended
					// and the progress bar is dismissed.
					if (mListView != null) {
						mListView.notifyLoadMoreComplete();
						mListView.refreshComplete();
					}
					dismissProgressBar();
				}
			});
		}
	};

	/**
	 * If ugcRewardRecord is missing, the result is an empty list; each element is cast to
	 * JsonObject and parsed in order.
	 */
	private ArrayList<RewardUser> parse(JsonObject result) {
		ArrayList<RewardUser> items = new ArrayList<RewardUser>();
		JsonArray rewardUsers = result.getJsonArray("ugcRewardRecord");
		if (rewardUsers != null) {
			for (int i = 0, size = rewardUsers.size(); i < size; i++) {
				RewardUser user = new RewardUser();
				user.parse((JsonObject) rewardUsers.get(i));
				items.add(user);
			}
		}
		return items;
	}

	/**
	 * Switches the list's load-more footer on or off on the UI thread.
	 */
	protected void showAddMore(final boolean isShow) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isShow) {
					mListView.setShowFooter();
				} else {
					mListView.setHideFooter();
				}
			}
		});
	}

	/**
	 * One rewarding user; Amount keeps the server's string as it is.
	 */
	public class RewardUser {
		public long uid;
		public String head;
		public String name;
		public String Amount;
			
		/**
		 * The head image URL comes from the nested fromUserUrls object.
		 */
		public void parse(JsonObject usrs) {
			uid = usrs.getNum("fromUserId");
			name = usrs.getString("fromUserName");
			JsonObject temp = usrs.getJsonObject("fromUserUrls");
			head = temp.getString("head_url");
			Amount = usrs.getString("rewardAmount");
		}
	}

	@Override
	public String onSetTitleString() {
		
		return "打赏列表";
	}
}
