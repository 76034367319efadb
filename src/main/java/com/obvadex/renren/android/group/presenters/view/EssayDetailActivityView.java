/*
 * Callbacks an essay detail screen implements: bind or update an EssayBean, end a refresh, finish,
 * or show a warning dialog.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface EssayDetailActivityView extends IBaseView {

    void bindEssayInfo(EssayBean essayBean);

    void refreshComplete();

    void finish();

    void showFinishDialog(String warnStr);

    void updateEssayInfo(EssayBean essayBean);
}
