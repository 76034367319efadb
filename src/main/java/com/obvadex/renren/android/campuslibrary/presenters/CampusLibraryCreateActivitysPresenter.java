/*
 * Validates and submits the form for creating or editing a campus activity, and loads an existing
 * activity's details. The title and description are read from the view, and times and location
 * come in as arguments. Each request callback runs only when Methods.noError accepts the response.
 * A response code of 1 shows a success toast and calls editOrSaveSuccess; any other code shows a
 * failure toast. Details are parsed with Gson and passed to the view.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.campuslibrary.beans.ActivityDetailsBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryCreateActivitysView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryCreateActivitysPresenter extends BasePresenter<ICampusLibraryCreateActivitysView> {
    public CampusLibraryCreateActivitysPresenter(Context mContext2, ICampusLibraryCreateActivitysView baseIView, String tag) {
        super(mContext2, baseIView, tag);
    }

    public void createActivity(long id, long startTime, long endTime,
                               String longitude,
                               String latitude,
                               String addr ) {

        // With no attached view, both fields become empty, so the first check below fails and no
        // request is sent.
        String title = getBaseView() == null ? "" : getBaseView().getActivityTitle() ;
        String desc =  getBaseView() == null ? "" : getBaseView().getActivityDesc();

        // Checks run in a fixed order: title, description, start time, end time. Only the first
        // failure is toasted before returning. A time of 0 counts as not entered.
        if (TextUtils.isEmpty(title)) {
            T.show("请输入活动名称");
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            T.show("请输入活动描述");
            return;
        }
        if (startTime == 0) {
            T.show("请输入活动开始时间");
            return;
        }

        if (endTime == 0) {
            T.show("请输入活动结束时间");
            return;
        }

        // The title and description captured above are sent, not values re-read from the view when
        // the reply arrives.
        CampusLibraryNetUtils.addActivity(id, title, desc, startTime, endTime, longitude, latitude, addr, (request, response) -> {
           JsonObject jsonObject = (JsonObject) response;
            if (Methods.noError(request,jsonObject )) {
                int code = (int) jsonObject.getNum("code");
               // Code 1 means saved. Only the view update depends on the view still being
               // present.
               if (code==1){
                   //保存成功
                   Methods.showToast("创建成功",false);
                   if (getBaseView() != null) getBaseView().editOrSaveSuccess();
               }else {
                   //保存失败
                   Methods.showToast("保存失败",false);
               }
            }
        });
    }

    public void getActivityDetails(long activityId) {
        CampusLibraryNetUtils.getActivityDetails(activityId,(request, response) -> {
            // Malformed JSON leaves bean null through the catch, so the view is not updated and no
            // error is shown.
            if (Methods.noError(request,(JsonObject) response) ) {
                ActivityDetailsBean bean = null;
                try {
                    bean = new Gson().fromJson(response.toJsonString(),ActivityDetailsBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && getBaseView()!=null) {
                    getBaseView().initActivityDetailsData2View(bean);
                }
            }
        });
    }

    public void modifyActivity(long activityId,  long startTime, long endTime,
                               String longitude,
                               String latitude,
                               String addr,String type) {

        // Unlike createActivity, the view is read here without a null check.
        String title = getBaseView().getActivityTitle() ;
        String desc =  getBaseView().getActivityDesc();

        if (TextUtils.isEmpty(title)) {
            T.show("请输入活动名称");
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            T.show("请输入活动描述");
            return;
        }
        if (startTime == 0) {
            T.show("请输入活动开始时间");
            return;
        }

        if (endTime == 0) {
            T.show("请输入活动结束时间");
            return;
        }

        // Only the id, times, title and description go into the request.
        CampusLibraryNetUtils.modifyActivity(activityId,startTime, endTime, title, desc, (request, response) -> {
            JsonObject jsonObject = (JsonObject) response;
            if (Methods.noError(request,jsonObject )) {
                int code = (int) jsonObject.getNum("code");
                // Code 1 counts as success. Only the view update depends on the view still being
                // present.
                if (code==1){
                    //保存成功
                    Methods.showToast("修改成功",false);
                    if (getBaseView() != null) getBaseView().editOrSaveSuccess();
                }else {
                    //保存失败
                    Methods.showToast("修改失败",false);
                }
            }
        });

    }
}
