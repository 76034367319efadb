/*
 * View contract with one callback that receives the SchoolBean list returned by a school search.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.List;

public interface ISearchSchoolView extends IBaseView {

    void searchSchoolSuccess(List<SchoolBean> schoolBeans);
}
