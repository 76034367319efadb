/*
 * Loads paged alumni lists for the full alumni screen and starts friend requests from it. List
 * replies are parsed with Gson into ResponseAlumnusBean and handed to the view together with the
 * sameGraduateYear argument they were requested with. Friend requests open the verification
 * screen, and success is reported to the view with the row position.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainAlumnusAllFriendListView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMainAlumnusAllFriendListPresenter extends BasePresenter<ICampusLibraryMainAlumnusAllFriendListView> {
    public CampusLibraryMainAlumnusAllFriendListPresenter(Context mContext, ICampusLibraryMainAlumnusAllFriendListView baseIView, String tag) {
        super(mContext, baseIView, tag);
    }

    public void getMajorUserList(int sameGraduateYear, long id, int page) {
        // The page size is fixed at 20, and the last two arguments are always -1 here.
        CampusLibraryNetUtils.getMajorUserList(id,sameGraduateYear,20,page,-1,-1,(request, response) -> {
            if (Methods.noError(request,(JsonObject) response) ) {
                ResponseAlumnusBean bean = null;
                try {
                    bean = new Gson().fromJson(response.toJsonString(),ResponseAlumnusBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && getBaseView()!=null) {
                    // sameGraduateYear is echoed back from the closure, so each reply reaches the
                    // view tagged with the value of its own request.
                    getBaseView().initResponseAlumnusBeanData2View(bean,sameGraduateYear);
                }
            }
        });
    }

    /**
     * sendAddFriendSuccess runs when the callback reports success and the view is still attached.
     */
    public void campusLibraryAddFriendRequest(int userId, String content, String from, int position) {
        // The row position is captured in the closure. The verification callback may fire after
        // this method returns.
        FriendVerificationActivity.show(context, userId, (sucess, newStatus, failReason) -> {
            if (sucess && getBaseView() != null) {
                getBaseView().sendAddFriendSuccess(position);
            }
        });
    }
}
