/*
 * Model for the comment list: getListData takes request parameters in a ParamBean and an
 * OnGetDataCallBack, and here returns null without calling the callback.
 */
package com.obvadex.renren.android.comment.model;

import com.obvadex.renren.android.comment.bean.ParamBean;
import com.obvadex.renren.android.comment.listener.OnGetDataCallBack;
import com.obvadex.renren.net.INetRequest;

public class CommentModel extends BaseCommentModel {

    /**
     * 获取评论信息
     * @param param
     * @param onGetDataCallBack
     * @return
     */
    public INetRequest getListData(final ParamBean param, final OnGetDataCallBack onGetDataCallBack){
        return null;
    }
}
