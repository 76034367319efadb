/*
 * Supplies the essay requests for the shared comment presenter: it lists, posts and deletes
 * comments through EssayApiManager. Each request is keyed by the essay id and owner held in the
 * base class. Only posting also needs the group id, so this class keeps it as a field.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.EventCommentResult;
import com.obvadex.renren.android.feed.presenter.BaseCommentPresenter;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.List;

public class EssayCommentPresenter extends BaseCommentPresenter {


    private long groupId;

    public EssayCommentPresenter(Context context, long groupId, long ugcId, long ugcUid, long parentCommentId) {
        super(context, ugcId, ugcUid, parentCommentId);
        this.groupId = groupId;
    }

    @Override
    protected NetRequest getCommentListRequest(CommentItemBean maxHeatScoreComment, HttpResultListener<List<CommentItemBean>> listHttpResultListener) {
        // Both values stay -1 when maxHeatScoreComment is null; otherwise they come from that
        // comment, for example hot_score 3.5 and cid 42 are sent as they are.
        float maxHeadScore = -1;
        long cid = -1;
        if(null != maxHeatScoreComment){
            maxHeadScore = maxHeatScoreComment.hot_score;
            cid = maxHeatScoreComment.cid;
        }

        // Page size is fixed at 20, and the sort type is read from the base class on each call.
        return EssayApiManager.getCommentList(
                ugcId,
                ugcUid,
                parentCommentId,
                cid,
                maxHeadScore,
                20,
                getCurrentSortType(),
                listHttpResultListener);
    }

    @Override
    protected NetRequest getSendCommentRequest(CommentItemBean itemBean, String imgUrl, HttpResultListener<EventCommentResult> listHttpResultListener) {
        // The image url is not used; the reply target comes from the item's parent_id.
        return EssayApiManager.sendCommentList( groupId, ugcId, ugcUid, itemBean.parent_id, itemBean.getComment(), listHttpResultListener);
    }

    @Override
    protected NetRequest getDeleteCommentRequest(CommentItemBean itemBean, HttpResultListener<EventCommentResult> listHttpResultListener) {

        // The comment to delete is chosen by the item's cid, together with the essay id and owner.
        return EssayApiManager.deleteComment(ugcId,ugcUid,itemBean.cid,listHttpResultListener);
    }
}
