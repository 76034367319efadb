/*
 * Callbacks for a group home list of ItemViewType rows: initial data, a refresh notice, a no-more
 * flag, and showing or hiding a guide view.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface GroupHomeView extends IBaseView {

    void initList(List<ItemViewType> dataList);

    void notifyList();

    void setNoMore(boolean isNoMore);

    void showGuideView();

    void hideGuideView();
}
