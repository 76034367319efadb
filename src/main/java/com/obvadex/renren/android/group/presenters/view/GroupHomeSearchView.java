/*
 * Callbacks for a group search screen: set up a list of ItemViewType rows, refresh it, signal no
 * more results, toggle a recommended-group section and a loading state.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface GroupHomeSearchView extends IBaseView {
    void initRecycleView(List<ItemViewType> list);

    void notifyList();

    void showNoMore();

    void showRecommendGroupView();

    void hideRecommendGroupView();

    void setLoading(boolean isLoading);
}
