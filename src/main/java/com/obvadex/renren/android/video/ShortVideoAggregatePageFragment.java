/*
 * Shows a paged, multi-column list of short videos fetched from the server, plus a banner that
 * tracks upload progress. Pulling down resets to page 1 and replaces the list; loading more
 * advances the page and appends to it. Each response is parsed into mListData by the shared
 * shortVideoResponse callback, which then posts UI work that dismisses the progress bar and syncs
 * the footer, adapter and empty view. The isRefresh and isLoadMore flags carry the request kind
 * from onRefresh/onMore to parseData and operationView. A receiver is registered in onViewCreated
 * and unregistered in onDestroy, and onStop logs the stay time at most once per threshold
 * interval.
 */
package com.obvadex.renren.android.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.discover.DiscoverContentListScrollListener;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 短视频聚合页
 */
@BackTop(method = "returnTop")
public class ShortVideoAggregatePageFragment extends BaseFragment implements MultiColumnListView.OnPullDownListener{
	public static final String NOVEL_SHORT_VIDEO_GUIDE = "novel_short_video_guide";
	private FrameLayout mRootView;
	private BaseActivity mActivity;
	private MultiColumnListView mListView;
	private EmptyErrorView mEmptyViewUtil;
	/**
	 * Single backing list that every response mutates; the adapter receives it through setData
	 * rather than a separate list.
	 */
	private ArrayList<ShortVideoAggregateModel> mListData = new ArrayList<ShortVideoAggregateModel>();
	private ShortVideoAggregatePageAdapter mAdapter;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	/**
	 * Recomputed only when a response carries a non-empty list, so an empty page leaves the
	 * previous value in place.
	 */
	private boolean hasMore = false;
	private int pageSize = 10;
	/**
	 * One-based page index; with pageSize it also gives the item count checked against the server
	 * total.
	 */
	private int page = 1;
	/**
	 * Taken when the view is created and used in onStop to compute how many seconds the page was
	 * open.
	 */
	private long createTime;

	private LinearLayout mMessageView;
	private TextView mProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = (FrameLayout) inflater.inflate(R.layout.fragment_short_video, container);
		mActivity = getActivity();
		initProgressBar(mRootView);
		createTime = System.currentTimeMillis();
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews();
		// Runs before the receiver is registered, so the first load starts as soon as the views
		// exist.
		refreshData();
		registerReceiver();
	}

	protected void initViews() {
		mMessageView = (LinearLayout) mRootView.findViewById(R.id.message_view);
		mProgress = (TextView) mRootView.findViewById(R.id.progress);
		mListView = (MultiColumnListView) mRootView.findViewById(R.id.short_video_list_view);
		mAdapter = new ShortVideoAggregatePageAdapter(getActivity(), 0);
		mListView.setOnPullDownListener(this);
		mListView.setOffset(Methods.computePixelsWithDensity(5));
		mListView.setAdapter(mAdapter);
		DiscoverContentListScrollListener scrollListener = new DiscoverContentListScrollListener(mAdapter);
		mListView.setOnScrollListener(scrollListener);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setItemsCanFocus(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.transparent_list_item_selector);
		mEmptyViewUtil = new EmptyErrorView(getActivity(), mRootView, mListView);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
			// Puts the list into its refreshing state; the actual request is issued from the
			// onRefresh callback, not here.
			mListView.update2RefreshStatus();
		}
	}


	@ProguardKeep
	public void returnTop() {
		if (mListView != null) {
			// The adapter is set again before jumping to position 0; refreshData does the same.
			mListView.setAdapter(mAdapter);
			mListView.setSelection(0);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		page = 1;
		// The final argument is passed through to the service unchanged as a comma-separated
		// filter.
		ServiceProvider.getShortVideoList(false, shortVideoResponse, page, pageSize, "1,2,3");
	}



	@Override
	public void onMore() {
		isLoadMore = true;
		isRefresh = false;
		// The page advances before the request, so the next response's hasMore check uses the new
		// page number.
		page ++ ;
		ServiceProvider.getShortVideoList(false, shortVideoResponse, page, pageSize, "1,2,3");
	}

	private INetResponse shortVideoResponse = new INetResponse() {

		@Override
		public void response(INetRequest iNetRequest, JsonValue jsonValue) {
			final JsonObject jsonObject = (JsonObject) jsonValue;
			// Both branches dismiss the progress bar and refresh the views, so a failed request
			// still ends the loading state and can show the empty view.
			if (Methods.noError(iNetRequest, jsonObject)) {
				parseData(jsonObject);
				disMissProgressBar();
				operationView();
			} else {
				disMissProgressBar();
				operationView();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Logs only when the elapsed milliseconds since the last stored log time exceed the
		// threshold, then stores the current time, limiting how often the stay time is sent.
		if (System.currentTimeMillis() - SettingManager.getInstance().getLastOpenShortVideoStatisticsTime() > 8640000L) {
			// Milliseconds divided by 1000 give whole seconds, so a 4500 ms visit is logged as
			// "4".
			long stayTime = (System.currentTimeMillis() - createTime) / 1000;
			OpLog.For("Aw").lp("Aa").ex(stayTime + "").submit();
			SettingManager.getInstance().setLastOpenShortVideoStatisticsTime(System.currentTimeMillis());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}



	private void parseData(JsonObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// A missing or empty array returns early, leaving mListData untouched, so a refresh that
		// yields nothing keeps the old items.
		JsonArray jsonArray = jsonObject.getJsonArray("new_short_video_list");
		if (jsonArray == null || jsonArray.size() == 0) {
			return;
		}

		long total = jsonObject.getNum("total_count", 0L);//获取数据返回的总数量
		long currCount = pageSize * page;
		// With pageSize 10 and total_count 25, page 2 gives 20 and more remain; page 3 gives 30
		// and hasMore turns false.
		hasMore = total > currCount;

		final JsonObject[] array = new JsonObject[jsonArray.size()];
		jsonArray.copyInto(array);
		// Any response other than a load-more replaces the list instead of appending to it.
		if (!isLoadMore) {
			if (mListData != null) {
				mListData.clear();
			}
		}
		for (JsonObject obj : array) {
			ShortVideoAggregateModel aggregateModel = ShortVideoAggregateModel.getModel(obj);
			// getModel may return null for an entry, which is skipped rather than added.
			if (aggregateModel != null) {
				mListData.add(aggregateModel);
			}
		}
	}

	private void disMissProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isProgressBarShow()) {
					dismissProgressBar();
				}
			}
		});
	}
	private void operationView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hasMore) {
					mListView.setShowFooter();
				} else {
					mListView.setShowFooterNoMoreComments();
				}
				mListView.refreshComplete();
				mListView.notifyLoadMoreComplete();
				// Captured before the flag is cleared, so the adapter can tell a pull-down result
				// from an appended page.
				boolean isPullDown = isRefresh;
				if (isRefresh) {
					isRefresh = false;
				}
				if (isLoadMore) {
					isLoadMore = false;
				}
				if (mListData != null && mListData.size() > 0) {
					mAdapter.setData(mListData, isPullDown);
				} else {
					mAdapter.clearData();
				}
				// An empty list is reported as a network problem only when there is no connection;
				// otherwise it is shown as having no videos.
				if (mListData.size() == 0 && !Methods.checkNet(getActivity(), false)) {
					mListView.setHideFooter();
					mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
				} else if (mListData.size() == 0) {
					mEmptyViewUtil.show(R.drawable.common_ic_wu_content,R.string.discover_no_shortvideo);
					mListView.setHideFooter();
				} else {
					mEmptyViewUtil.hide();
				}
			}
		});
	}

	private void registerReceiver() {
		IntentFilter intnetFilter = new IntentFilter();
		intnetFilter.addAction("ShortVideoNewUploaderChain_send_to_preview");
		mActivity.registerReceiver(shortVideoMessageReceiver, intnetFilter);
	}

	private void unRegisterReceiver() {
		if (shortVideoMessageReceiver != null) {
			mActivity.unregisterReceiver(shortVideoMessageReceiver);
		}
	}

	private BroadcastReceiver shortVideoMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A value of -1 hides a visible banner, 100 shows "100%" and then hides it, and any
			// other value updates the percentage text.
			final int progress = intent.getIntExtra("progress", 0);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progress == -1) {
						if (mMessageView.getVisibility() == View.VISIBLE) {
							dismissMessageView();
						}
					} else {
						mMessageView.setVisibility(View.VISIBLE);
						mProgress.setText(progress + "%");
						if (progress == 100) {
							dismissMessageView();
						}
					}
				}
			});
		}
	};

	private void dismissMessageView() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Moves the banner from its own position up by its full height, sliding it out of
				// view.
				TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f);
				translateAnimation.setDuration(350);
				// Keeps the final offset after the 350 ms run ends; the listener clears the
				// animation once it finishes.
				translateAnimation.setFillAfter(true);
				translateAnimation.setFillEnabled(true);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mMessageView.clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				// The view is set to GONE before the animation starts, so layout space is released
				// at once while the slide plays.
				mMessageView.setVisibility(View.GONE);
				mMessageView.startAnimation(translateAnimation);
			}
		});
	}


}
