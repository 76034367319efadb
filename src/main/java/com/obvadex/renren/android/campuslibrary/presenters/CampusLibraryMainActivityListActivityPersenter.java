/*
 * Loads one day's activity list and follows or unfollows an activity for the list screen. Each
 * network callback acts only when Methods.noError accepts the response. The follow calls treat
 * code 1 as success. Toasts are shown even if the view has gone, but view updates happen only
 * while the view is attached.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.DayActivityListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainActivitysActivityView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMainActivityListActivityPersenter extends BasePresenter<ICampusLibraryMainActivitysActivityView> {
    public CampusLibraryMainActivityListActivityPersenter(Context mContext, ICampusLibraryMainActivitysActivityView baseIView, String tag) {
        super(mContext, baseIView, tag);
    }
    public void getActivityList(long id, long date) {

        // The id and date are passed through unchanged. A reply that fails to parse is logged and
        // dropped.
        CampusLibraryNetUtils.getActivityList(id,date,(request, response) -> {
            if (Methods.noError(request,(JsonObject) response) ) {
                DayActivityListBean bean = null;
                try {
                    bean = new Gson().fromJson(response.toJsonString(),DayActivityListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && getBaseView()!=null) {
                    getBaseView().initDayActivityListBeanData2View(bean);
                }
            }
        });
    }

    /**
     * The position is not sent to the server. It is captured by the callback and handed back to
     * unFollowSuccess, so the view can update that row.
     */
    public void unFollowActivity(long id, int position) {
        CampusLibraryNetUtils.unFollowActivity(id,(request, response) -> {
            JsonObject jsonObject = (JsonObject) response;
            if (Methods.noError(request,jsonObject)) {
                int code = (int) jsonObject.getNum("code");
                if (code==1) {
                    Methods.showToast("取消关注成功", false);
                    if (getBaseView() != null){
                        getBaseView().unFollowSuccess(position);
                    }
                } else {
                    Methods.showToast("取消关注失败", false);
                }
            }
        });
    }

    public void followActivity(long id, int position) {
        // This mirrors unFollowActivity and reports success through FollowSuccess with the same
        // row position.
        CampusLibraryNetUtils.followActivity(id,(request, response) -> {
            JsonObject jsonObject = (JsonObject) response;
            if (Methods.noError(request,jsonObject)) {
                int code = (int) jsonObject.getNum("code");
                if (code==1) {
                    Methods.showToast("关注成功", false);
                    if (getBaseView() != null){
                        getBaseView().FollowSuccess(position);
                    }
                } else {
                    Methods.showToast("关注失败", false);
                }
            }
        });
    }
}
