/*
 * Callbacks for an essay list: the view gets its EssayBean list, is told to refresh, notify with
 * or without a footer, scroll to top, and returns getFromList.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface EssayListFragmentView extends IBaseView {

    void initEssayList(List<EssayBean> list);

    void pullToRefresh();

    void notifyList(boolean hasFooter);

    void notifyList();

    void scrollToTop();

    int getFromList();

}
