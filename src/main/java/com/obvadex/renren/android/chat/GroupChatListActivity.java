/*
 * Shows the groups the current user has joined, newest first, and opens a chat when a row is
 * tapped. initData wires a RecyclerView to the inner adapter and asks the IM group manager for the
 * joined list; the callback sorts it, hands it to the adapter and switches between the list and
 * the empty view. Each bound row then fetches its own group's members to fill a grid avatar of up
 * to nine faces. Event bus subscribers refetch the whole list after session updates, group
 * dismissals and group renames, while a deleted conversation only drops one row by position.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.event.DeleteConversationEvent;
import com.obvadex.renren.android.lib.im.event.GroupInfoevent;
import com.obvadex.renren.android.lib.im.event.OnGroupDismissedEvent;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.lib.im.views.NineGridImageView;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The list the adapter starts with; once a fetch succeeds the adapter is handed the fetched
     * list instead, so this one no longer tracks what is shown.
     */
    private List<V2TIMGroupInfo> mLBSGroupItems = new ArrayList<>();
    private GroupChatListAdapter mAdapter;

    private CommonEmptyView emptyview_groupchat;
    private RecyclerView recyclerview_groupchat;

    @Override
    public int getContentLayout() {
        return R.layout.act_groupchatlist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.tv_groupchat_back).setOnClickListener(this);

        emptyview_groupchat = findViewById(R.id.emptyview_groupchat);
        recyclerview_groupchat = findViewById(R.id.recyclerview_groupchat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview_groupchat.setLayoutManager(layoutManager);
        mAdapter = new GroupChatListAdapter(this, mLBSGroupItems);
        recyclerview_groupchat.setAdapter(mAdapter);
        // The joined list arrives in one call, so the load-more footer stays off.
        mAdapter.setEnableLoadMore(false);
        getLBSGroupListFromNet();
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    private void showView() {
        emptyview_groupchat.setVisibility(View.GONE);
        recyclerview_groupchat.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyview_groupchat.setVisibility(View.VISIBLE);
        recyclerview_groupchat.setVisibility(View.GONE);
        emptyview_groupchat.showEmptyView();
    }

    private void showErrorView() {
        emptyview_groupchat.setVisibility(View.VISIBLE);
        recyclerview_groupchat.setVisibility(View.GONE);
        emptyview_groupchat.showErrorView("");
    }

    /**
     * Replaces the adapter's data wholesale on each success; every refresh subscriber below
     * funnels through here.
     */
    private void getLBSGroupListFromNet() {
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {

            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                Log.e("XXX", "获取加入群组成功");
                // A null or empty list shows the empty view; otherwise the list is sorted in place
                // by create time, descending, so times 100, 300 and 200 become 300, 200, 100, with
                // Long.compare avoiding the overflow a subtraction of two longs could give.
                if (v2TIMGroupInfos != null && v2TIMGroupInfos.size() > 0) {
                    // newest groups first
                    Collections.sort(v2TIMGroupInfos, (o1, o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime()));
                    showView();
                    mAdapter.setmDatas(v2TIMGroupInfos);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取加入群组失败" + code + " " + desc);
                // A failed call shows the empty view as well, not the error view.
                showEmptyView();
            }
        });
    }

    /**
     * Any session update refetches the whole list; delivery on the main thread matters because the
     * callback path touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionUpdateEvent(SessionUpdateEvent sessionEventBean) {
        getLBSGroupListFromNet();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_groupchat_back:
                finish();
                break;
        }
    }

    /**
     * Binds one group per row, and each bind also issues its own member request, so every bound
     * row costs one extra request.
     */
    private class GroupChatListAdapter extends BaseQuickAdapter<V2TIMGroupInfo, BaseViewHolder> {

        private Context mContext;
        private List<V2TIMGroupInfo> mDatas;

        public GroupChatListAdapter(Context activity, List<V2TIMGroupInfo> data) {
            super(R.layout.item_groupchatlist, data);
            mContext = activity;
            mDatas = data;
        }

        /**
         * Swaps in the given list as the adapter's data and redraws all rows.
         */
        public void setmDatas(List<V2TIMGroupInfo> data) {
            mDatas = data;
            setNewData(data);
        }

        @Override
        protected void convert(BaseViewHolder helper, V2TIMGroupInfo item) {
            if (mContext == null) {
                return;
            }

            // Rows for a group with a null or empty id are left unbound and keep whatever their
            // holder last showed.
            if (item.getGroupID() == null || item.getGroupID().equals("")) {
                return;
            }
            helper.setText(R.id.tv_groupchatlist_name, item.getGroupName());
            final String boundGroupId = item.getGroupID();
            // Tagging the row with the group id lets the member callback, which may arrive after
            // the holder has been reused for another group, detect that and skip drawing the wrong
            // faces.
            helper.itemView.setTag(R.id.civ_groupchatlist_head, boundGroupId);
            synchronized (GroupChatListAdapter.class) {
                V2TIMManager.getGroupManager().getGroupMemberList(item.getGroupID(), 0, 0,
                        new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                            @Override
                            public void onSuccess(V2TIMGroupMemberInfoResult v2GroupMemberInfoResult) {
                                android.util.Log.e("XXX", "获取群成员列表成功。。。");
                                // A mismatch means this holder now shows a different group, so the
                                // late result is dropped.
                                if (!boundGroupId.equals(helper.itemView.getTag(R.id.civ_groupchatlist_head))) {
                                    return;
                                }
                                // Caps the faces at nine: 4 members give 4 urls, 12 members give
                                // the first 9 in list order.
                                int countListNum = 0;
                                List<String> urllist = new ArrayList<>();
                                // the grid avatar shows at most nine member faces
                                if (v2GroupMemberInfoResult.getMemberInfoList().size() <= 9) {
                                    countListNum = v2GroupMemberInfoResult.getMemberInfoList().size();
                                } else if (v2GroupMemberInfoResult.getMemberInfoList().size() > 9) {
                                    countListNum = 9;
                                }
                                for (int i = 0; i < countListNum; i++) {
                                    V2TIMGroupMemberFullInfo info = v2GroupMemberInfoResult.getMemberInfoList().get(i);
                                    urllist.add(info.getFaceUrl());
                                }
                                // The grid replaces the default head only after a successful
                                // fetch; on error the row keeps whichever head it showed before.
                                helper.getView(R.id.civ_groupchatlist_head).setVisibility(View.VISIBLE);
                                ((NineGridImageView) helper.getView(R.id.civ_groupchatlist_head)).setData(urllist);
                                helper.getView(R.id.civ_groupchatlist_head_default).setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                android.util.Log.e("XXX", "loadGroupMembers failed, code: " + code + "|desc: " + desc);
                            }
                        });
            }

            // Each bind installs a fresh listener capturing this row's item, so a reused row opens
            // the group it currently shows.
            helper.itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                ChatInfoBean chatInfoBean = new ChatInfoBean.Builder().sessionId(String.valueOf(item.getGroupID()))
                        .headUrl(item.getFaceUrl())
                        .name(item.getGroupName())
                        .mSessionType(2)
                        .build();
                // The chat screen receives the group's id, name and face url in a ChatInfoBean
                // under the key ChatInfoData.
                bundle.putParcelable("ChatInfoData", chatInfoBean);
                intent2Activity(ChatActivity.class, bundle);
            });
        }
        /**
         * Removes one row by index from the adapter's current data and redraws the whole list; an
         * empty list is ignored, and an index outside the list throws IndexOutOfBoundsException
         * from List.remove.
         */
        public void removeDataByPosition(int position) {
            List<V2TIMGroupInfo> data = mAdapter.getData();
            if (!ListUtils.isEmpty(data)) {
                data.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Callers need only a Context to open this screen.
     */
    public static void show(Context mContext) {
        mContext.startActivity(new Intent(mContext, GroupChatListActivity.class));
    }


    /**
     * A dismissal refetches the whole list so the shown groups match the server's answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(OnGroupDismissedEvent disMissGroupEvent) {
        getLBSGroupListFromNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupInfo(GroupInfoevent groupInfoevent) {
        // Events without change details are ignored.
        if (groupInfoevent == null || groupInfoevent.changeInfos == null || groupInfoevent.changeInfos.size() == 0) {
            return;
        }
        // Only the first change is inspected: changes listed as introduction then name do not
        // trigger a refetch, while name then introduction do.
        V2TIMGroupChangeInfo v2TIMGroupChangeInfo = groupInfoevent.changeInfos.get(0);
        if (v2TIMGroupChangeInfo.getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
            getLBSGroupListFromNet();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionUpdateEvent(DeleteConversationEvent deleteConversationEvent) {
        // Removes the row at the event's position without refetching, so that position must index
        // this adapter's current sorted order.
        if (mAdapter != null) {
            mAdapter.removeDataByPosition(deleteConversationEvent.position);
        }
    }
}
