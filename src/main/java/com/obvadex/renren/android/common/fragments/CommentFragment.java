package com.obvadex.renren.android.common.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.CommentAdapter;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.presenters.CommentFragmentPresenter;
import com.obvadex.renren.android.common.presenters.CommentFragmentView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.bean.CommentItemBean;

import java.util.List;

import butterknife.BindView;

/**
 * The comment list of an item (a feed, a video, an essay, a comment's replies): the presenter
 * loads the pages of comments of the ugcId/ugcUid in the arguments (buildArguments); pulling
 * down reloads, reaching the end loads more; a tap on a comment replies to it (replyComment), a
 * long press may delete it.
 */
public abstract class CommentFragment<P extends CommentFragmentPresenter>
        extends com.obvadex.renren.android.lib.base.fragments.BaseFragment<P>
        implements CommentFragmentView, CommentAdapter.OnCommentEventListener, XRecyclerView.LoadingListener {

    @BindView(R.id.rv_comment_fragment_list)
    protected CommonRecycleView rvCommentList;

    protected CommentAdapter commentAdapter;
    private BaseSyncParam feedSyncParams;
    private int commentCount;

    /** Arguments with the item whose comments are listed. */
    public static Bundle buildArguments(long ugcUid, long ugcId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ugcUid", ugcUid);
        bundle.putLong("ugcId", ugcId);
        return bundle;
    }

    /** The changes (new and deleted comments, counts) that go back to the calling screen. */
    public void bindFeedSyncParams(BaseSyncParam feedSyncParams) {
        this.feedSyncParams = feedSyncParams;
    }

    public BaseSyncParam getFeedSyncParams() {
        return feedSyncParams;
    }

    protected abstract P createPresenter(BaseSyncParam feedSyncParams);

    @Override
    protected P createPresenter() {
        if (feedSyncParams == null) {
            feedSyncParams = new BaseSyncParam();
        }
        return createPresenter(feedSyncParams);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_comment_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        if (rvCommentList != null) {
            rvCommentList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvCommentList.setLoadingListener(this);
        }
        if (getPresenter() != null) {
            getPresenter().initData(bundle);
        }
    }

    @Override
    public void initCommentList(List<CommentItemBean> commentItems) {
        commentAdapter = new CommentAdapter(getActivity(), commentItems);
        commentAdapter.setEventListener(this);
        if (rvCommentList != null) {
            rvCommentList.setAdapter(commentAdapter);
        }
    }

    @Override
    public void notifyList() {
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (rvCommentList != null) {
            rvCommentList.refreshComplete();
            rvCommentList.loadMoreComplete();
        }
    }

    @Override
    public void showNoMore() {
        if (rvCommentList != null) {
            rvCommentList.setNoMore(true);
        }
    }

    /** Shows the first comment (under the list's headers). */
    @Override
    public void scrollToFastCommentPosition() {
        if (rvCommentList != null) {
            rvCommentList.scrollToPosition(0);
        }
    }

    @Override
    public void showRootLayoutStatus(int state) {
        showLayoutStatus(state);
    }

    @Override
    public void onRefresh() {
        if (rvCommentList != null) {
            rvCommentList.setNoMore(false);
        }
        if (getPresenter() != null) {
            getPresenter().refreshList();
        }
    }

    @Override
    public void onLoadMore() {
        if (getPresenter() != null) {
            getPresenter().loadMore();
        }
    }

    @Override
    public void onRefreshViewData() {
        onRefresh();
    }

    @Override
    public void deleteComment(CommentItemBean comment) {
        if (getPresenter() != null) {
            getPresenter().deleteCommentItem(comment);
        }
    }

    /** The comment count that the host shows (for the title). */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /** Sends the comment typed in the host's input (a reply when replyComment is set). */
    public void inputResult(CommentItemBean replyComment, String content, String imageUrl) {
        if (getPresenter() != null) {
            getPresenter().sendCommentExamine(replyComment, content, imageUrl);
        }
    }

    public int getCurrentSortType() {
        return getPresenter() == null ? 0 : getPresenter().getCurrentSortType();
    }

    public void changeSort(int sortType) {
        if (getPresenter() != null) {
            getPresenter().changeSort(sortType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
    }
}
