/*
 * View for the second recovery step. It receives the found user's info and the appeal status
 * without the id, plus two tip setup methods.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.CheckAccountAppealedBean;
import com.obvadex.renren.login.beans.UserInfoBean;

public interface IFindAccountSecondView extends IBaseView {
    void initTopTip();

    void initBottomTip();

    void initData2View(UserInfoBean userInfoBean);

    void checkAccountStatus(CheckAccountAppealedBean checkAccountAppealedBean);
}
