/*
 * Callbacks for a comment detail screen: bind the comment, show a message dialog, and close.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface CommentDetailView extends IBaseView {

    /**
     * 显示提示Dialog
     */
    void showFinishDialog(String messsage);

    /**
     * 初始化评论Item
     */
    void initCommentItem(CommentItemBean commentItemBean);

    void finish();

}
