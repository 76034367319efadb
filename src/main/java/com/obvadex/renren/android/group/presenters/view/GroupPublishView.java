/*
 * Result callbacks for publishing a post: the type list arrives as a GroupListTabBean or as a bare
 * failure signal, and a successful publish reports the new post id.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface GroupPublishView extends IBaseView {

    /**
     * 获取类型列表成功
     *
     * @param listTabBean
     */
    void getlistTabSuccess(GroupListTabBean listTabBean);

    /**
     * 获取类型列表失败
     */
    void getlistTabFail();

    /**
     * @param postId 发布帖子成功
     */
    void publishPostSuccess(long postId);
}
