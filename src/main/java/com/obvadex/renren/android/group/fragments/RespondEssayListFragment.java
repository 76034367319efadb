/*
 * Essay list of the user's responses, fetched with EssayApiManager.getMyResponseEssayList, which
 * takes no group id. The inline presenter changes two steps of the base flow: a request time of 0
 * is sent as -1, and before each merge the page cursor tailId is reset and every incoming essay
 * has its divider hidden. Merging itself stays with the base presenter.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.presenters.EssayListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.EssayListFragmentView;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.NetRequest;

import java.util.List;

public class RespondEssayListFragment extends EssayListFragment {

    @Override
    protected EssayListFragmentPresenter createPresenter() {
        return new EssayListFragmentPresenter<EssayListFragmentView>(getContext(), this, initTag()) {
            @Override
            protected NetRequest getGroupEssayRequest(long groupId, long requestTime, int offset, HttpResultListener<List<EssayBean>> groupListResponse) {
                // groupId is ignored, and a first request with time 0 is sent as -1; any other
                // time, such as 1700, passes through unchanged.
                return EssayApiManager.getMyResponseEssayList(requestTime == 0 ? -1 : requestTime, offset, groupListResponse);
            }

            // tailId is read from the list before the new page is merged, so it reflects the
            // previously loaded last essay, or -1 when nothing is loaded yet.
            @Override
            protected void mergeNewData(boolean isRefresh, CommonHttpResult<List<EssayBean>> eventBean) {
                // the next page continues from the publish time of the last loaded essay
                tailId = ListUtils.isEmpty(essayBeans) ? -1 : essayBeans.get(essayBeans.size() - 1).publish_time;
                // The loop checks data for null, so a response without data skips it and still
                // reaches the base merge.
                for (int i = 0; eventBean.data != null && i < eventBean.data.size(); i++) {
                    eventBean.data.get(i).hideDivide = true;
                }
                super.mergeNewData(isRefresh, eventBean);
            }
        };
    }

    @Override
    public int getFromList() {
        // Responded list identifier among the essay list values 2, 4, 5 and 6.
        return 5;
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
        EssayListFragment myRespondEssayFragment = new RespondEssayListFragment();
        myRespondEssayFragment.setArguments(bundle);
        return myRespondEssayFragment;
    }
}
