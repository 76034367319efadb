/*
 * Lists the shares of one feed entry and loads more of them on demand, with
 * FeedShareFragmentPresenter owning the data and calling back through FeedShareFragmentView. The
 * presenter fills the list through initShareList, then reports changes through notifyList.
 * Deleting a share shows a loading dialog and asks the presenter to delete, and deleteShareItem
 * lowers the share count shown by FeedDetailActivity. Sync parameters have to be bound before the
 * presenter is built, because createPresenter copies them into it. When the list is empty, tapping
 * the empty view may start a share of the entry.
 */
package com.obvadex.renren.android.feed.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.adapter.FeedShareListAdapter;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.presenter.FeedShareFragmentPresenter;
import com.obvadex.renren.android.feed.presenter.iview.FeedShareFragmentView;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

public class FeedShareFragment extends BaseFragment<FeedShareFragmentPresenter> implements FeedShareFragmentView,
	XRecyclerView.LoadingListener, FeedShareListAdapter.OnItemEventListener {

	@BindView(R.id.rv_comment_fragment_list)
	CommonRecycleView rvCommentList;

	private FeedShareListAdapter mAdapter;

	/**
	 * Only read by createPresenter; setting it afterwards does not reach an already created
	 * presenter.
	 */
	private FeedSyncParams feedSyncParams;

	private LoadingDialog loadingDialog;

	@Override
	protected FeedShareFragmentPresenter createPresenter() {
		FeedShareFragmentPresenter fragmentPresenter = new FeedShareFragmentPresenter(getContext(), this, initTag());
		fragmentPresenter.bindFeedSyncParams(feedSyncParams);
		return fragmentPresenter;
	}

	@Override
	public void initData(Bundle bundle) {
		getPresenter().initData(bundle);
	}

	@Override
	public int getContentLayout() {
		return R.layout.fragment_comment_layout;
	}

	public void bindFeedSyncParams(FeedSyncParams params) {
		feedSyncParams = params;
	}

	@Override
	public void initShareList(List<FeedItem> datas) {
		rvCommentList.setLayoutManager(new LinearLayoutManager(getContext()));
		rvCommentList.setLoadingListener(this);
		// Pull-to-refresh is turned off; new pages come from onLoadMore.
		rvCommentList.setPullRefreshEnabled(false);
		mAdapter = new FeedShareListAdapter(getActivity(), datas);
		mAdapter.setEventListener(this);
		rvCommentList.setAdapter(mAdapter);
		rvCommentList.getEmptyLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedItem feedItem = getPresenter().getFeedItem();
				// Sharing from the empty view is offered only when the entry's source status is
				// normal, its privacy_type is 99 and FeedAnalysisUtil does not judge the publisher
				// to be a page; any other tap is ignored.
				if (feedItem != null && feedItem.getItem() != null && feedItem.getItem().fromStatusNormal()) {
					if (feedItem.getItem() != null && feedItem.getItem().privacy_type == 99 &&
						!FeedAnalysisUtil.getInstance().isPageFeed(feedItem.getItem().getPublisher().id)) {
						feedItem.getFeedEvent(getActivity()).shareToFeed();
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getPresenter().onRefresh();
	}

	@Override
	public void onLoadMore() {
		getPresenter().onLoadMore();
	}

	@Override
	public void notifyList() {
		notifyList(false);
	}

	@Override
	public void notifyList(boolean hasMore) {
		// Calls arriving before initShareList has created the adapter, or after the binding
		// cleared the list view, are dropped.
		if (rvCommentList == null || mAdapter == null) {
			return;
		}
		if (mAdapter.getItemCount() > 0) {
			rvCommentList.hideEmpty();
		} else {
			showEmpty();
		}
		rvCommentList.loadMoreComplete();
		mAdapter.notifyDataSetChanged();
		// The no-more footer appears only when paging is finished and there is at least one share;
		// for example hasMore false with 0 items leaves it off, so just the empty view shows.
		rvCommentList.setNoMore(!hasMore && mAdapter.getItemCount() > 0);
	}


	@Override
	public void deleteItem(FeedItem feedItem) {
		showLoadingDialog();
		getPresenter().deleteItem(feedItem);
	}

	@Override
	public void deleteShareItem() {
		FeedDetailActivity commentActivity = getCommentActivity();
		if (commentActivity != null) {
			// Decrements by exactly one per deleted share, based on the count the activity
			// currently holds.
			commentActivity.updateShareCount(commentActivity.getShareCount() - 1);
		}
	}

	@Override
	public void showLoadingDialog() {
		loadingDialog = LoadingDialog.showLoading(getContext(),getResources().getString(R.string.obvadex_base_loading));
	}

	@Override
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Clearing the field makes a second dismiss a no-op.
		loadingDialog = null;
	}

	@Override
	public void showRootLayoutStatus(int showType) {
		showLayoutStatus(showType);
	}

	private void showEmpty() {
		FeedItem feedItem = getPresenter().getFeedItem();
		if (feedItem.getItem().fromStatusNormal()) {
			TextView showEmpty = rvCommentList.showEmpty("快来转发这条新鲜事吧");
			if (showEmpty != null) {
				showEmpty.setTextColor(ContextCompat.getColor(showEmpty.getContext(), R.color.c_8F8F8F));
				showEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				showEmpty.setBackgroundResource(R.drawable.shape_circle_gray);
				// Padding is 10 horizontally and 5 vertically, converted from density units to
				// pixels.
				int lr = Methods.computePixelsWithDensity(10);
				int tb = Methods.computePixelsWithDensity(5);
				showEmpty.setPadding(lr, tb, lr, tb);
			}
		} else {
			rvCommentList.showEmpty();
		}
	}

	private FeedDetailActivity getCommentActivity() {
		if (getActivity() instanceof FeedDetailActivity) {
			return (FeedDetailActivity) getActivity();
		} else {
			return null;
		}
	}

	/**
	 * Unlike the comment fragments, arguments are always set, even for a null feedBean, and carry
	 * only the bean, with no separate publisher or feed id.
	 */
	public static FeedShareFragment createInstance(FeedBean feedBean) {
		FeedShareFragment shareFragment = new FeedShareFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(FeedCommentFragment.PARAM_FEED_BEAN,feedBean);
		shareFragment.setArguments(bundle);
		return shareFragment;
	}
}
