/*
 * Shows every member of a group as a five-column grid of avatars, loaded from the presenter in
 * pages of 20. initData requests the first page at offset 0, and each result comes back through
 * initMemberListData2View. That method builds the adapter on first use, replaces the list when
 * offset is 0 and appends otherwise. It turns load-more off once a page has fewer than 20 rows.
 * Scrolling to the end requests the next page starting after the rows the adapter holds, and back
 * sets RESULT_OK only after a member was removed or ownership was transferred.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.RefreshRecyclerView;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.adapters.ChatInfoMemberListAdapter;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatMemberBean;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.presenters.ChatGroupMemberListPresenter;
import com.obvadex.renren.android.lib.im.presenters.IChatGroupMemberListView;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群全员列表
 */
public class ChatGroupAllMemberListActivity extends BaseActivity<ChatGroupMemberListPresenter> implements IChatGroupMemberListView, BaseRecycleViewAdapter.OnItemClickListener<ChatMemberBean>, RefreshRecyclerView.OnRecyclerViewRefreshOrLoadMoreListener {

    @BindView(R.id.tv_chat_group_member_list_toolbar_name)
    TextView tvChatGroupMemberListToolbarName;
    @BindView(R.id.rcv_chat_group_member_list)
    RefreshRecyclerView rcvChatGroupMemberList;

    /**
     * Session data read from the initData bundle; its sessionId must parse as a long for every
     * page request.
     */
    private ChatInfoBean mChatInfoBean;
    //最大数量
    private int mMaxCount;
    private ChatInfoMemberListAdapter chatInfoMemberListAdapter;
    //偏移量
    private int offset;
    //是否编辑过(编辑过需要重新刷新页面数据)(踢人，转让)
    private boolean isEdit;

    @Override
    protected ChatGroupMemberListPresenter createPresenter() {
        return new ChatGroupMemberListPresenter(this, this, initTag());
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        tvChatGroupMemberListToolbarName.setText("群成员管理");
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The bundle must be present and carry ChatInfoData, because the page request below
        // dereferences mChatInfoBean.
        if (savedInstanceState != null) {
            mChatInfoBean = savedInstanceState.getParcelable("ChatInfoData");
            mMaxCount = savedInstanceState.getInt("maxCount", 0);
        }
        // Pull refresh is disabled; load-more fetches the next page until a short page turns it off.
        rcvChatGroupMemberList.setPullRefreshEnabled(false);
        rcvChatGroupMemberList.setLoadMoreEnabled(true);
        // The first request runs while offset is still 0, so its result replaces the adapter
        // contents.
        getPresenter().getMemberList(Long.parseLong(mChatInfoBean.sessionId), offset, 20);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_chat_group_member_list;
    }

    @OnClick({R.id.tv_chat_group_member_list_toolbar_name})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_chat_group_member_list_toolbar_name) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void initMemberListData2View(List<GroupMemberListBean.DataBean> data) {
        // The layout manager, listener and adapter are created only on the first result; later
        // pages reuse the same adapter.
        if (chatInfoMemberListAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
            rcvChatGroupMemberList.setLayoutManager(gridLayoutManager);
            rcvChatGroupMemberList.setOnRecyclerViewRefreshOrLoadMoreListener(this);
            chatInfoMemberListAdapter = new ChatInfoMemberListAdapter(this);
            //全员列表不需要添加按钮和删除按钮
            chatInfoMemberListAdapter.isNeedAddOrInvite = false;
            chatInfoMemberListAdapter.setOnItemClickListener(this);
            rcvChatGroupMemberList.setAdapter(chatInfoMemberListAdapter);
        }
        List<ChatMemberBean> chatMemberBeanList = new ArrayList<>();
        for (GroupMemberListBean.DataBean datum : data) {
            // Only the user id, avatar and nickname are carried into ChatMemberBean.
            ChatMemberBean chatMemberBean = new ChatMemberBean.Builder().userId(datum.userid).headUrl(datum.headpic).name(datum.nickname).build();
            chatMemberBeanList.add(chatMemberBean);
        }
        // Example: the first page at offset 0 with 20 rows is set. A load-more then requests
        // offset 20, and a page of 7 rows is appended; load-more turns off because 7 < 20.
        if (offset == 0) {
            chatInfoMemberListAdapter.setData(chatMemberBeanList);
        } else {
            chatInfoMemberListAdapter.addData(chatMemberBeanList);
        }
        //关闭加载更多刷新
        if (data.size() < 20) {
            // A final page of exactly 20 rows leaves load-more on, so one more request is made and
            // its shorter page turns it off.
            rcvChatGroupMemberList.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void resetRecyclerviewStatus() {
        rcvChatGroupMemberList.resetState();
    }

    @Override
    public void removeMemberFromList(int position) {
        isEdit = true;
        if (chatInfoMemberListAdapter != null) {
            chatInfoMemberListAdapter.removeDataByPosition(position);
        }
    }

    @Override
    public void transferAdminSuccess() {
        isEdit = true;
        onBackPressed();
    }

    @Override
    public void initGroupMemberListDataView(List<V2TIMGroupMemberFullInfo> data) {

    }

    @Override
    public void onItemClick(ChatMemberBean dataBean, int position, int viewId) {
        // Only viewId 0, the avatar, is handled; other view ids are ignored.
        if (viewId == 0) {
            //点击用户头像 跳转到个人详情
            ServiceUtils.getInstance().mIntentActivityService.startPersonInfoActivity(this, dataBean.userId,
                    dataBean.name, dataBean.headUrl);
        }
    }

    @Override
    public void onRecyclerviewRefresh() {
        offset = 0;
    }

    @Override
    public void onRecyclerviewLoadMore() {
        // The next page starts after the items the adapter already holds; offset falls back to 0
        // if no result has arrived yet.
        offset = 0;
        if (chatInfoMemberListAdapter != null) {
            offset = chatInfoMemberListAdapter.getItemCount();
        }
        getPresenter().getMemberList(Long.parseLong(mChatInfoBean.sessionId), offset, 20);
    }
}
