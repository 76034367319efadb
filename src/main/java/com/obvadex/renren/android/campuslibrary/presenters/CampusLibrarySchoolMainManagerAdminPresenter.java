/*
 * Manages a campus library page's admins. It lists them, removes one and adds one through
 * CampusLibraryNetUtils, and reports to ICampusLibrarySchoolMainManagerAdminView. The list reply
 * is parsed with Gson. Removal and addition instead read the numeric "code" field and show a
 * success or failure toast before updating the view. The view is checked for null before each
 * call, but the toasts show either way.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerAdminView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibrarySchoolMainManagerAdminPresenter extends BasePresenter<ICampusLibrarySchoolMainManagerAdminView> {
    public CampusLibrarySchoolMainManagerAdminPresenter(Context context, ICampusLibrarySchoolMainManagerAdminView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 获取管理员列表
     *
     * @param pageId
     */
    public void getAdminList(long pageId) {
        // Replies that fail Methods.noError are dropped; only the rest are parsed into
        // ResponseAdminListBean.
        CampusLibraryNetUtils.getCampusLibraryManagerAdminList(pageId, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                ResponseAdminListBean responseAdminListBean = null;
                try {
                    responseAdminListBean = new Gson().fromJson(obj.toJsonString(), ResponseAdminListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null bean from a caught parse exception, or a missing view, ends the callback
                // with no view update.
                if (responseAdminListBean == null || getBaseView() == null) return;
                getBaseView().initResponseAdminListData2View(responseAdminListBean);
            }
        });
    }

    /**
     * 移除管理员
     *
     * @param pageId
     * @param operatorId
     * @param pos
     */
    public void removeAdminList(long pageId, long operatorId, int pos) {
        // pos is not sent in the request. It is kept in the closure and handed back unchanged on
        // success; for example, pos 3 leads to removeAdminListSuccess(3).
        CampusLibraryNetUtils.removeCampusLibraryManagerAdminList(pageId, operatorId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                // Success here means "code" equals 1, whereas the follow calls read "result". Any
                // other value shows the failure toast and leaves the view untouched.
                int result = (int) jsonObject.getNum("code");
                if (result == 1) {
                    Methods.showToast("移除管理员成功", false);
                    if (getBaseView() != null) {
                        getBaseView().removeAdminListSuccess(pos);
                    }
                } else {
                    Methods.showToast("移除管理员失败", false);
                }

            }
        });
    }

    /**
     * 添加管理员
     *
     * @param pageId
     * @param operatorId
     */
    public void addAdmin(long pageId, long operatorId) {
        CampusLibraryNetUtils.addCampusLibraryManagerAdminList(pageId, operatorId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                // Like removal, this checks "code" for 1. Like removal, only the view update
                // depends on the view still being present.
                int result = (int) jsonObject.getNum("code");
                if (result == 1) {
                    // The toast shows even if the view has gone. addSuccess carries no id or
                    // position, unlike the removal callback.
                    Methods.showToast("添加成功", false);
                    if (getBaseView() != null) {
                        getBaseView().addSuccess();
                    }
                } else {
                    Methods.showToast("添加失败", false);
                }
            }
        });
    }
}
