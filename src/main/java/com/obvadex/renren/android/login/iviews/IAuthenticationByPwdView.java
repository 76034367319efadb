/*
 * View contract that supplies an entered password and then receives either pwdError or
 * startMainActivity with the tiket, real name and login bean.
 */
package com.obvadex.renren.android.login.iviews;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;

public interface IAuthenticationByPwdView extends IBaseView {

    void startMainActivity(String tiket, String realName, VerifyPasswordBean verifyPasswordBean);

    String getPwd();

    void pwdError();
}
