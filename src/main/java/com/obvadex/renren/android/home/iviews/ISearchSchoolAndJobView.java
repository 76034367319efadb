/*
 * Callbacks for a search over schools and jobs. Both kinds of result share
 * SearchSchoolBean.DataBean, and each has its own failure callback.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;

import java.util.List;

public interface ISearchSchoolAndJobView extends IBaseView {
    void searchSchoolSuccess(List<SearchSchoolBean.DataBean> schools);

    void searchSchoolFail();

    void searchJobsSuccess(List<SearchSchoolBean.DataBean> welfareItems);

    void searchJobsFail();
}
