/*
 * View contract for SimpleListFragmentPresenter: the presenter passes its live item list once
 * through initSimpleList, then calls notifyList after each change and setHasMore when paging ends.
 */
package com.obvadex.renren.android.common.presenters;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

/**
 * 通用列表数据View
 *
 * @param <B>
 */
public interface SimpleListFragmentView<B extends ItemViewType> extends IBaseView {

    void initSimpleList(List<B> itemBeans); //设置列表数据

    void setHasMore(boolean hasMore);

    void notifyList();

    int getPageSize();

    boolean refreshEnable();

    boolean loadMoreEnable();
}
