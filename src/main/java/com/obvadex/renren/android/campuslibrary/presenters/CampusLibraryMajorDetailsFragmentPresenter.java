/*
 * Fetches one major's detail for a given university and parses the JSON reply into
 * ResponseMajorDetailsBean with Gson. It hands the bean to ICampusLibraryMajorDetailsFragmentView
 * only if the view is still attached.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsFragmentView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMajorDetailsFragmentPresenter extends BasePresenter<ICampusLibraryMajorDetailsFragmentView> {

    public CampusLibraryMajorDetailsFragmentPresenter(Context context, ICampusLibraryMajorDetailsFragmentView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 获取校园库专业详情
     * @param id 专业id
     * @param universityId 大学id
     */
    public void getMajorInfo(long id, long universityId){
        CampusLibraryNetUtils.getMajorInfo(id, universityId, (req, obj) -> {
            // Only replies that pass Methods.noError are parsed, and the cast assumes the reply is
            // a JsonObject.
            if (Methods.noError(req, (JsonObject) obj)) {
                ResponseMajorDetailsBean responseMajorDetailsBean = null;
                try {
                    responseMajorDetailsBean = new Gson().fromJson(obj.toJsonString(), ResponseMajorDetailsBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A caught parse exception leaves the bean null, so the view is not called and no
                // error reaches it.
                if (responseMajorDetailsBean == null || getBaseView() == null) return;
                getBaseView().initResponseMajorDetailsData2View(responseMajorDetailsBean);
            }
        });
    }
}
