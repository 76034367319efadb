/*
 * Callbacks for playing an essay's video: bind the EssayBean with a pack string, or show a message
 * on finish.
 */
package com.obvadex.renren.android.group.presenters.view;

import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface EssayVideoPlayView extends IBaseView {

    void bindEssayData(EssayBean essayBean, String pack);

    void showFinishMessage(String message);
}
