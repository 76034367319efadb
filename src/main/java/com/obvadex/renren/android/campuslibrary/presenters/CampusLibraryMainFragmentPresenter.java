/*
 * Fetches the hot-major list for the main fragment. The reply is checked with Methods.noError,
 * parsed with Gson into HotMajorListBean, and shown through initHotMajorData2View. The view is
 * updated only when parsing succeeds and the view is still attached.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.HotMajorListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainFragmentView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMainFragmentPresenter extends BasePresenter<ICampusLibraryMainFragmentView> {
    public CampusLibraryMainFragmentPresenter(Context mContext, ICampusLibraryMainFragmentView baseIView, String tag) {
        super(mContext, baseIView, tag);
    }

    public void getHotMajor(long id) {
        // The id is forwarded as given. Any error response is filtered out by Methods.noError
        // before parsing.
        CampusLibraryNetUtils.getHotMajor(id,(request, response) -> {
            if (Methods.noError(request,(JsonObject) response) ) {
                HotMajorListBean bean = null;
                try {
                    // Parse exceptions are caught and logged. A malformed reply leaves bean null,
                    // so the view is simply not updated.
                    bean = new Gson().fromJson(response.toJsonString(),HotMajorListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && getBaseView()!=null) {
                    getBaseView().initHotMajorData2View(bean);
                }
            }
        });
    }
}
