/*
 * Drives the blacklist screen: each public method sends one request through CampusLibraryNetUtils,
 * and its callback checks the reply with Methods.noError before doing anything else. The list
 * fetch parses the reply with Gson into a ResponseBlackListBean and hands it to the view. Remove
 * and add instead read the numeric code field, treat 1 as success and show a toast either way.
 * Each callback looks the view up again and skips it when it is null, so a reply that arrives
 * after the view is gone is dropped.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerBlackListView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibrarySchoolMainManagerBlackListPresenter extends BasePresenter<ICampusLibrarySchoolMainManagerBlackListView> {
    public CampusLibrarySchoolMainManagerBlackListPresenter(Context context, ICampusLibrarySchoolMainManagerBlackListView baseView, String activityClassName) {
        super(context, baseView, activityClassName);
    }

    public void getBlackList(long userId, int index, long schoolId) {
        // The page size is fixed at 10, and index is passed through unchanged beside it.
        CampusLibraryNetUtils.getCampusLibraryManagerBlackList(userId, index, 10, schoolId, (request, response) -> {
            if(Methods.noError(request, (JsonObject) response)) {
                ResponseBlackListBean responseAdminListBean = null;
                // A parse failure is only logged, which leaves the bean null, so the view is not
                // updated.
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

    /**
     * pos is never sent to the server; it only tells the view which row to drop once the server
     * answers with code 1.
     */
    public void removeBlackList(long userId, long operateId, int pos) {
        CampusLibraryNetUtils.removeCampusLibraryManagerBlackList(userId, operateId, (request, response) -> {
            if(Methods.noError(request, (JsonObject) response)) {
                int code = (int) ((JsonObject) response).getNum("code");
                if(code == 1) {
                    Methods.showToast("移除黑名单成功", false);
                    if (getBaseView() != null) {
                        getBaseView().removeBlackListSuccess(pos);
                    }
                }else{
                    Methods.showToast("移除黑名单失败", false);
                }
            }
        });
    }

    public void addBlackList(long userId, long operateId) {
        CampusLibraryNetUtils.addCampusLibraryManagerBlackList(userId, operateId, (request, response) -> {
            if(Methods.noError(request, (JsonObject) response)) {
                int code = (int) ((JsonObject) response).getNum("code");
                if(code == 1) {
                    Methods.showToast("添加成功", false);
                    if (getBaseView() != null) {
                        getBaseView().addSuccess();
                    }
                }else{
                    Methods.showToast("添加失败", false);
                }
            }
        });
    }
}
