/*
 * Comment fragment view that also receives the one comment bean whose detail it shows.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.common.presenters.CommentFragmentView;
import com.obvadex.renren.android.feed.bean.CommentItemBean;

public interface CommentDetailFragmentView extends CommentFragmentView {

    /**
     * 初始化ItemBean
     */
    void bindCommentItem(CommentItemBean commentItemBean);


}
