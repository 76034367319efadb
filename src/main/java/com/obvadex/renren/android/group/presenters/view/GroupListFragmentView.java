/*
 * Callbacks for a GroupBean list: initial data, pull-to-refresh, notify with or without a footer,
 * and fromList, which the view returns as an int.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface GroupListFragmentView extends IBaseView {
    void initGroupList(List<GroupBean> list);

    void pullToRefresh();

    void notifyList(boolean hasFooter);

    void notifyList();

    int fromList();
}
