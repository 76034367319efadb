/*
 * Adapts the shared comment-list presenter to the replies under one comment. initAndCheckParam
 * reads that comment from the bundle and sets list types by its kind, and createCommentPresenter
 * then picks a feed or essay backend for the requests. Each page of replies is linked back to the
 * parent comment before the base class handles it. The parent is also bound to the view again
 * whenever the list is initialised.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.presenters.CommentFragmentPresenter;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.presenter.iview.CommentDetailFragmentView;
import com.obvadex.renren.android.group.presenters.EssayCommentPresenter;

import java.util.List;

public class CommentDetailFragmentPresenter extends CommentFragmentPresenter<CommentDetailFragmentView> {

    private CommentItemBean commentItem;
    private int listType;

    public CommentDetailFragmentPresenter(Context context, CommentDetailFragmentView baseView, String tag, BaseSyncParam baseSyncParam) {
        super(context, baseView, tag, baseSyncParam);
    }

    @Override
    protected BaseCommentPresenter createCommentPresenter(Context context, long authorId, long sourceId, long parentId) {
        // Depends on commentItem set by initAndCheckParam. Returns null when the comment is
        // neither a feed comment nor an essay comment.
        if(commentItem.isFeedComment()){
            return new FeedCommentPresenter(context,authorId,sourceId,parentId);
        }else if (commentItem.isEssayComment()){
            // The group id falls back to 0 when the comment carries no essay bean.
            long groupId = 0;
            if(commentItem.essayBean != null) {
            	groupId = commentItem.essayBean.getGroupBean().id;
            }
            return new EssayCommentPresenter(context, groupId, authorId, sourceId, parentId);
        }
        return null;
    }

    @Override
    public boolean initAndCheckParam(Bundle bundle) {
        commentItem = bundle.getParcelable("comment_bean");
        if(commentItem != null){
            // Feed comments give 2 for this presenter and 3 for the comment, and essay comments
            // give 5 and 6. Any other kind leaves both unchanged.
            if(commentItem.isFeedComment()){
                this.listType = 2;
                commentItem.listType = 3;
            }else if(commentItem.isEssayComment()){
                this.listType = 5;
                commentItem.listType = 6;
            }
        }
        // False when the base check fails or no comment was passed. The base check still runs when
        // commentItem is null.
        return super.initAndCheckParam(bundle) && commentItem != null;
    }

    @Override
    protected int getDefaultSortType() {
        return 1;
    }

    @Override
    public void initCommentList(List<CommentItemBean> commentList) {
        super.initCommentList(commentList);
        if (getBaseView() != null && commentItem != null) {
            getBaseView().bindCommentItem(commentItem);
        }
    }

    @Override
    public void requestCommentListResult(boolean isOk, boolean noMore, boolean isRefresh, List<CommentItemBean> commentItemBeen) {
        // Each reply gets the parent comment and its essay bean. The loop is skipped when either
        // commentItem or the list is null, and the base handler runs in every case.
        for(int i=0; commentItem != null && commentItemBeen != null && i<commentItemBeen.size(); i++){
            commentItemBeen.get(i).parentComment = commentItem;
            commentItemBeen.get(i).essayBean = commentItem.essayBean;
        }
        super.requestCommentListResult(isOk, noMore, isRefresh, commentItemBeen);
    }

    public int getListType() {
        return listType;
    }

    public CommentItemBean getCommentItem() {
        return commentItem;
    }
}
