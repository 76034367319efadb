/*
 * Pages through a user list for the all-friends screen and starts friend requests from it. Fetched
 * pages are parsed with Gson into AllFriendListBean and sent to the view. Friend requests open the
 * verification screen, and a reported success is passed back to the view with the row position.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.AllFriendListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainAllFriendView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMainAllFriendPresenter extends BasePresenter<ICampusLibraryMainAllFriendView> {
    public CampusLibraryMainAllFriendPresenter(Context mContext, ICampusLibraryMainAllFriendView baseIView, String tag) {
        super(mContext, baseIView, tag);
    }

    public void getUniversityFriend(long id,int page) {
        // The page size is fixed at 20, and the page number is forwarded as given.
        CampusLibraryNetUtils.getMajorUserList(id,20,page,(request, response) -> {
            if (Methods.noError(request,(JsonObject) response) ) {
                AllFriendListBean bean = null;
                try {
                    // A parse failure is only logged, so a bad page leaves the view unchanged.
                    bean = new Gson().fromJson(response.toJsonString(),AllFriendListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && getBaseView()!=null) {
                    getBaseView().initResponseAlumnusBeanData2View(bean);
                }
            }
        });
    }

    /**
     * The view is told of success when the verification callback reports success and the view is
     * still attached.
     */
    public void campusLibraryAddFriendRequest(int userId, String content, String from, int position) {
        // The verification screen is opened with the presenter's context. The position is captured
        // so that the row can be updated once the callback reports back.
        FriendVerificationActivity.show(context, userId, (sucess, newStatus, failReason) -> {
            if (sucess && getBaseView() != null) {
                getBaseView().sendAddFriendSuccess(position);
            }
        });
    }
}
