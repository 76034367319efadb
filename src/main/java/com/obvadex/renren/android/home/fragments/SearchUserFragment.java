/*
 * Shows user search results: a header section of users related to the current user and a paged
 * list of other users, both filled from one findUserInfo response per page. request() stores the
 * query, resets to page 1 and sends the request. Load-more raises mPage and requests again with
 * the same query. Page 1 replaces the other-users list and later pages append to it. Each section
 * sets its own failure flag, and the empty view switches to "no results" only once both flags are
 * set.
 */
package com.obvadex.renren.android.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.home.activitys.MoreUsersRelatedToMeActivity;
import com.obvadex.renren.android.home.activitys.SelectStudentsActivity;
import com.obvadex.renren.android.home.adapter.SearchOtherAllUserAdapter;
import com.obvadex.renren.android.home.adapter.SearchUserFriendAdapter;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.BIUtils;

public class SearchUserFragment extends BaseFragment {
    @BindView(R.id.rcv_related_to_me)
    RecyclerView rcvRelatedToMe;
    @BindView(R.id.tv_look_more)
    TextView tvLookMore;
    @BindView(R.id.ll_related_tome_layout)
    LinearLayout llRelatedTomeLayout;
    @BindView(R.id.tv_select_more)
    TextView tvSelectMore;
    YRecyclerView rcvOtherAllUser;
    Unbinder unbinder;

    CommonEmptyView emptyAtfriend;

    private View view;
    private View rootView;

    private SearchUserFriendAdapter searchUserFriendAdapter;          //用户关联的好友

    private SearchOtherAllUserAdapter searchOtherAllUserAdapter;    //其他所有用户

    /**
     * Per-search failure flags for the related-users and other-users sections, cleared by
     * reLoad().
     */
    private boolean relatedToMe, allOthers;

    private String mSearchStr;

    /**
     * Page sent with each request; 1 replaces the other-users list and higher values append to it.
     */
    private int mPage = 1;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_user, null);
        rootView = View.inflate(getActivity(), R.layout.head_search_user, null);
        // Binding against the header means each @BindView id must exist in head_search_user.
        unbinder = ButterKnife.bind(this, rootView);
        rcvOtherAllUser = (YRecyclerView) view.findViewById(R.id.rcv_other_all_user);
        emptyAtfriend = (CommonEmptyView) view.findViewById(R.id.empty_atfriend);
        initData();
        return view;
    }

    private void initData() {
        searchUserFriendAdapter = new SearchUserFriendAdapter(getActivity(), true);
        LinearLayoutManager relateToueMeManager = new LinearLayoutManager(getActivity());
        rcvRelatedToMe.setLayoutManager(relateToueMeManager);
        rcvRelatedToMe.setAdapter(searchUserFriendAdapter);

        searchUserFriendAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ScreenFriendBean.DataEntity.RelationUserListEntity>() {
            @Override
            public void onItemClick(ScreenFriendBean.DataEntity.RelationUserListEntity relationFriendsBean, int position, int type) {
                PersonalActivity.startPersonalActivity(getActivity(), relationFriendsBean.uid, relationFriendsBean.nickname, relationFriendsBean.headUrl);
            }
        });

        searchOtherAllUserAdapter = new SearchOtherAllUserAdapter(getActivity(), false);
        LinearLayoutManager selectStudentManager = new LinearLayoutManager(getActivity());
        rcvOtherAllUser.setLayoutManager(selectStudentManager);
        rcvOtherAllUser.setAdapter(searchOtherAllUserAdapter);
        rcvOtherAllUser.setRefreshEnabled(false);
        rcvOtherAllUser.setLoadMoreEnabled(true);

        searchOtherAllUserAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ScreenFriendBean.DataEntity.OrdinaryUserListEntity>() {
            @Override
            public void onItemClick(ScreenFriendBean.DataEntity.OrdinaryUserListEntity ordinaryFriendsBean, int position, int type) {
                boolean isAddSucess;
                // Type 0 opens the profile. Type 1 opens a chat when isFriend is set, and
                // otherwise calls addFriend.
                switch (type) {
                    case 0:
                        PersonalActivity.startPersonalActivity(getActivity(), ordinaryFriendsBean.uid, ordinaryFriendsBean.nickname, ordinaryFriendsBean.headUrl);
                        break;
                    case 1:
                        if (searchOtherAllUserAdapter.getItem(position).isFriend) {
                            ChatActivity.show(getActivity(), ordinaryFriendsBean.uid, ordinaryFriendsBean.headUrl, ordinaryFriendsBean.nickname, 1);
                        } else {
                            isAddSucess = FriendNetManager.addFriend(getActivity(), ordinaryFriendsBean.uid);
                            if (isAddSucess) {
                                // On success the row is marked as a friend, so its next action tap
                                // opens a chat instead.
                                searchOtherAllUserAdapter.getItem(position).isFriend = true;
                                searchOtherAllUserAdapter.notifyItemChanged(position + 2);
                            }
                        }
                        break;
                }

            }
        });

        rcvOtherAllUser.setFootBackGroundColor(R.color.white);
        rcvOtherAllUser.setFootNoData("暂时没有更多了");

        // The header is added to the user list so the related-users section scrolls with the other
        // users.
        rcvOtherAllUser.addHeadView(rootView);
        rcvOtherAllUser.setRefreshAndLoadMoreListener(new YRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page counter rises before the request, so the response is appended by
                // searchUser.
                mPage++;
                searchUser(mSearchStr);
            }
        });
    }


    /**
     * 开始请求
     */
    public void request(String query) {
        mSearchStr = query;
        // The page is reset before the request is sent, so it asks for page 1.
        mPage = 1;
        searchUser(mSearchStr);
        reLoad();
        if (emptyAtfriend != null) {
            emptyAtfriend.setVisibility(View.VISIBLE);
            emptyAtfriend.showLoading();
        }
        if (rcvOtherAllUser != null) {
            // Clears the no-more footer left by the previous search so that load-more works again.
            rcvOtherAllUser.setNoMoreData(false);
        }
    }

    @OnClick({R.id.tv_look_more, R.id.tv_select_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_look_more:
                // Both targets receive the current query, so they show the same search.
                MoreUsersRelatedToMeActivity.show(getActivity(), mSearchStr);
                break;
            case R.id.tv_select_more:
                BIUtils.onEvent("rr_app_screeningcondition");
                SelectStudentsActivity.show(getActivity(), mSearchStr, 2);
                break;
            default:
                break;
        }
    }


    /*===================================获取 ui 数据接口  ==============================*/

    private void searchUser(String searchStr) {
        // Asks for 20 users of page mPage, with the query as the only non-empty filter.
        SearchApiManager.findUserInfo("", "", "", 0, searchStr, mPage, "", 20, new HttpResultListener<ScreenFriendBean.DataEntity>() {
            @Override
            public void onComplete(String s, CommonHttpResult<ScreenFriendBean.DataEntity> httpResultCommon) {
                // The request succeeds only if resultIsOk() holds and errorCode is 0.
                if (httpResultCommon.resultIsOk() && httpResultCommon.errorCode == 0) {
                    ScreenFriendBean.DataEntity dataEntity = httpResultCommon.data;

                    // The related section is set from each page's response. A later page without
                    // related users goes through getUserFriendFail and hides the section.
                    if (dataEntity != null && !ListUtils.isEmpty(dataEntity.relationUserList)) {
                        llRelatedTomeLayout.setVisibility(View.VISIBLE);
                        emptyAtfriend.setVisibility(View.GONE);
                        // Example: 4 related users show the look-more link; 3 or fewer hide it.
                        if (dataEntity.relationUserList.size() > 3) {
                            tvLookMore.setVisibility(View.VISIBLE);
                        } else {
                            tvLookMore.setVisibility(View.GONE);
                        }
                        searchUserFriendAdapter.setData(dataEntity.relationUserList);
                    } else {
                        getUserFriendFail();
                    }
                    if (dataEntity != null && !ListUtils.isEmpty(dataEntity.ordinaryUserList)) {
                        emptyAtfriend.setVisibility(View.GONE);
                        // Page 1 replaces the list; later pages are appended.
                        if (mPage == 1) {
                            searchOtherAllUserAdapter.setData(dataEntity.ordinaryUserList);
                        } else {
                            searchOtherAllUserAdapter.addData(dataEntity.ordinaryUserList);
                        }
                        rcvOtherAllUser.setloadMoreComplete();
                    } else {
                        rcvOtherAllUser.setloadMoreComplete();
                        // An empty later page only ends the list; the users shown stay.
                        if (mPage > 1) {
                            rcvOtherAllUser.setNoMoreData(true);
                        } else {
                            getAllUserFail();
                        }
                    }
                } else {
                    // Both flags are set, so showError switches to the no-results view; it does
                    // not look at mPage.
                    rcvOtherAllUser.setloadMoreComplete();
                    getUserFriendFail();
                    getAllUserFail();
                }
            }
        }).send();
    }


    /**
     * 获取和我关联的用户接口失败
     */
    public void getUserFriendFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the UI thread, so showError reads it together with allOthers.
                relatedToMe = true;
                showError();
                llRelatedTomeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取所有用户接口失败
     */
    public void getAllUserFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                allOthers = true;
                showError();
            }
        });
    }

    /**
     * Clears the flags so failures from the previous search do not count toward the error view.
     */
    private void reLoad() {
        relatedToMe = false;
        allOthers = false;
    }

    /**
     * 页面是否显示错误页面
     */
    private void showError() {
        // Example: no related users but a filled other-users page leaves allOthers false, so the
        // results stay visible.
        if ((relatedToMe && allOthers)) {
            emptyAtfriend.setVisibility(View.VISIBLE);
            emptyAtfriend.showEmptyView("暂未搜索到相关结果");
        }
    }
}
