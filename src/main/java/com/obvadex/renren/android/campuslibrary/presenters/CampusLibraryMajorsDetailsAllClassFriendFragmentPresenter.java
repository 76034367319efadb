/*
 * Serves the all-class-friends list on the major detail screen. It pages through entries for one
 * major and year, hands the Gson-parsed ResponseAllMajorClassFriendListBean to
 * ICampusLibraryMajorsDetailsAllClassFriendFragmentView, and starts friend requests through
 * FriendVerificationActivity. The view is checked for null before each callback uses it.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAllMajorClassFriendListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorsDetailsAllClassFriendFragmentView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMajorsDetailsAllClassFriendFragmentPresenter extends BasePresenter<ICampusLibraryMajorsDetailsAllClassFriendFragmentView> {
    public CampusLibraryMajorsDetailsAllClassFriendFragmentPresenter(Context context, ICampusLibraryMajorsDetailsAllClassFriendFragmentView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 校园库专业详情页获取所有好友列表
     *
     * @param majorId      专业id
     * @param sequence     年份
     * @param universityId 大学id
     * @param dataPage     分页请求页数
     */
    public void getMajorYearList(long majorId, int sequence, long universityId, int dataPage) {
        // The first argument, 20, is fixed by this presenter. dataPage selects the page and
        // sequence the year. The presenter stores nothing between calls, so the caller must keep
        // track of dataPage.
        CampusLibraryNetUtils.getMajorYearList(20, dataPage, sequence, majorId, universityId, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                ResponseAllMajorClassFriendListBean responseAllMajorClassFriendListBean = null;
                try {
                    responseAllMajorClassFriendListBean = new Gson().fromJson(obj.toJsonString(), ResponseAllMajorClassFriendListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unparseable JSON leaves the bean null. That case and a missing view both end the
                // callback without a view call.
                if (responseAllMajorClassFriendListBean == null || getBaseView() == null) return;
                getBaseView().initResponseAllMajorClassFriendListData2View(responseAllMajorClassFriendListBean);
            }
        });
    }

    /**
     * 专业详情页面发送添加好友的请求
     */
    public void campusLibraryAddFriendRequest(long friendId, String sourceKey, String addfriendfrom, int adapterPosition) {
        FriendVerificationActivity
                .show(context, friendId,
                        (ifSuccess, nowStatus, failReason) -> {
                            // On success, only adapterPosition goes back to the view; no data page
                            // is passed, unlike in the class-friend presenter. On failure, nothing
                            // is reported.
                            if (ifSuccess && getBaseView() != null) getBaseView().sendAddFriendSuccess(adapterPosition);
                        });
    }
}
