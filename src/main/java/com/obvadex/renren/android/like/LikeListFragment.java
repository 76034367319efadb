/*
 * Shows a paged list of users who liked one item, found by the gidStr argument. The list view is
 * built in code and placed into an inflated container, and loading starts only when the enter
 * animation ends. getDatas requests page pageNo of pageSize users, and the shared response
 * callback, on the UI thread, replaces or extends mItems depending on isRefresh, advances pageNo
 * and shows the load-more footer while has_more is 1. Pull-down refresh resets to page 1;
 * load-more keeps the current counter.
 */
package com.obvadex.renren.android.like;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.obvadex.renren.android.ui.emotion.common.LikePkgListFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 点赞列表页面
 */
public class LikeListFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener{

	private BaseActivity mActivity;
	private RenrenBaseListView mListView;
	private FrameLayout mListViewContainer;
	private TextView spacing;
	private TextView loadedTextView;
	private LinearLayout loadAlready;
	/**
	 * True means the next response replaces the list instead of extending it.
	 */
	private AtomicBoolean isRefresh = new AtomicBoolean(false);
	/**
	 * Set once the server reports no more pages; cleared on refresh.
	 */
	private AtomicBoolean isAll = new AtomicBoolean(false);
	private EmptyErrorView mListEmptyUtil;
	private ArrayList<LikeUser> mItems = new ArrayList<LikeUser>();
	private ListViewScrollListener mScrollListener;
	private LikeUserAdapter mAdapter;
	/**
	 * Starts at 1 and is raised after each successful response, so it always names the next page
	 * to fetch.
	 */
	private int pageNo = 1;
	private int pageSize = 28;
	private LayoutInflater mInflater;

	private long mUid;
	private String mGidStr;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for findViews, which inflates the footer with it.
		this.mInflater = inflater;
		initDatas();
		OpLog.For("Xh").lp("Aa").submit();
		mListViewContainer = (android.widget.FrameLayout) inflater.inflate(
				R.layout.vc_0_0_1_profile_visitor_container, container, false);
		findViews();
		// Needs mListView, so findViews must run before this line.
		mListEmptyUtil = new EmptyErrorView(mActivity,mListViewContainer,mListView);
		initProgressBar(mListViewContainer);
		return mListViewContainer;
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// The first load counts as a refresh, so the list starts empty.
		isRefresh.set(true);
		showProgressBar();
		caculateHeight();
		getDatas();
	}
	
	int contentHeight = 0;

	/**
	 * Example: a 1920-pixel screen with the container's top at y=300 gives contentHeight 1620.
	 */
	private void caculateHeight() {
		int[] location = new int[2];
		mListViewContainer.getLocationOnScreen(location);// 获取容器在屏幕上的位置
		int positionY = location[1];// 获取左上角在y轴上的坐标
		DisplayMetrics dm = getResources().getDisplayMetrics();
		contentHeight = dm.heightPixels -  positionY;// 获取内容高度	
	}
	
	/**
	 * Only gidStr is put in the bundle.
	 */
	public static void show(Context context, String gidStr) {
		Bundle bundle = new Bundle();
		bundle.putString("gidStr", gidStr);
		TerminalIAcitvity.show(context, LikeListFragment.class, bundle);
	}

	/**
	 * 初始化一些数据
	 */
	public void initDatas(){
		// show supplies no uid, so mUid gets Bundle's default of 0 in that case.
		mActivity = getActivity();
		mUid = args.getLong("uid");
		mGidStr = args.getString("gidStr");
	}

	/**
	 * 初始化显示视图
	 */
	public void findViews(){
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
		// The load-more footer stays hidden until a response reports has_more.
		showAddMore(false);
		mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				NewsfeedUtils.recycle(view);
			}

		});

		mAdapter = new LikeUserAdapter(mActivity);
		mScrollListener = new ListViewScrollListener(mAdapter);
		mListView.setOnScrollListener(mScrollListener);
		mListView.setScrollingCacheEnabled(false);

		loadAlready = (LinearLayout) mInflater.inflate(
				R.layout.profile_visitor_detail_bottom, null);
		spacing = (TextView) loadAlready
				.findViewById(R.id.profile_visitor_spacing);
		loadedTextView = (TextView) loadAlready
				.findViewById(R.id.profile_visitor_loaded);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(loadAlready);
		mListView.setSelector(R.drawable.transparent_list_item_selector);
		mListView.setDividerHeight(40);
		mListView.setAdapter(mAdapter);

		// Drops whatever the inflated container held, leaving only the list.
		mListViewContainer.removeAllViews();
		mListViewContainer.addView(mListView);

		ThemeManager.getInstance().add(mListView, "setBackgroundColor",
				R.color.subscribe_service_btn_bg_color, int.class);
		ThemeManager.getInstance().add(loadAlready, "setBackgroundColor",
				R.color.subscribe_service_btn_bg_color, int.class);
	}
	
	/**
	 * The request may answer off the UI thread, so all view work is posted through runOnUiThread.
	 */
	INetResponse response=new INetResponse() {
		
		@Override
		public void response(final INetRequest req, final JsonValue response) {
			final JsonObject object = (JsonObject) response;
			runOnUiThread(new Runnable() {
				public void run() {
					if (Methods.noError(req,object)) {
						if (isRefresh.get()) {
							mItems.clear();
						}

						// The page advances on every successful response, even when no users were
						// parsed.
						pageNo++;
						List<LikeUser> items = parse(object);
						boolean hasMore = object.getNum("has_more") == 1;
						if (items != null) {
							mItems.addAll(items);
							mAdapter.setItems(mItems);
							mAdapter.notifyDataSetChanged();
						}
						showAddMore(hasMore);
						if (!hasMore) {
							isAll.set(true);
						}
						loadAlready.setVisibility(View.GONE);
						mListEmptyUtil.hide();
					} else if (Methods.isNetworkError(object)) {
						showAddMore(false);
						if (mAdapter != null && mAdapter.getCount() == 0) {
							mListEmptyUtil.showNetError();
						}
					}
					// Ends the pull-down and load-more states whatever the outcome.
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
	 * 从服务端获取数据
	 */
	public void getDatas(){		
		ServiceProvider.getLikeUsersByGid(mGidStr, pageNo, pageSize, response, false);
	}

	@Override
	public void clear() {
		
	}
	
	@Override
	public String onSetTitleString() {
		return "赞列表";
	}

	@Override
	public View getRightView(Context context, ViewGroup container) {
		ImageView friendButton = null;
		friendButton = TitleBarUtils.getRightImageView(context);
		registerTitleBarView(friendButton, R.drawable.like_pkg_store_selector,
				R.drawable.like_pkg_store_selector_white);
		friendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpLog.For("Xh").lp("Ba").submit();
				LikePkgListFragment.show(mActivity);
			}
		});
		return friendButton;
	}

	@Override
	public void onRefresh() {
		isRefresh.set(true);
		// Refresh restarts paging at 1 and clears the no-more flag before fetching.
		pageNo = 1;
		hideLoadAlready();
		isAll.set(false);
		getDatas();
	}
	
	@Override
	public void onMore() {
		// Keeps current items and fetches pageNo, which the last response already advanced.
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

	private List<LikeUser> parse(JsonObject object) {
		List<LikeUser> likeUsers = new ArrayList<LikeUser>();
		// Owner id 0 leaves the owner unset. For a non-null object the result is whatever
		// getLikeUsers holds, which is unset when like_user is missing; the caller checks for
		// null.
		LikeDataImpl like = LikeJsonParser.parseLike(object, 0);
		if (like != null) {
			likeUsers = like.getLikeUsers();
		}
		return likeUsers;
	}
	
	/**
	 * Posted to the UI thread because it is also called from code that may run elsewhere.
	 */
	protected void showAddMore(final boolean isShow) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					mListView.setShowFooter();
				} else {
					mListView.setHideFooter();
				}
			}
		});
	}
}
