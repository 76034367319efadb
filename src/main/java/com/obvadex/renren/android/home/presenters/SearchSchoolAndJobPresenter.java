/*
 * Presenter that looks up workplaces and schools by name through PersonaNetManager. Each reply
 * arrives as a parsed SearchSchoolBean and is mapped onto the view's success or fail callback.
 * Every callback first checks that the view is still attached and returns silently if it is gone.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;

import com.obvadex.renren.android.home.iviews.ISearchSchoolAndJobView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;

import java.util.List;

public class SearchSchoolAndJobPresenter extends BasePresenter<ISearchSchoolAndJobView>{

    public SearchSchoolAndJobPresenter(Context mContext, ISearchSchoolAndJobView baseView, String tag) {
        super(mContext, baseView, tag);
    }

    public void searchJob(String workName) {
        // Passing SearchSchoolBean.class makes the listener receive the parsed bean as successOb.
        PersonaNetManager.findWorkplaceList(workName, SearchSchoolBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String successJson) {
                // The reply may arrive after the view is detached, so no callback is made then.
                if(getBaseView() == null) {
                    return;
                }

                if(successOb!=null){
                    SearchSchoolBean schoolBeanList = (SearchSchoolBean) successOb;
                    if(schoolBeanList.errorCode == 0){
                        if (getBaseView() == null)
                            return;
                        // data is handed over as a raw List without a null or empty check, so an
                        // errorCode of 0 counts as success even with no entries.
                        getBaseView().searchJobsSuccess((List) schoolBeanList.data);
                    }else {
                        getBaseView().searchJobsFail();
                    }

                }else {
                    getBaseView().searchJobsFail();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if(getBaseView() == null) {
                    return;
                }
                getBaseView().searchJobsFail();

            }
        });
    }

    public void searchSchool(String schoolName, int schoolType) {
        // schoolType is forwarded unchanged; handling of the reply matches searchJob.
        PersonaNetManager.findSchoolList(schoolName, schoolType, SearchSchoolBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String successJson) {
                if(getBaseView() == null) {
                    return;
                }

                if(successOb!=null){
                    SearchSchoolBean schoolBeanList = (SearchSchoolBean) successOb;
                    if(schoolBeanList.errorCode == 0){
                        // As in searchJob, errorCode 0 alone decides success, and data is passed
                        // on unchecked.
                        getBaseView().searchSchoolSuccess((List) schoolBeanList.data);
                    }else {
                        getBaseView().searchSchoolFail();
                    }

                }else {
                    getBaseView().searchSchoolFail();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if(getBaseView() == null){
                    return;
                }
                getBaseView().searchSchoolFail();
            }
        });
    }
}
