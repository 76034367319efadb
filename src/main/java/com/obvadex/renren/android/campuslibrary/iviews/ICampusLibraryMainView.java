/*
 * Adds to IBaseView no-argument dialog and pager calls, a callback that accepts a
 * PageUnivDetailBean, and one that receives a boolean flag.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMainView extends IBaseView {
    void showShareDialog();
    void initViewPager();
    void initPageUnivDetailsData2View(PageUnivDetailBean pageUnivDetailBean);

    void isUnFollowSuccess(boolean isFollow);
}
