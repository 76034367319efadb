/*
 * Loads short alumni lists for the alumni summary screen and starts friend requests from it. List
 * replies are parsed with Gson into ResponseAlumnusBean and sent to the view with their
 * sameGraduateYear. Unlike the list screens, a friend request updates the adapter passed in
 * directly rather than going through the view.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainAlumnusAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainAlumnusPresenterView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMainAlumnusPresenter extends BasePresenter<ICampusLibraryMainAlumnusPresenterView> {
    public CampusLibraryMainAlumnusPresenter(Context mContext, ICampusLibraryMainAlumnusPresenterView baseIView, String tag) {
        super(mContext, baseIView, tag);
    }

    public void getMajorUserList(int sameGraduateYear, long id, int page,int year) {
        // Each request asks for 5 entries per page. The year goes in the fifth argument, and the
        // last argument is fixed at -1.
        CampusLibraryNetUtils.getMajorUserList(id,sameGraduateYear,5,page,year,-1,(request, response) -> {
            if (Methods.noError(request,(JsonObject) response) ) {
                ResponseAlumnusBean bean = null;
                try {
                    // A parse failure is only logged, and the view keeps its previous data.
                    bean = new Gson().fromJson(response.toJsonString(),ResponseAlumnusBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && getBaseView()!=null) {
                    getBaseView().initResponseAlumnusBeanData2View(bean,sameGraduateYear);
                }
            }
        });
    }

    public void campusLibraryAddFriendRequest(int userId, String content, String from, int pos, CampusLibraryMainAlumnusAdapter adapter) {
        // The adapter and pos are captured. When the callback fires, the item at pos is marked as
        // a friend, with no check of the success flag or of whether the view is still attached.
        FriendVerificationActivity.show(context, userId, (sucess, newStatus, failReason) -> {
            if (adapter != null){
                adapter.reFreshItemIsFriendStatus(pos,true);
            }
        });
    }
}
