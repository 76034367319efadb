/*
 * Login view contract: a method named for showing a total count, and a callback that receives the
 * login response's data bean.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.LoginBean;

public interface ILoginViews extends IBaseView {
    void initTotalRecalNumber2View();

    void checkUserResult(LoginBean.DataBean data);

}
