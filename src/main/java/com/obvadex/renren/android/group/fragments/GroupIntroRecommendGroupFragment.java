/*
 * Shows a fixed, non-scrolling list of groups fetched for one group id, and hides itself from a
 * hosting GroupIntroActivity when there is no id or nothing comes back. The inline presenter reads
 * the id from the arguments, sends one listAlsoJoinGroup request with the current user id, and
 * appends the parsed "data" array to its groupBeans list. After the request completes, an empty
 * list triggers the same hide path used for a missing id. Paging and pull refresh are switched
 * off, so the single request is the whole list.
 */
package com.obvadex.renren.android.group.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.group.activitys.GroupIntroActivity;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.presenters.GroupListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public class GroupIntroRecommendGroupFragment extends GroupListFragment {

    @Override
    protected GroupListFragmentPresenter createPresenter() {
        return new GroupListFragmentPresenter<GroupListFragmentView>(getContext(), this, initTag()) {

            // Set once in initParams from the fragment arguments and reused by every request this
            // presenter sends.
            private long groupId;

            @Override
            protected boolean initParams(Bundle bundle) {
                groupId = bundle.getLong("param_group_id");
                // Bundle.getLong returns 0 for an absent key, so 0 is treated as "no group": the
                // fragment is hidden and false is returned.
                if (groupId == 0) {
                    GroupIntroRecommendGroupFragment.this.removeFragment();
                }
                return groupId != 0;
            }

            @Override
            protected void getGroupListRequest(int start, int count,
                                               CommonResponseListener commonResponseListener, boolean runInUi) {
                // start, count and runInUi are ignored; each call fetches the whole list for this
                // user and group, which matches load more being disabled.
                GroupApiManager.listAlsoJoinGroup(Variables.user_id, groupId, commonResponseListener);
            }

            @Override
            protected void requestComplete() {
                super.requestComplete();
                // An empty or null result hides the fragment from the activity instead of leaving
                // an empty list on the page.
                if (ListUtils.isEmpty(groupBeans)) {
                    GroupIntroRecommendGroupFragment.this.removeFragment();
                }
            }

            @Override
            protected void analysisGroupList(JsonObject jsonObject, List<GroupBean> groupBeans, int requestOffset) {
                // Parses with the view's fromList(), 4 here; a null or empty parse adds nothing,
                // and requestOffset is not used, so each call appends to whatever groupBeans
                // already holds.
                List<GroupBean> tempGroupList = GroupBean.parseGroupBeans(jsonObject, "data", getBaseView().fromList());
                if (!ListUtils.isEmpty(tempGroupList)) {
                    groupBeans.addAll(tempGroupList);
                }
            }
        };
    }

    @Override
    protected boolean getLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean getPullRefreshEnabled() {
        return false;
    }

    @Override
    public void initGroupList(List groupBeans) {
        super.initGroupList(groupBeans);
        // Replaces the layout manager set by super.initGroupList; because canScrollVertically is
        // false, the list never scrolls vertically on its own.
        rvGroupList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // With focus turned off, the list does not take focus when it is shown.
        rvGroupList.setFocusableInTouchMode(false);
        rvGroupList.setFocusable(false);
    }

    /**
     * The id is stored under the key that initParams reads; passing 0 makes the fragment hide
     * itself as soon as its parameters are read.
     */
    public static GroupListFragment getInstance(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("param_group_id", groupId);
        GroupListFragment groupListFragment = new GroupIntroRecommendGroupFragment();
        groupListFragment.setArguments(bundle);
        return groupListFragment;
    }

    @Override
    public int fromList() {
        return 4;
    }

    /**
     * Does nothing unless the host is a GroupIntroActivity, so in any other host an empty or
     * missing-id list simply stays in place.
     */
    private void removeFragment() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GroupIntroActivity) {
            GroupIntroActivity groupIntroActivity = (GroupIntroActivity) fragmentActivity;
            groupIntroActivity.hideGroupListFragment();
        }
    }

}
