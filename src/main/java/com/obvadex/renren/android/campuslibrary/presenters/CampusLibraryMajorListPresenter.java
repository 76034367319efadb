/*
 * Loads the majors at a university for one degree level, which is chosen from the caller's tab
 * position. It passes the Gson-parsed ResponseMajorListBean to ICampusLibraryMajorListView. It
 * uses an anonymous INetResponse instead of a lambda, but follows the same steps: check the reply,
 * parse it, then deliver it.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorListView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;

public class CampusLibraryMajorListPresenter extends BasePresenter<ICampusLibraryMajorListView> {
    public CampusLibraryMajorListPresenter(Context context, ICampusLibraryMajorListView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 专业列表
     *
     * @param position
     * @param universityId
     */
    public void getMajorList(int position, long universityId) {
        // Position maps to the degree code sent to the server: 0 to 4, 1 to 5, 2 to 6 and 3 to 7.
        // Any other position leaves degree at 0, and 0 is still sent. For example, position 2
        // requests degree 6.
        int degree = 0;
        if (position == 0) {
            degree = 4;
        } else if (position == 1) {
            degree = 5;
        } else if (position == 2) {
            degree = 6;
        } else if (position == 3) {
            degree = 7;
        }
        CampusLibraryNetUtils.getMajorList(degree, universityId, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (Methods.noError(req, (JsonObject) obj)) {
                    ResponseMajorListBean responseMajorListBean = null;
                    try {
                        responseMajorListBean = new Gson().fromJson(obj.toJsonString(), ResponseMajorListBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse failure or a detached view returns quietly, so the view is never
                    // told about an empty or failed load.
                    if (responseMajorListBean == null || getBaseView() == null) return;
                    getBaseView().initResponseMajorListData2View(responseMajorListBean);
                }

            }
        });
    }
}
