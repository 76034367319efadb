/*
 * Shows the comment passed under "comment_bean", or a finish dialog when there is none. It also
 * holds a FeedSyncParams that the screen can hand back through getFeedSyncParams.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.presenter.iview.CommentDetailView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

public class CommentDetailActivityPresenter extends BasePresenter<CommentDetailView> {

    private FeedSyncParams feedSyncParams = new FeedSyncParams();

    public CommentDetailActivityPresenter(Context context, CommentDetailView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * Expects a non-null bundle and a bound view, since both are used directly.
     */
    public void initData(Bundle bundle) {
        CommentItemBean commentItem = bundle.getParcelable("comment_bean");
        if(commentItem != null){
            getBaseView().initCommentItem(commentItem);
        }else {
            getBaseView().showFinishDialog("该评论不存在");
        }
    }

    public FeedSyncParams getFeedSyncParams() {
        return feedSyncParams;
    }
}
