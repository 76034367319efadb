/*
 * Screen contract for the step where a new password is entered twice. Besides plain success, it
 * has separate callbacks for a regressed account, a mobile-binding case and a login that carries
 * the bean, account and password.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.ResetPwdBean;
import com.obvadex.renren.login.beans.VerifyPasswordBean;

/**
 * 密码验证的 view接口
 */
public interface IResetPwdThirdView extends IBaseView  {

    String getPwd();

    String getConfirmPwd();

    void startAccountSuccessActivity(ResetPwdBean bean);


    void initBottomTip();

    void initTopTip();

    void isRegressed(boolean isBindMobile, VerifyPasswordBean bean, String accout, String token);

    void isBindMobile(VerifyPasswordBean bean, boolean isRegressed, String accout, String token, boolean isOpenApp);

    void loginSuccess(VerifyPasswordBean bean, String account, String pwd);

}
