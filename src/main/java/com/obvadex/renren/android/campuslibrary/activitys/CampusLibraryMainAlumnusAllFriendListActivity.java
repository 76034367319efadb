/*
 * Shows a paged, pull-to-refresh list of one university's schoolmates in one of three list kinds
 * chosen by a type from the launch bundle. Each row can open a profile, send a friend request or
 * open a chat. initData reads the type and university, sets the matching title and asks the
 * presenter for page 1, and onRefresh and onLoadMore change pageIndex and ask again. The presenter
 * answers through initResponseAlumnusBeanData2View and sendAddFriendSuccess. The value of
 * pageIndex when an answer arrives decides whether rows are replaced or appended.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainAlumnusAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainAlumnusAllFriendListView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainAlumnusAllFriendListPresenter;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;

/**
 * @Description: 校园社交->校友->全部好友
 */
public class CampusLibraryMainAlumnusAllFriendListActivity extends BaseActivity<CampusLibraryMainAlumnusAllFriendListPresenter> implements ICampusLibraryMainAlumnusAllFriendListView, BaseRecycleViewAdapter.OnItemClickListener<ResponseAlumnusBean.SchoolMateListBean>, YRecyclerView.OnRefreshAndLoadMoreListener {

    @BindView(R.id.yrcv_campus_library_main_alumnus_all_friend_list)
    YRecyclerView yrcvCampusLibraryMainAlumnusAllFriendList;

    private CampusLibraryMainAlumnusAdapter mCampusLibraryMainAlumnusAdapter;

    /**
     * List kind from the bundle. The values 1, 2 and 3 each pick a title, and the value is sent
     * with every request and given to the adapter.
     */
    private int mType;
    private long pageId;
    /**
     * University whose users are requested; 0 when the bundle lacks it.
     */
    private long universityId;
    /**
     * 1-based page of the latest request. It starts at 1 so the first response replaces the rows.
     */
    private int pageIndex = 1;

    @Override
    protected CampusLibraryMainAlumnusAllFriendListPresenter createPresenter() {
        return new CampusLibraryMainAlumnusAllFriendListPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            pageId = bundle.getLong("pageId", 0);
            universityId = bundle.getLong("universityId", 0);
            mType = bundle.getInt("type", 0);
        }
        // Any other mType, including the default 0, leaves the title unset but still sends the
        // request.
        if (mType == 1) {
            setActionbarLeftTextResource(R.string.campus_library_main_alumnus_all_friend_list_title, getResources().getColor(R.color.c_333333));
        } else if (mType == 2) {
            setActionbarLeftTextResource(R.string.campus_library_main_alumnus_all_friend_list_title_same_major, getResources().getColor(R.color.c_333333));
        } else if (mType == 3) {
            setActionbarLeftTextResource(R.string.campus_library_main_alumnus_all_friend_list_title_may_know, getResources().getColor(R.color.c_333333));
        }
        // Initial load with pageIndex 1, so its response goes through the replace branch.
        getPresenter().getMajorUserList(mType, universityId, pageIndex);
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
        return R.layout.activity_campus_library_main_alumnus_all_friend_list;
    }

    @Override
    public void showRootLayoutStatus(int state) {
        showLayoutStatus(state);
    }

    @Override
    public void initResponseAlumnusBeanData2View(ResponseAlumnusBean responseAlumnusBean, int type) {
        showRootLayoutStatus(1);
        // The list is set up only on the first response, so later pages reuse the same adapter and
        // listeners.
        if (mCampusLibraryMainAlumnusAdapter == null) {
            yrcvCampusLibraryMainAlumnusAllFriendList.setLayoutManager(new LinearLayoutManager(this));
            yrcvCampusLibraryMainAlumnusAllFriendList.setRefreshAndLoadMoreListener(this);
            mCampusLibraryMainAlumnusAdapter = new CampusLibraryMainAlumnusAdapter(this);
            yrcvCampusLibraryMainAlumnusAllFriendList.setAdapter(mCampusLibraryMainAlumnusAdapter);
            mCampusLibraryMainAlumnusAdapter.setOnItemClickListener(this);
        }
        // The adapter receives mType on every response, before its rows change.
        mCampusLibraryMainAlumnusAdapter.setType(mType);
        yrcvCampusLibraryMainAlumnusAllFriendList.reSetStatus();
        // Example: after one load-more pageIndex is 2 and rows are appended. A refresh resets it
        // to 1, so the next response replaces all rows.
        if (pageIndex == 1) {
            // An empty first page switches the root layout to state 2. setData still runs, so old
            // rows are cleared.
            if (ListUtils.isEmpty(responseAlumnusBean.schoolMateList)) {
                showRootLayoutStatus(2);
            }
            mCampusLibraryMainAlumnusAdapter.setData(responseAlumnusBean.schoolMateList);
        } else {
            mCampusLibraryMainAlumnusAdapter.addData(responseAlumnusBean.schoolMateList);
        }
    }

    @Override
    public void sendAddFriendSuccess(int position) {
        if (mCampusLibraryMainAlumnusAdapter != null) {
            // position is the row index sent with the add-friend request in onItemClick, so only
            // that row's status changes.
            mCampusLibraryMainAlumnusAdapter.reFreshItemIsFriendStatus(position, true);
        }
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        // A tap on the left action bar item acts like the back key once the base class has handled
        // it.
        onBackPressed();
    }

    @Override
    public void onItemClick(ResponseAlumnusBean.SchoolMateListBean itemData, int position, int itemType) {
        // itemType tells which part of the row was tapped. For 0, the profile opens with a null
        // nickname and avatar when userInfo is missing. For 1, the row position travels with the
        // request so sendAddFriendSuccess can update that row. For 2, the chat opens only when
        // userInfo exists, because its nickName is read.
        if (itemType == 0) {
            // 点击头像
            PersonalActivity.startPersonalActivity(this, itemData.userId,
                    itemData.userInfo == null ? null : itemData.userInfo.nickName,
                    itemData.userInfo == null ? null : itemData.userInfo.headUrl);
        } else if (itemType == 1) {
            // 加好友
            getPresenter().campusLibraryAddFriendRequest(itemData.userId, "请求加为好友", "3G_ANDROID_SAMESCHOOLMATE", position);
        } else if (itemType == 2 && itemData.userInfo != null) {
            // 聊天
            ChatContentFragment.show(this, itemData.userId, itemData.userInfo.nickName, MessageSource.SINGLE);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Refresh always reloads page 1 with the same mType and universityId.
        getPresenter().getMajorUserList(mType, universityId, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the response for the new page is appended.
        pageIndex++;
        getPresenter().getMajorUserList(mType, universityId, pageIndex);
    }
}
