/*
 * Shows one user's feed as a tab of the personal page, with PersonalFeedPresenter loading entries
 * and calling back through PersonalFeedView. The list view is inflated once and kept, so the
 * presenter is created only on the first onCreateView, and personal must be set before then to
 * reach it. A logged-out user gets an empty list with a fixed message instead of a load. Deleting
 * an entry here also pushes its id to every HomeFragment in the host's container so the home feed
 * drops it too. Scrolling pauses image loading and, once idle, lets the presenter play list video.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.presenter.PersonalFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.PersonalFeedView;
import com.obvadex.renren.android.home.HomeFragment;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.profile.personal.PersonalFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页新鲜事TAB
 */

public class PersonalFeedFragment extends com.obvadex.renren.android.ui.base.fragment.BaseFragment implements PersonalFeedView {
	private CommonRecycleView rvNewsFeed;
	// 个人页面fragment
	private PersonalFragment personal;
	private PersonalFeedPresenter presenter;
	private FeedAdapter mAdapter;
	// 空页面
	private View noPermissionEmptyView;
	private TextView tvNoPermissionHint;

	/**
	 * Class name plus creation time, giving each instance its own tag for the presenter.
	 */
	private final String tagName = getClass().getSimpleName() + System.currentTimeMillis();

	private long uid;
	private String tabName;

	public PersonalFeedFragment(long mUid) {
		this.uid = mUid;
	}

	/**
	 * A null or empty tabName leaves the field null, which is what changeFeedType then receives.
	 */
	public PersonalFeedFragment(long mUid, String tabName){
		this.uid = mUid;
		if(!TextUtils.isEmpty(tabName))
			this.tabName = tabName;
	}

	public static PersonalFeedFragment createPersonalFeedFragment(long mUid, String tabName) {
		return new PersonalFeedFragment(mUid, tabName);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls return the same cached view, skipping presenter creation and data loading.
		if (rvNewsFeed == null) {
			rvNewsFeed = (CommonRecycleView)inflater.inflate(R.layout.fragment_personal_feed_layout, container, false);
			presenter = new PersonalFeedPresenter(getActivity(), this, tagName, personal);
			presenter.changeFeedType(tabName);
			Bundle bundle = new Bundle();
			// The user id travels to presenter.initData in a bundle under the key uid.
			bundle.putLong("uid", uid);
			if (LoginUtils.isLogin()) {
				presenter.initData(bundle);
			} else {
				showRootLayoutStatus(1);
				mAdapter = new FeedAdapter(getActivity(), rvNewsFeed, new ArrayList<>());
				rvNewsFeed.setLayoutManager(new LinearLayoutManager(getActivity()));
				rvNewsFeed.setAdapter(mAdapter);
				rvNewsFeed.setPullRefreshEnabled(false);
				rvNewsFeed.showEmpty("抱歉,暂时没有内容", rvNewsFeed.getDefaultImageRes());
			}
		}
		return rvNewsFeed;
	}


	public void setPersonal(PersonalFragment personal) {
		this.personal = personal;
	}

	@Override
	public void initFeedList(List<FeedItem> feedList) {
		mAdapter = new FeedAdapter(getActivity(), rvNewsFeed, feedList) {
			@Override
			public void removeItem(FeedItem feedItem) {
				super.removeItem(feedItem);
				// Wraps the removed entry's source id in sync params so the home feed can drop the
				// same entry.
				FeedSyncParams feedSyncParams = new FeedSyncParams();
				feedSyncParams.addDeleteSourceId(feedItem.getItem().id);
				//刷新主页的新鲜事列表
				if (PersonalFeedFragment.this.getActivity() != null) {
					List<BaseFragment> homeFeedFragments = PersonalFeedFragment.this.getActivity().getContainerManage()
						.findContainerByClass(HomeFragment.class);
					// The null check sits in the loop condition, so a missing container list
					// simply skips the loop; only HomeFragment instances receive the sync.
					for (int i = 0; homeFeedFragments != null && i < homeFeedFragments.size(); i++) {
						if (homeFeedFragments.get(i) instanceof HomeFragment) {
							HomeFragment fragment = (HomeFragment) homeFeedFragments.get(i);
							fragment.syncFeed(feedSyncParams);
						}
					}
				}
			}
		};

		rvNewsFeed.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvNewsFeed.setAdapter(mAdapter);
		rvNewsFeed.setPullRefreshEnabled(false);
		rvNewsFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Idle resumes image loading and lets the presenter start video in the visible
				// list; dragging or settling pauses image loading, so images are not loaded
				// mid-scroll.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					ImageLoaderManager.setPauseState(false);
					RecyclingLoadImageEngine.resume();
					presenter.playListVideo(rvNewsFeed);
				} else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
					|| newState == RecyclerView.SCROLL_STATE_SETTLING) {
					ImageLoaderManager.setPauseState(true);
					RecyclingLoadImageEngine.pause();
				}
			}
		});
		rvNewsFeed.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				if (presenter != null) {
					presenter.refreshFeed();
				}
			}

			@Override
			public void onLoadMore() {
				if (presenter != null) {
					presenter.loadMoreFeed();
				}
			}
		});
	}

	public void refreshFeed() {
		if (presenter != null) {
			presenter.refreshFeed();
		}
	}

	@Override
	public void showNoMoreView() {
		if (rvNewsFeed != null) {
			// Zero entries in the presenter shows the empty message; otherwise the list keeps its
			// items and gains the no-more footer.
			if (presenter.getFeedItems().size() == 0) {
				rvNewsFeed.showEmpty("抱歉,暂时没有内容", rvNewsFeed.getDefaultImageRes());
			} else {
				rvNewsFeed.setNoMore(true);
			}
		}
	}

	@Override
	public void showNotPrivacyView() {
		if (rvNewsFeed != null) {
			// The no-permission view is inflated once and reused on later calls.
			if (noPermissionEmptyView == null) {
				noPermissionEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_privacy_divide, null);
				tvNoPermissionHint  = noPermissionEmptyView.findViewById(R.id.tv_feed_privacy_divide_text);
				tvNoPermissionHint.setText("关注TA或加好友查看对方新鲜事");
			}
			// With a personal page attached, loaded entries are dropped first; the custom view is
			// set last so it replaces whatever empty state notifyList chose.
			if (personal != null) {
				presenter.getFeedItems().clear();
				notifyList();
			}
			rvNewsFeed.showCustomEmptyView(noPermissionEmptyView);
		}
	}

	@Override
	public void notifyList() {
		if (rvNewsFeed != null && mAdapter != null) {
			// Both refresh and load-more indicators are closed, whichever one started this update.
			rvNewsFeed.refreshComplete();
			rvNewsFeed.loadMoreComplete();
			if (mAdapter.getItemCount() == 0) {
				rvNewsFeed.showEmpty();
			} else {
				rvNewsFeed.hideEmpty();
			}

			mAdapter.notifyAdapter();
		}
	}

	@Override
	public void showRootLayoutStatus(int showType) {
		// Only status 3 re-renders the list; every other status is ignored here.
		if (showType == 3) {
			if (rvNewsFeed != null) {
				notifyList();
			}
		}
	}

	@Override
	public void pullToRefresh() {
		if (rvNewsFeed != null) {
			rvNewsFeed.scrollToPosition(0);
			rvNewsFeed.refresh();
		}
	}

	@Override
	public void scrollToTop() {
		if (rvNewsFeed != null) {
			rvNewsFeed.smoothScrollToPosition(0);
		}
	}

	@Override
	public void syncFeedList(FeedSyncParams params) {
		if (presenter != null) {
			presenter.syncFeedList(params);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1000 and 2014 are handled here and never reach the presenter; their only
		// effect is a redraw when the result reports a changed user name. Any other code goes to
		// the presenter.
		switch (requestCode) {
			case 1000:
			case 2014:
				if (data != null) {
					boolean isChangeUserName = data.getBooleanExtra("isChangeUserName", false);
					if (isChangeUserName && mAdapter != null) {
						mAdapter.notifyAdapter();
					}
				}
				break;
			default:
				if (presenter != null) {
					presenter.onActivityResult(getActivity(), requestCode, resultCode, data);
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Releases the presenter; onDestroy does not call this, so it runs only when called from
	 * outside this class.
	 */
	public void onDetachView() {
		if (presenter != null) {
			presenter.unBindPresenter();
		}
	}
}
