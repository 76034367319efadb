/*
 * Callbacks that a step-ranking screen implements, so that the results of ranking loads, likes,
 * unlikes and rights toggles reach its view.
 */
package com.obvadex.renren.android.motion;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.motion.bean.RankStepBean;

public interface IMotionView extends IBaseView {

    void getRankListsSuccess(RankStepBean motionBean);

    void getRanListsFail();

    void openRightsSuccess();

    void closeRightsSuccess();

    void likeSuccess(int position);

    void unLikeSuccess(int position);
}
