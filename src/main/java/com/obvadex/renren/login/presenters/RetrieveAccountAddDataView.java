/*
 * Callbacks the retrieve-account presenter uses to report a saved submission and a loaded user.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.UserInfoBean;

public interface  RetrieveAccountAddDataView extends IBaseView {
    void accountAddSuccess();

    void initData2View(UserInfoBean userInfoBean);
}
