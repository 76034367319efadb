/*
 * Supplies the feed-specific requests for BaseCommentPresenter: listing comments, sending one and
 * deleting one. Each is built through FeedApiManager from the inherited ugcId and ugcUid fields;
 * the list request also uses parentCommentId.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.EventCommentResult;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.List;

public class FeedCommentPresenter extends BaseCommentPresenter {

    private FeedBean feedBean;

    public FeedCommentPresenter(Context context, long authorId, long sourceId, long replyId) {
        super(context, authorId, sourceId, replyId);
    }

    @Override
    protected NetRequest getCommentListRequest(CommentItemBean lastCommontItemBean, HttpResultListener<List<CommentItemBean>> listener) {
        // Without a previous item both cursors stay -1, which is used for the first page.
        // Otherwise the last item's cid and hot_score continue from it. Pages are asked for 20 at
        // a time in the current sort order.
        long lastCommentId = -1;
        float lastHotScore = -1;
        if (lastCommontItemBean != null) {
            lastCommentId = lastCommontItemBean.cid;
            lastHotScore = lastCommontItemBean.hot_score;
        }
        return FeedApiManager.getCommentList(ugcId, ugcUid, parentCommentId, lastCommentId, lastHotScore, 20,
                getCurrentSortType(), listener);
    }

    @Override
    protected NetRequest getSendCommentRequest(CommentItemBean rootCommentItemBean, String sizes, HttpResultListener<EventCommentResult> listener) {
        // The parent id is taken from the comment being sent, not from the presenter's
        // parentCommentId.
        return FeedApiManager.sendCommentList(ugcId, ugcUid, rootCommentItemBean.parent_id, rootCommentItemBean.getComment(), listener);
    }

    @Override
    protected NetRequest getDeleteCommentRequest(CommentItemBean deleteCommentItem, HttpResultListener<EventCommentResult> listener) {
        return FeedApiManager.deleteComment(ugcId, ugcUid, deleteCommentItem.cid, listener);
    }
}
