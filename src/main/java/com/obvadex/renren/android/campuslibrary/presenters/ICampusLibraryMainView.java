/*
 * Declares the main page's callbacks: filling from a PageUnivDetailBean, a share dialog, pager
 * setup, and an unfollow result given as a boolean.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMainView extends IBaseView{
    void initPageUnivDetailsData2View(PageUnivDetailBean pageUnivDetailBean);

    void showShareDialog();

    void initViewPager();

    void isUnFollowSuccess(boolean success);
}
