/*
 * Drives the class-friend section of the major detail screen. It fetches the friends in the user's
 * department and a paged schoolmate list, parses each JSON reply with Gson into a bean, and passes
 * it to ICampusLibraryMajorDetailsFindClassFriendView. Adding a friend is handed to
 * FriendVerificationActivity, whose callback reports back to the view only on success. Each path
 * checks getBaseView() before using it, so results that arrive after the view detaches are
 * discarded.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsClassListBean;
import com.obvadex.renren.android.campuslibrary.fragments.SchoolMateFriendListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsFindClassFriendView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMajorDetailsFindClassFriendPresenter extends BasePresenter<ICampusLibraryMajorDetailsFindClassFriendView> {
    public CampusLibraryMajorDetailsFindClassFriendPresenter(Context context, ICampusLibraryMajorDetailsFindClassFriendView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 校园库专业详情页我所在院的全部好友
     *
     * @param majorId      专业id
     * @param universityId 大学id
     */
    public void getAllUniversityFriend(long majorId, long universityId) {
        // Replies that fail Methods.noError are dropped without any view call, so the view keeps
        // what it already shows.
        CampusLibraryNetUtils.getAllUniversityFriend(majorId, universityId, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                ResponseMajorDetailsClassListBean responseMajorDetailsClassListBean = null;
                try {
                    responseMajorDetailsClassListBean = new Gson().fromJson(obj.toJsonString(), ResponseMajorDetailsClassListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A Gson failure is printed and leaves the bean null. That ends the callback the
                // same way a missing view does.
                if (responseMajorDetailsClassListBean == null || getBaseView() == null) return;
                getBaseView().initResponseMajorDetailsClassListBeanData2View(responseMajorDetailsClassListBean);
            }
        });
    }

    /**
     * 校友同学接口
     *
     * @param majorId
     * @param universityId
     * @param page
     */
    public void getSchoolMateList(long majorId, long universityId, int pos, int page) {
        // Only page is sent in the request. pos stays in the closure and is returned unchanged
        // with the parsed list; for example, a call with pos 2 ends in
        // initSchoolMateFriendListBeanData2View(bean, 2).
        CampusLibraryNetUtils.getSchoolMateList(majorId, universityId, page, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                SchoolMateFriendListBean schoolMateFriendListBean = null;
                try {
                    schoolMateFriendListBean = new Gson().fromJson(obj.toJsonString(), SchoolMateFriendListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (schoolMateFriendListBean == null || getBaseView() == null) return;
                getBaseView().initSchoolMateFriendListBeanData2View(schoolMateFriendListBean, pos);
            }
        });
    }

    /**
     * 专业详情页面发送添加好友的请求
     * @param friendId
     * @param sourceKey
     * @param addfriendfrom
     * @param adapterPosition
     * @param dataPage
     */
    public void campusLibraryAddFriendRequest(long friendId, String sourceKey, String addfriendfrom, int adapterPosition, int dataPage) {
        // Opens the friend verification screen. When that screen reports success, the view receives
        // adapterPosition and dataPage, so it can find the row among the paged data.
        FriendVerificationActivity
                .show(context, friendId,
                        (ifSuccess, nowStatus, failReason) -> {
                            // When ifSuccess is false, nothing reaches the view. nowStatus and
                            // failReason are not read.
                            if (ifSuccess && getBaseView() != null) {
                                getBaseView().sendAddFriendSuccess(adapterPosition, dataPage);
                            }
                        });
    }
}
