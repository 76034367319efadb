/*
 * Lists the user's groups in a normal or managed variant, chosen by the flag in the arguments,
 * with keyword search. A search stores the keyword in the presenter and then forces a pull
 * refresh, and the item callbacks read the same keyword back from the presenter. Results from
 * request code 1001 show a toast when a quit event comes back.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.common.listeners.ItemCallBackListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;
import com.obvadex.renren.android.group.presenters.MyGroupFragmentPresenter;

public class MyGroupListFragment extends GroupListFragment<MyGroupFragmentPresenter> {
    /**
     * Bundle key under which getInstance stores the manage flag.
     */
    public static final String PARAM_MANAGE = "manage";

    @Override
    protected MyGroupFragmentPresenter createPresenter() {
        return new MyGroupFragmentPresenter(getContext(), this, initTag());
    }

    /**
     * The keyword must be stored before pullToRefresh, so the refresh it triggers uses the new
     * keyword; this assumes the presenter already exists.
     */
    public void searchKeyword(String keyword) {
        getPresenter().searchKeyword(keyword);
        pullToRefresh();
    }

    @Override
    protected boolean getLoadMoreEnabled() {
        return false;
    }

    @Override
    protected ItemCallBackListener getItemCallBackListener() {
        // The item callbacks get the current search keyword from the presenter at call time, so
        // they always see the latest search.
        return new CommonItemCallBackImpl(){
            @Override
            public String getCurrentSearchKey() {
                return getPresenter().getKeyword();
            }
        };
    }

    @Override
    public int fromList() {
        // Managed list 3, normal list 2, as reported by the presenter.
        return getPresenter().isManage() ? 3 : 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with result data is handled; both quit events show the returned
        // toastMessage after formartEmptyString, and any other event name is ignored.
        if (requestCode == 1001 && data != null) {
            String eventName = data.getStringExtra("eventName");
            if (TextUtils.equals("quitForum", eventName)) {
                String toastMessage = data.getStringExtra("toastMessage");
                ImageToast.showImageToast(StringUtils.instance().formartEmptyString(toastMessage));
            } else if (TextUtils.equals("quitForumManager", eventName)) {
                String toastMessage = data.getStringExtra("toastMessage");
                ImageToast.showImageToast(StringUtils.instance().formartEmptyString(toastMessage));
            }
        }
    }

    /**
     * The flag is stored under PARAM_MANAGE in the arguments.
     */
    public static MyGroupListFragment getInstance(boolean isManage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_MANAGE, isManage);
        MyGroupListFragment myGroupListFragment = new MyGroupListFragment();
        myGroupListFragment.setArguments(bundle);
        return myGroupListFragment;
    }

}
