/*
 * Shows the comment list of one feed entry inside FeedDetailActivity. CommentFragment supplies the
 * list machinery, and this class only plugs in a presenter whose comment loading is handed to
 * FeedCommentPresenter. It forwards adapter events (comment count change, comment tap, reply) to
 * the host activity. Each forwarding method does nothing when the host is any other activity or
 * the fragment is detached, because getCommentActivity then returns null. createInstance packs the
 * publisher id, feed id and the FeedBean into the arguments.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.fragments.CommentFragment;
import com.obvadex.renren.android.common.presenters.CommentFragmentPresenter;
import com.obvadex.renren.android.common.presenters.CommentFragmentView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.adapter.FeedCommentAdapter;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.presenter.BaseCommentPresenter;
import com.obvadex.renren.android.feed.presenter.FeedCommentPresenter;

/**
 * 新鲜事评论列表
 */
public class FeedCommentFragment extends CommentFragment<CommentFragmentPresenter<CommentFragmentView>>
	implements FeedCommentAdapter.OnCommentEventListener, XRecyclerView.LoadingListener {

    /**
     * Argument key for the FeedBean; FeedShareFragment and FeedVideoCommentFragment reuse this
     * same key.
     */
    public static String PARAM_FEED_BEAN = "param_feed_bean";

	@Override
	protected CommentFragmentPresenter<CommentFragmentView> createPresenter(BaseSyncParam feedSyncParams) {
		// The anonymous subclass fixes the concrete comment loader to FeedCommentPresenter,
		// passing the feed id, publisher id and last id through unchanged.
		return new CommentFragmentPresenter<CommentFragmentView>(getContext(), this, initTag(), feedSyncParams) {
			@Override
			protected BaseCommentPresenter createCommentPresenter(Context context, long feedId, long publishId, long lastId) {
				return new FeedCommentPresenter(context, feedId, publishId, lastId);
			}
		};
	}


	@Override
	public void updateCommentCount(int commentCount) {
		FeedDetailActivity commentActivity = getCommentActivity();
		if (commentActivity != null) {
			commentActivity.updateCommentCount(commentCount);
		}
	}

	@Override
	public void commentEvent() {
		FeedDetailActivity commentActivity = getCommentActivity();
		if (commentActivity != null) {
			commentActivity.showSoftInput();
		}
	}

	@Override
	public void replyComment(CommentItemBean commentItem) {
		FeedDetailActivity commentActivity = getCommentActivity();
		if (commentActivity != null) {
			commentActivity.replyComment(commentItem);
		}
	}

	@Override
	public int getListType() {
		return 1;
	}

	private FeedDetailActivity getCommentActivity() {
		if (getActivity() instanceof FeedDetailActivity) {
			return (FeedDetailActivity) getActivity();
		} else {
			return null;
		}
	}

	/**
	 * With a null feedBean no arguments are set at all, so the fragment starts with neither ids
	 * nor bean.
	 */
	public static FeedCommentFragment createInstance(FeedBean feedBean) {
        FeedCommentFragment feedCommentFragment = new FeedCommentFragment();
        if (feedBean != null) {
            Bundle bundle = buildArguments(feedBean.getPublisher().id, feedBean.id);
            bundle.putParcelable(PARAM_FEED_BEAN, feedBean);
            feedCommentFragment.setArguments(bundle);
        }
        return feedCommentFragment;
    }
}
