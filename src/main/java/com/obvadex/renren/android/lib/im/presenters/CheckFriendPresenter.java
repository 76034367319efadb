/*
 * Loads every friend from the user service into friendInfoBeanList and shows them. It then filters
 * that cached list by nickname for the friend picker, so getAllFriendList must run before search
 * can show anything.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckFriendPresenter extends BasePresenter<ICheckFriendView> {
    private List<FriendInfoBean> friendInfoBeanList;

    public CheckFriendPresenter(Context context, ICheckFriendView baseView, String TAG) {
        super(context, baseView, TAG);
    }

    public void getAllFriendList() {
        // The list is replaced on each call. If it is empty or null, the view is not updated.
        friendInfoBeanList = ServiceUtils.getInstance().mUserService.getAllFriendList();
        //如果好友列表不为空
        if (!ListUtils.isEmpty(friendInfoBeanList)) {
            if (getBaseView() != null) {
                getBaseView().initFriendListData2View(friendInfoBeanList);
            }
        }
    }

    /**
     * Empty search text restores the full list. Otherwise only nickname substring matches are
     * shown.
     */
    public void getFriendListBySearchText(String searchContent) {
        //如果好友列表不为空
        if (!ListUtils.isEmpty(friendInfoBeanList)) {
            if (TextUtils.isEmpty(searchContent)) {
                if (getBaseView() != null) {
                    getBaseView().initFriendListData2View(friendInfoBeanList);
                }
            } else {
                List<FriendInfoBean> friendInfoBeanList1 = new ArrayList<>();
                for (FriendInfoBean f : friendInfoBeanList) {
                    // A match is case-sensitive, and a null nickname throws. With no matches, the
                    // view keeps whatever it showed before.
                    if (f.nickname.contains(searchContent)) {
                        friendInfoBeanList1.add(f);
                    }
                }
                //根据搜索内容显示对应的搜索数据
                if (!ListUtils.isEmpty(friendInfoBeanList1)) {
                    if (getBaseView() != null) {
                        getBaseView().initFriendListData2View(friendInfoBeanList1);
                    }
                }
            }
        }
    }
}
