package com.obvadex.renren.android.profile.personal.view;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.bean.WorkplaceListBean;

/**
 * The work entry screen (AddJobActivity): workplace search results and the outcome of saving.
 */
public interface IRealNameJobView extends IBaseView {
    NewWork getJob();

    /**
     * @param code "1" when the entry was saved
     */
    void deleteWorkSuccess(String code);

    void deleteWorkFail();

    void getPositionAllSuccess();

    void findWorkplaceListSuccess(WorkplaceListBean workplaceListBean);
}
