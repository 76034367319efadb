/*
 * Callback through which a sports-record screen receives the step data loaded for it.
 */
package com.obvadex.renren.android.motion;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.motion.bean.StepData;

public interface ISportsRecirdView extends IBaseView {

    void getMyRunSuccess(StepData stepData);
}
