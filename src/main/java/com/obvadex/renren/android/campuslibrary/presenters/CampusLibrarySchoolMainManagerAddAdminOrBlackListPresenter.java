/*
 * Looks up one user for the page manager's add-admin or blacklist flow. It sends the page id, the
 * operator id, the type and the university id, then parses the reply into
 * ResponseVerifyPageUserBean with Gson. The bean goes to
 * ICampusLibrarySchoolMainManagerAddAdminOrBlackListView only if that view is still attached.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseVerifyPageUserBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerAddAdminOrBlackListView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibrarySchoolMainManagerAddAdminOrBlackListPresenter extends BasePresenter<ICampusLibrarySchoolMainManagerAddAdminOrBlackListView> {
    public CampusLibrarySchoolMainManagerAddAdminOrBlackListPresenter(Context context, ICampusLibrarySchoolMainManagerAddAdminOrBlackListView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 获取管理员信息
     * @param operatorId   被操作用户
     * @param pageId       校园库id
     * @param type         0表示添加管理员, 1表示拉黑处理
     * @param universityId 自己所在学校id
     */
    public void verifyPageFans(String operatorId, long pageId, int type, long universityId) {
        // The arguments are passed in a different order from this method's own: pageId comes
        // before operatorId. operatorId stays a String here, unlike the long operator ids in the
        // admin presenter.
        CampusLibraryNetUtils.verifyPageFans(pageId, operatorId, type, universityId, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                ResponseVerifyPageUserBean responseVerifyPageUserBean = null;
                try {
                    responseVerifyPageUserBean = new Gson().fromJson(obj.toJsonString(), ResponseVerifyPageUserBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Bad JSON or a detached view ends the callback, and nothing is shown in either
                // case.
                if (responseVerifyPageUserBean == null || getBaseView() == null) return;
                getBaseView().initResponseVerifyPageUserBeanData2View(responseVerifyPageUserBean);
            }
        });
    }

}
