/*
 * View callbacks for a personal info editor: province names, city results as SchoolBean entries,
 * and success or failure signals for name, birthday, company and generic info updates, the generic
 * one tagged by an int type.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.List;

public interface IHomeTownView extends  IBaseView {
    void getProviderSuccess(List<String> provinceList);
    void getCity(List<SchoolBean> beans);
    void updateNameSuccess(String errorMsg);
    void updateBirthdaySuccess();
    void updateInfoSuccess(int updateType,String message);
    void updateCompanySuccess(String errorMsg);
    void updateCompanyFail();
}
