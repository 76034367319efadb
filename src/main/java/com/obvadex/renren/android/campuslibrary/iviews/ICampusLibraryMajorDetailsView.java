/*
 * Adds to IBaseView a pager init call and a tab switch that takes an int position.
 */
package com.obvadex.renren.android.campuslibrary.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ICampusLibraryMajorDetailsView  extends IBaseView {
    void initViewpager();

    void switchTab(int postion);

}
