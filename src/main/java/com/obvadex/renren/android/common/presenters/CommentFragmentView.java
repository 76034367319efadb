/*
 * Callbacks that CommentFragmentPresenter uses to drive the comment screen: it hands over the list
 * once through initCommentList, then asks for redraws, the no-more hint, count updates and the
 * list type stamped onto each comment.
 */
package com.obvadex.renren.android.common.presenters;

import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

/**
 * 评论模块的View 接口
 */
public interface CommentFragmentView extends IBaseView {

    void scrollToFastCommentPosition();// 滑动到快速评论的位置

    void updateCommentCount(int i);// 更新评论数量

    void initCommentList(List<CommentItemBean> commentItems);// 设置列表数据

    void notifyList();// 刷新列表数据

    void showNoMore();// 没有更多数据提示

    void commentEvent();// 评论事件

    int getListType();
}
