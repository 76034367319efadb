/*
 * Shows the comment list of a video inside VideoCommentActivity, built the same way as
 * FeedCommentFragment: the CommentFragment base runs the list, FeedCommentPresenter loads the
 * comments, and adapter events go to the host. It extends CommentFragment as a raw type, so its
 * presenter is not checked against a type parameter. Each event method does nothing unless the
 * host is a VideoCommentActivity. When a bean is given, createInstance packs the publisher id,
 * feed id and bean, using the key that FeedCommentFragment defines.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.fragments.CommentFragment;
import com.obvadex.renren.android.common.presenters.CommentFragmentPresenter;
import com.obvadex.renren.android.common.presenters.CommentFragmentView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.activity.VideoCommentActivity;
import com.obvadex.renren.android.feed.adapter.FeedCommentAdapter;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.presenter.BaseCommentPresenter;
import com.obvadex.renren.android.feed.presenter.FeedCommentPresenter;

/**
 * 纯视频评论列表
 */
public class FeedVideoCommentFragment extends CommentFragment implements FeedCommentAdapter.OnCommentEventListener, XRecyclerView.LoadingListener {


    @Override
    protected CommentFragmentPresenter<CommentFragmentView> createPresenter(BaseSyncParam feedSyncParams) {
        // Comment loading goes to FeedCommentPresenter here too, so video comments use the same
        // loader as ordinary feed comments.
        return new CommentFragmentPresenter<CommentFragmentView>(getContext(), this, initTag(), feedSyncParams) {
            @Override
            protected BaseCommentPresenter createCommentPresenter(Context context, long feedId, long publishId, long lastId) {
                return new FeedCommentPresenter(context, feedId, publishId, lastId);
            }
        };
    }


    @Override
    public void updateCommentCount(int commentCount) {
        VideoCommentActivity videoCommentActivity = getVideoCommentActivity();
        if (videoCommentActivity != null) {
            videoCommentActivity.updateCommentCount(commentCount);
        }
    }

    @Override
    public void commentEvent() {
        VideoCommentActivity videoCommentActivity = getVideoCommentActivity();
        if (videoCommentActivity != null) {
            videoCommentActivity.showSoftInput();
        }
    }

    @Override
    public void replyComment(CommentItemBean commentItem) {
        VideoCommentActivity videoCommentActivity = getVideoCommentActivity();
        if (videoCommentActivity != null) {
            videoCommentActivity.replyComment(commentItem);
        }
    }

    @Override
    public int getListType() {
        return 1;
    }

    /**
     * Returns null for any other host or when detached, which turns every forwarding method into a
     * no-op.
     */
    private VideoCommentActivity getVideoCommentActivity() {
        if (getActivity() instanceof VideoCommentActivity) {
            return (VideoCommentActivity) getActivity();
        } else {
            return null;
        }
    }

    public static FeedVideoCommentFragment createInstance(FeedBean feedBean) {
        FeedVideoCommentFragment videoCommentFragment = new FeedVideoCommentFragment();
        // A null feedBean leaves the fragment without arguments.
        if (feedBean != null) {
            Bundle bundle = buildArguments(feedBean.getPublisher().id, feedBean.id);
            bundle.putParcelable(FeedCommentFragment.PARAM_FEED_BEAN, feedBean);
            videoCommentFragment.setArguments(bundle);
        }
        return videoCommentFragment;
    }
}
