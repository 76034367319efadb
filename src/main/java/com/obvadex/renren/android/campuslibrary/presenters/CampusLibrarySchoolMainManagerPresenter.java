/*
 * Loads the two lists for the school manager screen, each through its own CampusLibraryNetUtils
 * request: the admin list for a school and one page of the blacklist. Both callbacks follow the
 * same path. Methods.noError must pass, then the reply is parsed with Gson into its bean. The bean
 * reaches the view only if parsing succeeded and the view still exists. The two calls are
 * independent and may finish in either order.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibrarySchoolMainManagerPresenter extends BasePresenter<ICampusLibrarySchoolMainManagerView> {
    public CampusLibrarySchoolMainManagerPresenter(Context context, ICampusLibrarySchoolMainManagerView baseView, String activityClassName) {
        super(context, baseView, activityClassName);
    }

    public void getAdminList(long schoolId) {
        CampusLibraryNetUtils.getCampusLibraryManagerAdminList(schoolId, (request, response) -> {
            if(Methods.noError(request, (JsonObject) response)) {
                ResponseAdminListBean responseAdminListBean = null;
                try {
                    responseAdminListBean = new Gson().fromJson(response.toJsonString(), ResponseAdminListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(responseAdminListBean != null) {
                    if (getBaseView() != null) {
                        getBaseView().initResponseAdminListData2View(responseAdminListBean);
                    }
                }
            }

        });
    }

    public void getBlackList(long userId, int index, long schoolId) {
        // This uses the same page size of 10 and the same parsing as getBlackList in the blacklist
        // presenter, so a change to the request or the bean must be made in both places.
        CampusLibraryNetUtils.getCampusLibraryManagerBlackList(userId, index, 10, schoolId, (request, response) -> {
            if(Methods.noError(request, (JsonObject) response)) {
                ResponseBlackListBean responseAdminListBean = null;
                try {
                    responseAdminListBean = new Gson().fromJson(response.toJsonString(), ResponseBlackListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(responseAdminListBean != null) {
                    if (getBaseView() != null) {
                        getBaseView().initResponseBlackListData2View(responseAdminListBean);
                    }
                }
            }

        });
    }
}
