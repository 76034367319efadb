/*
 * Contract for a friend picker that receives FriendInfoBean lists, supplies its search text, and
 * finishes by returning a result.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface ICheckFriendView extends IBaseView {
    void initFriendListData2View(List<FriendInfoBean> friendInfoBeans);

    void finishAndForResult();

    String getSearchContext();

    void initPreviewView();
}
