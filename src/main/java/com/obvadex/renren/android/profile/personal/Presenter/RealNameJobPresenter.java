/*
 * Presenter that sends three independent requests through PersonaNetManager and passes each
 * outcome to the attached IRealNameJobView. Every callback that reaches the view checks
 * getBaseView() first, so a reply that arrives after the view is detached is dropped. The
 * presenter keeps no state between calls, so they may be made in any order. The workplace search
 * and the save turn both a bad result and a failure into their negative callback, while the
 * position request reports only success.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.profile.personal.bean.PositionBean;
import com.obvadex.renren.android.profile.personal.bean.WorkplaceListBean;
import com.obvadex.renren.android.profile.personal.view.IRealNameJobView;
import com.obvadex.renren.android.utils.Methods;
import com.google.gson.Gson;

/**
 * Work entry screen (AddJobActivity): searches workplaces, loads the positions and saves one
 * entry through the user service.
 */
public class RealNameJobPresenter extends BasePresenter<IRealNameJobView> {

    public RealNameJobPresenter(Context context, IRealNameJobView view, String tag) {
        super(context, view, tag);
    }

    /**
     * A reply of the wrong type or a result that is not OK is handled like a network failure. In
     * each case null goes to findWorkplaceListSuccess, so the view must accept null as "no
     * results".
     */
    public void findWorkplaceList(String workplaceName) {
        PersonaNetManager.findWorkplaceList(workplaceName, WorkplaceListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) {
                    return;
                }
                if (successOb instanceof WorkplaceListBean && ((WorkplaceListBean) successOb).resultIsOk()) {
                    getBaseView().findWorkplaceListSuccess((WorkplaceListBean) successOb);
                } else {
                    getBaseView().findWorkplaceListSuccess(null);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (getBaseView() != null) {
                    getBaseView().findWorkplaceListSuccess(null);
                }
            }
        });
    }

    /**
     * The parsed PositionBean is not passed on, so the view learns only that the call succeeded. A
     * failure is ignored entirely and the view is never told.
     */
    public void getPositionAll() {
        PersonaNetManager.getPositionAll(PositionBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() != null) {
                    getBaseView().getPositionAllSuccess();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }

    /**
     * Saves the entry; the view hears deleteWorkSuccess("1") once it is stored, else
     * deleteWorkFail.
     */
    public void updateWorkInfo(NewWork work) {
        // Copies each NewWork field by hand into the bean the request sends. A field added to
        // NewWork must also be copied here, or it is left out of the saved entry.
        PersonalUserInfoBean.DataBean.WorkplaceInfoBean info = new PersonalUserInfoBean.DataBean.WorkplaceInfoBean();
        info.id = work.id;
        info.userid = work.userid;
        info.name = work.name;
        info.workplaceId = work.workplaceId;
        info.jobTitleId = work.jobTitleId;
        info.jobTitle = work.jobTitle;
        info.position = work.position;
        info.positionId = work.positionId;
        info.joinYear = work.joinYear;
        info.joinMonth = work.joinMonth;
        info.quitYear = work.quitYear;
        info.quitMonth = work.quitMonth;
        info.type = work.type;
        info.auditing = work.auditing;
        info.auth = work.auth;
        // The same bean is sent twice: once as its Gson JSON text and once as the object itself.
        PersonaNetManager.editWorkplaceInfo(new Gson().toJson(info), info, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) {
                    return;
                }
                if (successOb instanceof CommonHttpResult && ((CommonHttpResult) successOb).resultIsOk()) {
                    getBaseView().deleteWorkSuccess("1");
                } else {
                    // The server's errorMsg is toasted only when the reply parsed as
                    // CommonHttpResult. Any other reply type reaches deleteWorkFail with no
                    // message shown.
                    if (successOb instanceof CommonHttpResult) {
                        Methods.showToast(((CommonHttpResult) successOb).errorMsg, true);
                    }
                    getBaseView().deleteWorkFail();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                // A network failure shows no toast and only calls deleteWorkFail.
                if (getBaseView() != null) {
                    getBaseView().deleteWorkFail();
                }
            }
        });
    }
}
