/*
 * Searches universities as the user types. searchSchool takes the query text from the view and the
 * school type from the given bean, then sends both through HttpManager. The matching names go to
 * initSearchSchoolList, and null is sent for no results or a failed request.
 */
package com.obvadex.renren.login.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.login.beans.SchoolTypeBean;
import com.obvadex.renren.login.beans.SearchSchoolBean;

public class FindSchoolPresenter extends BasePresenter<IFindSchoolView> {
    public FindSchoolPresenter(@NonNull Context context, IFindSchoolView baseView, String tagName) {
        super(context, baseView, tagName);
    }


    /**
     * 搜索大学
     *
     * @param typeBean
     */
    public void searchSchool(SchoolTypeBean typeBean) {
        // With no view the query is "" and the search still runs.
        String name = "";
        if (getBaseView() != null) {
            name = getBaseView().getInputSchool();
        }
        // typeBean must not be null, because its type field is read before the request.
        HttpManager.instance().searchSchool(tagName, name, typeBean.type, new ResponseListener<SearchSchoolBean>() {
            @Override
            public void onSuccess(String s, SearchSchoolBean searchSchoolBean) {
                // A code-0 response with a non-empty university_list is shown. A null bean,
                // another code, or an empty list all fall to the else branch.
                if (searchSchoolBean != null && searchSchoolBean.code == 0 && !ListUtils.isEmpty(searchSchoolBean.university_list)) {

                    if (getBaseView() != null) {
                        getBaseView().initSearchSchoolList(searchSchoolBean.university_list);
                    }
                } else {
                    if (getBaseView() != null) {
                        // Null means no results, so the view must accept a null list.
                        getBaseView().initSearchSchoolList(null);
                    }
                }
            }

            // A failed request clears the list the same way as an empty result.
            @Override
            public void onFailure(int i, String s, String s1) {
                if (getBaseView() != null) {
                    getBaseView().initSearchSchoolList(null);
                }
            }
        });
    }
}
