/*
 * Essay list of the user's own published essays. The inline presenter only swaps the request to
 * EssayApiManager.getMyPublishEssayList with the same group id, time, offset and listener, leaving
 * paging and merging to the base presenter.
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

public class MyPublishEssayListFragment extends EssayListFragment {

    @Override
    protected EssayListFragmentPresenter<EssayListFragmentView> createPresenter() {
        return new EssayListFragmentPresenter<EssayListFragmentView>(getContext(), this, initTag()) {
            @Override
            protected NetRequest getGroupEssayRequest(long groupId, long requestTime, int offset, HttpResultListener<List<EssayBean>> groupListResponse) {
                return EssayApiManager.getMyPublishEssayList(groupId, requestTime, offset, groupListResponse);
            }
        };
    }

    @Override
    public int getFromList() {
        // My published list identifier among the essay list values 2, 4, 5 and 6.
        return 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the parent's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returned as the base type; the arguments bundle is empty.
     */
    public static EssayListFragment getInstance() {
        Bundle bundle = new Bundle();
        EssayListFragment myPublishEssayFragment = new MyPublishEssayListFragment();
        myPublishEssayFragment.setArguments(bundle);
        return myPublishEssayFragment;
    }
}
