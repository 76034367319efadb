/*
 * View for the first recovery step. IFindAccountFirstView supplies the id to look up and receives
 * the lookup result. checkAccountStatus receives the appeal status with the id it was checked for.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.CheckAccountAppealedBean;
import com.obvadex.renren.login.beans.UserInfoBean;

public interface IFindAccountFirstView extends IBaseView {
    String getId();

    void initTopTip();

    void initBottomTip();

    void verificationSuccess(UserInfoBean userInfoBean );

    void verificationFail();

    /**
     * userId is the id passed to FindAccountFirstPresenter.checkAccountStatus, returned with the
     * result.
     */
    void checkAccountStatus(CheckAccountAppealedBean checkAccountAppealedBean ,String userId);
}
