/*
 * Searches schools by name and hands the matches to the view as SchoolBean items. The caller's
 * school-type index is first turned into the code the search endpoint receives. The response's
 * entries are then copied into view beans with string ids. Server errors appear as a toast, while
 * a detached view or a null response ends the callback silently.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.iviews.ISearchSchoolView;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolPresenter extends BasePresenter<ISearchSchoolView> {
    public SearchSchoolPresenter(Context context, ISearchSchoolView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void searchSchool(String schoolName, int schoolType) {

        // Indexes 0 to 4 map to 16, 8, 4, 2 and 1, so index 2 sends 4; any other value is sent
        // unchanged, for example 7 stays 7.
        switch (schoolType) {
            case 0:
                schoolType = 16;
                break;
            case 1:
                schoolType = 8;
                break;
            case 2:
                schoolType = 4;
                break;
            case 3:
                schoolType = 2;
                break;
            case 4:
                schoolType = 1;
                break;
        }

        PersonaNetManager.findSchoolList(schoolName, schoolType, SearchSchoolBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) {
                    return;
                }
                if (successOb == null) {
                    return;
                }
                SearchSchoolBean schoolBeanList = (SearchSchoolBean) successOb;
                // Any nonzero errorCode shows the server's message and skips the view callback.
                if (schoolBeanList.errorCode != 0) {
                    Methods.showToast(schoolBeanList.errorMsg, true);
                } else {
                    // Entries are copied in response order; an empty data list gives the view an
                    // empty list.
                    List<SchoolBean> schoolBeans = new ArrayList<>();
                    for (SearchSchoolBean.DataBean schoolBean : schoolBeanList.data) {
                        SchoolBean searchSchool = new SchoolBean();
                        searchSchool.name = schoolBean.name;
                        // The numeric id becomes a string, so 105 becomes "105".
                        searchSchool.id = String.valueOf(schoolBean.id);
                        schoolBeans.add(searchSchool);
                    }
                    getBaseView().searchSchoolSuccess(schoolBeans);
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}
