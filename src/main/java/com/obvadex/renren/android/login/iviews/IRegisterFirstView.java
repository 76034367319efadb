/*
 * View contract that supplies the entered name and receives nickname-save success, registration
 * success, or the registration-success screen, each carrying the VerifyPasswordBean.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;

public interface IRegisterFirstView extends IBaseView {

    String getName();

    void editNickNameSuccess();

    void registerSuccess(VerifyPasswordBean verifyPasswordBean);

    void startRegisterSuccessActivity(VerifyPasswordBean verifyPasswordBean);
}
