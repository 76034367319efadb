/*
 * Adds one no-argument pager init call to IBaseView.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMajorsView extends IBaseView {
    void initViewPager();
}
