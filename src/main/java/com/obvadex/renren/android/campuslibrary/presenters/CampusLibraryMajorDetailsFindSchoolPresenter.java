/*
 * Loads schools with the same major for the major detail screen, one page at a time by offset. It
 * parses each reply into ResponseUniversityListBean with Gson and passes it to
 * ICampusLibraryMajorDetailsFindSchoolView.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseUniversityListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsFindSchoolView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMajorDetailsFindSchoolPresenter extends BasePresenter<ICampusLibraryMajorDetailsFindSchoolView> {
    public CampusLibraryMajorDetailsFindSchoolPresenter(Context context, ICampusLibraryMajorDetailsFindSchoolView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 校园库专业详情页相同专业推荐学校
     * @param majorId 专业id
     * @param univId 大学id
     * @param offset 分页偏移量
     */
    public void getUniversityList(long majorId, long univId, int offset){
        // The offset goes straight into the request. The presenter keeps no paging state, so the
        // caller must track which offset comes next.
        CampusLibraryNetUtils.getUniversityList(majorId, univId, offset, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                ResponseUniversityListBean responseUniversityListBean = null;
                try {
                    responseUniversityListBean = new Gson().fromJson(obj.toJsonString(), ResponseUniversityListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse failure, which leaves the bean null after the caught exception, or a
                // detached view ends the callback with nothing shown.
                if (responseUniversityListBean == null || getBaseView() == null) return;
                getBaseView().initResponseUniversityListData2View(responseUniversityListBean);
            }
        });
    }
}
