/*
 * View for the third recovery step. It provides the entered name and image-code text and receives
 * the fetched image code from FindAccountThirdPresenter.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.GetImgVerifiCationCodeBean;

public interface IFindAccountThirdView extends IBaseView {
    void initTopTip();

    void initBottomTip();

    String getName();

    String getImgCode();

    void initIMgCode2View(GetImgVerifiCationCodeBean getImgVerifiCationCodeBean);
}
