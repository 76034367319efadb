/*
 * Fetches one user's recent step history and hands it to ISportsRecirdView.getMyRunSuccess. The
 * view hears nothing when the result is null or the request fails, so it keeps whatever it showed
 * before.
 */
package com.obvadex.renren.android.motion.presenter;

import android.content.Context;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.motion.ISportsRecirdView;
import com.obvadex.renren.android.motion.bean.StepData;
import com.obvadex.renren.android.net.StepApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;

public class SportsRecordPresenter extends BasePresenter<ISportsRecirdView> {
    public SportsRecordPresenter(Context context, ISportsRecirdView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * uid is the user whose history is requested, sent alongside Variables.user_id. The other
     * arguments are the fixed values 1 and 7.
     */
    public void getMyRun(long uid) {
        StepApiManager.getStepHistory(1, Variables.user_id, 7, uid, StepData.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String info) {
                if (successOb == null) {
                    return;
                }
                StepData data = (StepData) successOb;
                if (getBaseView() != null && data != null) {
                    getBaseView().getMyRunSuccess(data);
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}
