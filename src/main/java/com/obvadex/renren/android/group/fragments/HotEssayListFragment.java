/*
 * Essay list backed by the hot-essay endpoint. The inline presenter only replaces the request
 * factory and passes group id, request time, offset and listener straight to
 * EssayApiManager.getHotEssayList, while paging and merging stay with the base presenter. Load
 * more is always on for this list.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.presenters.EssayListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.EssayListFragmentView;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.List;

public class HotEssayListFragment extends EssayListFragment {

    @Override
    protected EssayListFragmentPresenter<EssayListFragmentView> createPresenter() {
        return new EssayListFragmentPresenter<EssayListFragmentView>(getContext(), this, initTag()) {
            @Override
            protected NetRequest getGroupEssayRequest(long groupId, long requestTime, int offset, HttpResultListener<List<EssayBean>> groupListResponse) {
                return EssayApiManager.getHotEssayList(groupId, requestTime, offset, groupListResponse);
            }
        };
    }

    @Override
    public int getFromList() {
        // Hot list identifier among the essay list values 2, 4, 5 and 6.
        return 2;
    }

    @Override
    protected boolean getLoadMoreEnabled() {
        // Returns true here instead of relying on the parent's default.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the parent's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No arguments are needed; the bundle is empty.
     */
    public static HotEssayListFragment getInstance() {
        Bundle bundle = new Bundle();
        HotEssayListFragment hotEssayListFargment = new HotEssayListFragment();
        hotEssayListFargment.setArguments(bundle);
        return hotEssayListFargment;
    }
}
