/*
 * Callbacks a personal-profile presenter uses to report to its view: a missing user, loaded user
 * data, follow and unfollow results, and the end of loading.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;

public interface IPersonalView extends IBaseView {

    void userDoesNotExist();

    void getUserInfoSuccess(PersonalUserInfoBean.DataBean dataBean);

    void followSuccess();

    void deleteFollowSuccess();

    void loadComplete();
}
