/*
 * Backs the campus library home screen. It loads the page detail and follows or unfollows the page
 * through CampusLibraryNetUtils, then reports to ICampusLibraryMainView. Each request passes a
 * callback that checks Methods.noError and then parses or reads the JSON. The callback touches the
 * view only when getBaseView() is non-null, so a reply that arrives after the view is gone is
 * dropped. Follow and unfollow both report through isUnFollowSuccess: false after a follow and
 * true after an unfollow, so the view tells the two apart by the flag.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMainPresenter extends BasePresenter<ICampusLibraryMainView> {
    public CampusLibraryMainPresenter(Context context, ICampusLibraryMainView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 校园库主页面获取校园库详情
     *
     * @param pageId       校园库id
     * @param universityId 自己所在学校id
     */
    public void getPageUnivDetail(long pageId, long universityId) {
        // The callback casts the reply to JsonObject, and Gson then reparses its string form into
        // PageUnivDetailBean.
        CampusLibraryNetUtils.getPageUnivDetail(pageId, universityId, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                PageUnivDetailBean pageUnivDetailBean = null;
                try {
                    pageUnivDetailBean = new Gson().fromJson(obj.toJsonString(), PageUnivDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A caught parse failure leaves the bean null and ends the callback silently, the
                // same way a detached view does, so no error is shown.
                if (pageUnivDetailBean == null || getBaseView() == null) return;
                getBaseView().initPageUnivDetailsData2View(pageUnivDetailBean);
            }
        });
    }

    /**
     * 关注校园库页面
     *
     * @param pageId
     */
    public void followSchoolPage(long pageId) {
        CampusLibraryNetUtils.m_pageBecomeFan(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                // The "result" field is read as a number and narrowed to int. Only 1 counts as
                // success; any other value shows the failure toast straight away.
                int result = (int) jsonObject.getNum("result");
                if (result == 1) {
                    // The view update is posted to the application handler, so it runs later. The
                    // null check on the view happens when the posted code runs, not when it is
                    // posted.
                    RenrenApplication.getApplicationHandler().post(() -> {
                        if (getBaseView() != null) getBaseView().isUnFollowSuccess(false);
                    });
                } else {
                    Methods.showToast("关注失败", false);
                }
            }
        }, false, 10103);

    }

    /**
     * 取消关注校园库页面
     *
     * @param pageId
     */
    public void unFollowSchoolPage(long pageId) {
        CampusLibraryNetUtils.m_pageQuitFans(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                int result = (int) jsonObject.getNum("result");
                if (result == 1) {
                    RenrenApplication.getApplicationHandler().post(() -> {
                        Methods.showToast("取消关注成功", false);
                        if (getBaseView() != null) getBaseView().isUnFollowSuccess(true);
                    });
                } else {
                    Methods.showToast("取消关注失败", false);
                }
            }
        }, false);

    }
}
