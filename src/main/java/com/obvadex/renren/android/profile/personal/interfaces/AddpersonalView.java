/*
 * View callbacks through which a presenter delivers school search results and province results,
 * each as a SchoolBean list.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.List;

public interface AddpersonalView extends IBaseView {
    void searchSchoolSuccess(List<SchoolBean> beans);
    void searchProvinceSuccess(List<SchoolBean> beanList);
}
