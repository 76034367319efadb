package com.obvadex.renren.android.profile.personal.view;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.personal.bean.MajorListBean;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The education entry screen (AddSchoolActivity): school and major search results and the
 * outcome of saving or deleting the entry.
 */
public interface IRealNameSchoolView extends IBaseView {
    void getDepartmentsSuccess(ArrayList<String> list);

    void deleteSuccess();

    /**
     * @param unitInfoId id of the saved entry, used for the student certification that may follow
     */
    void updateSuccess(long unitInfoId);

    void updateFail();

    void searchSchoolSuccess(List<SearchSchoolBean.DataBean> list);

    void searchSchoolFail();

    void findMajorListSuccess(List<MajorListBean.DataBean> list);
}
