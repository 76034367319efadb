/*
 * View callbacks fired when each relationship action succeeds: blacklisting, following, removing a
 * friend and shielding, plus delivery of a reasons string.
 */
package com.obvadex.renren.android.profile.personal.view;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IPersonalSettingView extends IBaseView {
    void addBlackListSuccess();

    void delBlackListSuccess();

    void cancleFollowSuccess();

    void followSuccess();

    void delFrindSuccess();

    void setShieldSuccess();

    void cancleShieldSuccess();

    void getReasonsSuccess(String reasons);

}
