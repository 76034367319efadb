/*
 * Receives the current user's parsed school list along with their real name, as delivered by
 * SchoolPagePresenter.getInfo.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.info.NewSchool;

import java.util.ArrayList;

public interface ISchoolPageView extends IBaseView {
    void getSchoolListPage(ArrayList<NewSchool> schools,String realname);
}
