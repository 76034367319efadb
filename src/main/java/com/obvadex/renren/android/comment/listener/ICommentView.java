/*
 * Callbacks a presenter uses to get a tab's NavBean and to end refresh, load-more or tab updates.
 */
package com.obvadex.renren.android.comment.listener;

import com.obvadex.renren.android.comment.bean.NavBean;

public interface ICommentView {

    NavBean getNav(int position);

    void refreshComlpete(NavBean navBean);

    void loadMoreComplete(NavBean navBean);

    void refreshTabData(NavBean type);

}
