/*
 * Declares a tabbed view: pager setup and a switch to the tab at a position.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import com.obvadex.renren.common.presenters.IBaseView;

public interface ICampusLibraryMajorDetailsView extends IBaseView {
    void initViewpager();
    void switchTab(int position);
}
