/*
 * Shows group members as a vertical list and lets the user open a profile, transfer ownership or
 * remove a member. initData asks the presenter for members through loadGroupMembers. Rows arrive
 * either as SDK member info through initGroupMemberListDataView, which converts them and replaces
 * the list, or as DataBean pages through initMemberListData2View, which replaces or appends
 * depending on offset. Load-more requests 20 rows starting after the current items, and both fill
 * paths turn it off after a page shorter than 20. Back reports RESULT_OK only after a removal or a
 * transfer, and a dismissal event for this group closes the screen.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.RefreshRecyclerView;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.adapters.ChatGroupMemberListAdapter;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.event.OnGroupDismissedEvent;
import com.obvadex.renren.android.lib.im.presenters.ChatGroupMemberListPresenter;
import com.obvadex.renren.android.lib.im.presenters.IChatGroupMemberListView;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群成员列表
 */
public class ChatGroupMemberListActivity extends BaseActivity<ChatGroupMemberListPresenter> implements IChatGroupMemberListView, BaseRecycleViewAdapter.OnItemClickListener<GroupMemberListBean.DataBean>, RefreshRecyclerView.OnRecyclerViewRefreshOrLoadMoreListener {

    @BindView(R.id.tv_chat_group_member_list_toolbar_name)
    TextView tvChatGroupMemberListToolbarName;
    @BindView(R.id.rcv_chat_group_member_list)
    RefreshRecyclerView rcvChatGroupMemberList;

    private ChatInfoBean mChatInfoBean;
    private ChatGroupMemberListAdapter mChatGroupMemberListAdapter;
    /**
     * Read from the bundle, and passed to the adapter after every fill of the list.
     */
    private boolean mIsAdmin;
    //偏移量
    private int offset;
    //是否编辑过(编辑过需要重新刷新页面数据)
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
        if (savedInstanceState != null) {
            // The bundle must carry ChatInfoData; sessionId is used both as a string and parsed as
            // a long.
            mChatInfoBean = savedInstanceState.getParcelable("ChatInfoData");
            mIsAdmin = savedInstanceState.getBoolean("isAdmin");
        }
        rcvChatGroupMemberList.setPullRefreshEnabled(false);
        // This call takes the group id as a string and a start of 0, while getMemberList takes the
        // id as a long, an offset and a page size.
        getPresenter().loadGroupMembers(0, mChatInfoBean.sessionId);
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
        // This is the same lazy setup as in initGroupMemberListDataView; whichever fill arrives
        // first creates the adapter.
        if (mChatGroupMemberListAdapter == null) {
            rcvChatGroupMemberList.setLayoutManager(new LinearLayoutManager(this));
            rcvChatGroupMemberList.setOnRecyclerViewRefreshOrLoadMoreListener(this);
            mChatGroupMemberListAdapter = new ChatGroupMemberListAdapter(this);
            mChatGroupMemberListAdapter.setOnItemClickListener(this);
            rcvChatGroupMemberList.setAdapter(mChatGroupMemberListAdapter);
        }

        if (offset == 0) {
            mChatGroupMemberListAdapter.setData(data);
        } else {
            mChatGroupMemberListAdapter.addData(data);
        }
        mChatGroupMemberListAdapter.setIsAdmin(mIsAdmin);
        //关闭加载更多刷新
        if (data.size() < 20) {
            rcvChatGroupMemberList.setLoadMoreEnabled(false);
            // resetState also ends the list's loading state once the last page has arrived.
            rcvChatGroupMemberList.resetState();
        }
    }

    @Override
    public void resetRecyclerviewStatus() {
        rcvChatGroupMemberList.resetState();
    }

    @Override
    public void removeMemberFromList(int position) {
        isEdit = true;
        if (mChatGroupMemberListAdapter != null) {
            mChatGroupMemberListAdapter.removeDataByPosition(position);
        }
    }

    @Override
    public void transferAdminSuccess() {
        isEdit = true;
        // Flags the edit before leaving, so the caller receives RESULT_OK.
        onBackPressed();
    }

    @Override
    public void initGroupMemberListDataView(List<V2TIMGroupMemberFullInfo> data) {
        if (mChatGroupMemberListAdapter == null) {
            rcvChatGroupMemberList.setLayoutManager(new LinearLayoutManager(this));
            rcvChatGroupMemberList.setOnRecyclerViewRefreshOrLoadMoreListener(this);
            mChatGroupMemberListAdapter = new ChatGroupMemberListAdapter(this);
            mChatGroupMemberListAdapter.setOnItemClickListener(this);
            rcvChatGroupMemberList.setAdapter(mChatGroupMemberListAdapter);
        }

        // Converts SDK member info into the DataBean rows the adapter takes; the role value is
        // copied into admin unchanged.
        List<GroupMemberListBean.DataBean> dataBeans = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            GroupMemberListBean.DataBean dataBean = new GroupMemberListBean.DataBean();
            dataBean.headpic = data.get(i).getFaceUrl();
            dataBean.nickname = data.get(i).getNickName();
            // Each SDK user id must be numeric, otherwise Long.parseLong throws
            // NumberFormatException.
            dataBean.userid = Long.parseLong(data.get(i).getUserID());
            dataBean.admin = data.get(i).getRole();

            dataBeans.add(dataBean);
        }

        // Always replaces the rows, whatever the offset is.
        mChatGroupMemberListAdapter.setData(dataBeans);
        mChatGroupMemberListAdapter.setIsAdmin(mIsAdmin);
        //关闭加载更多刷新
        if (dataBeans.size() < 20) {
            rcvChatGroupMemberList.setLoadMoreEnabled(false);
            rcvChatGroupMemberList.resetState();
        }
    }

    @Override
    public void onItemClick(GroupMemberListBean.DataBean dataBean, int position, int viewId) {
        // viewId selects the action: 0 opens the profile, 1 transfers ownership and 2 removes the
        // member. Any other value does nothing.
        if (viewId == 0) {
            //点击用户头像 跳转到个人详情
            ServiceUtils.getInstance().mIntentActivityService.startPersonInfoActivity(this, dataBean.userid,
                    dataBean.nickname, dataBean.headpic);
        } else if (viewId == 1) {
            //转让群主
            getPresenter().transferGroupOwner(mChatInfoBean.sessionId, String.valueOf(dataBean.userid));
        } else if (viewId == 2) {
            //踢出群聊
            List<String> userIds = new ArrayList<>();
            userIds.add(String.valueOf(dataBean.userid));
            // The position goes along with the request so that removeMemberFromList can drop that
            // row.
            getPresenter().removeGroupMembers(mChatInfoBean.sessionId, userIds, position);
        }
    }

    @Override
    public void onRecyclerviewRefresh() {
        offset = 0;
    }

    @Override
    public void onRecyclerviewLoadMore() {
        offset = 0;
        if (mChatGroupMemberListAdapter != null) {
            // Example: with 20 rows shown, the next request asks for 20 rows starting at offset
            // 20.
            offset = mChatGroupMemberListAdapter.getItemCount();
        }
        getPresenter().getMemberList(Long.parseLong(mChatInfoBean.sessionId), offset, 20);
    }

    /**
     * 监听解散群组方法 如果是当前群聊被解散，退出页面
     *
     * @param disMissGroupEvent 群组解散事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(OnGroupDismissedEvent disMissGroupEvent) {
        //会话类型 2 为群聊
        if (mChatInfoBean.mSessionType == 2 && disMissGroupEvent.groupId.equals(mChatInfoBean.sessionId)) {
            // Runs only for a group session whose id string equals the event's groupId. Leaving
            // this way still reports RESULT_OK only if isEdit was set.
            onBackPressed();
        }
    }
}
