/*
 * View callbacks for the profile edit screen: receiving the user's data, and confirming deletions,
 * one of which reports the list position removed.
 */
package com.obvadex.renren.android.profile.personal.view;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;

public interface IPersonalEditUserInfoView extends IBaseView {

    void setUserData(PersonalUserInfoBean.DataBean dataBean);
    void deleteSuccess(int position);
    void deleteWorkSuccess();

}
