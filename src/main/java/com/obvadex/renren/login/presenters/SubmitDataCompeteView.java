/*
 * Single callback through which a presenter hands a loaded UserInfoBean to its view.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.UserInfoBean;

public interface SubmitDataCompeteView extends IBaseView {
    void initData2View(UserInfoBean userInfoBean);
}
