/*
 * Minimal list contract: the view receives its ItemViewType rows and is told when to refresh them.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface FindGroupHomeView extends IBaseView {

    void initList(List<ItemViewType> dataList);

    void notifyList();
}
