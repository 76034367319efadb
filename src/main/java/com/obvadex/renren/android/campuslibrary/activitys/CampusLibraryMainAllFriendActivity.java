/*
 * Shows a paged, pull-to-refresh list of a university's friends, and lets each row open a profile,
 * send a friend request or open a chat. Loading goes through the presenter: initData asks for page
 * 1, and onRefresh and onLoadMore change pageIndex and ask again. The presenter answers through
 * initResponseAlumnusBeanData2View and sendAddFriendSuccess. The value of pageIndex when an answer
 * arrives decides whether the rows are replaced or appended.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainAllFriendAdapter;
import com.obvadex.renren.android.campuslibrary.beans.AllFriendListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainAllFriendView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainAllFriendPresenter;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.BIUtils;

/**
 * @Description: 校园社交->全部好友->列表页
 */
public class CampusLibraryMainAllFriendActivity extends BaseActivity<CampusLibraryMainAllFriendPresenter> implements ICampusLibraryMainAllFriendView, YRecyclerView.OnRefreshAndLoadMoreListener, BaseRecycleViewAdapter.OnItemClickListener<AllFriendListBean.FriendListBean> {

    /**
     * Assigned by the ButterKnife view binding. The adapter and the refresh/load-more listener are
     * attached to this list.
     */
    @BindView(R.id.yrcv_campus_library_main_all_friend_list)
    YRecyclerView yrcvCampusLibraryMainAllFriendList;

    private CampusLibraryMainAllFriendAdapter mCampusLibraryMainAllFriendAdapter;

    /**
     * Read from the launch bundle, 0 when absent, and sent with every friend-list request.
     */
    private long pageId;
    private long universityId;
    /**
     * 1-based page of the latest request. It starts at 1 so the first response replaces the rows.
     */
    private int pageIndex = 1;

    @Override
    protected CampusLibraryMainAllFriendPresenter createPresenter() {
        // Passes this activity both as the context and as the view interface the presenter reports
        // back to.
        return new CampusLibraryMainAllFriendPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // Without a bundle, pageId stays 0 and the request is still sent.
        if (bundle != null) {
            pageId = bundle.getLong("pageId", 0);
            universityId = bundle.getLong("universityId", 0);
        }
        setActionbarLeftTextResource(R.string.campus_library_main_alumnus_all_friend_list_title_find_class, getResources().getColor(R.color.c_333333));
        getPresenter().getUniversityFriend(pageId, pageIndex);
    }

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.toolbar_campus_library;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_main_all_friend;
    }

    @Override
    public void showRootLayoutStatus(int state) {
        showLayoutStatus(state);
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        // A tap on the left action bar item acts like the back key once the base class has handled
        // it.
        onBackPressed();
    }

    @Override
    public void initResponseAlumnusBeanData2View(AllFriendListBean responseAlumnusBean) {
        showRootLayoutStatus(1);
        // The list is set up only on the first response, so later pages reuse the same adapter and
        // listeners.
        if (mCampusLibraryMainAllFriendAdapter == null) {
            yrcvCampusLibraryMainAllFriendList.setLayoutManager(new LinearLayoutManager(this));
            yrcvCampusLibraryMainAllFriendList.setRefreshAndLoadMoreListener(this);
            mCampusLibraryMainAllFriendAdapter = new CampusLibraryMainAllFriendAdapter(this);
            yrcvCampusLibraryMainAllFriendList.setAdapter(mCampusLibraryMainAllFriendAdapter);
            mCampusLibraryMainAllFriendAdapter.setOnItemClickListener(this);
        }
        yrcvCampusLibraryMainAllFriendList.reSetStatus();
        // Example: after two load-mores pageIndex is 3 and the rows are appended. A
        // pull-to-refresh sets it back to 1, so the next response replaces all rows.
        if (pageIndex == 1) {
            // An empty first page switches the root layout to state 2. setData still runs, so any
            // old rows are replaced.
            if (ListUtils.isEmpty(responseAlumnusBean.friendList)) {
                showRootLayoutStatus(2);
            }
            mCampusLibraryMainAllFriendAdapter.setData(responseAlumnusBean.friendList);
        } else {
            mCampusLibraryMainAllFriendAdapter.addData(responseAlumnusBean.friendList);
        }
    }

    @Override
    public void sendAddFriendSuccess(int position) {
        if (mCampusLibraryMainAllFriendAdapter != null) {
            // position is the row index that onItemClick passed with the add-friend request, so
            // only that row's friend status changes.
            mCampusLibraryMainAllFriendAdapter.reFreshItemIsFriendStatus(position, true);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getPresenter().getUniversityFriend(pageId, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the response for the new page is appended rather than
        // replacing the list.
        pageIndex++;
        getPresenter().getUniversityFriend(pageId, pageIndex);
    }

    @Override
    public void onItemClick(AllFriendListBean.FriendListBean itemData, int position, int itemType) {
        // itemType tells which part of the row was tapped. For 0, the profile opens with a null
        // nickname and avatar when userInfo is missing. For 2, the chat opens only when userInfo
        // exists, because its nickName is read.
        if (itemType == 0) {
            // 点击头像
            PersonalActivity.startPersonalActivity(this, itemData.userId, itemData.userInfo == null ? null : itemData.userInfo.nickName,
                    itemData.userInfo == null ? null : itemData.userInfo.headUrl);
        } else if (itemType == 1) {
            // 加好友
            getPresenter().campusLibraryAddFriendRequest(itemData.userId, "请求加为好友", "3G_ANDROID_SAMESCHOOLMATE", position);
            // The add-friend request carries the row position so sendAddFriendSuccess can update
            // that row. An event named rr_app_all_addfriends is then recorded through BIUtils.
            BIUtils.onEvent(this, "rr_app_all_addfriends");
        } else if (itemType == 2 && itemData.userInfo != null) {
            // 聊天
            ChatContentFragment.show(this, itemData.userId, itemData.userInfo.nickName, MessageSource.SINGLE);
        }
    }
}
