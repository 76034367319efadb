/*
 * Callbacks for a school home page search: a result list, a no-data signal in place of a failure
 * callback, and a separate list of hot recommended pages.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface ISearchSchoolHomePageView extends IBaseView {
    void searchSchoolHomePageListSuccess(List<SearchSchoolHomePageBean> schoolHomePageBeans);

    void searchSchoolHomePageListNotData();

    void getHotPageRecommendListSuccess(List<SearchSchoolHomePageBean> schoolHomePageBeans);
}
