/*
 * View for the first password-reset step. It sets up top and bottom tips and receives the account
 * data bean.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.ResetPwdAccountInfoBean;

public interface IResetPwdFirstView extends IBaseView {

    void initTopTip();

    void initBottomTip();

    void initData2View(ResetPwdAccountInfoBean.DataBean dataBean);

}
