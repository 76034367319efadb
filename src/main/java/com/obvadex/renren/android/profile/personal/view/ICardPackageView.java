/*
 * View callbacks a presenter invokes with the outcome of loading the card list and of adding a
 * card, one success and one failure method for each.
 */
package com.obvadex.renren.android.profile.personal.view;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.personal.bean.CardListBean;

public interface ICardPackageView extends IBaseView {

    void getCardListSuccess(CardListBean cardListBean);
    void getCardListFail();
    void addCardSuccess();
    void addCardFail();

}
