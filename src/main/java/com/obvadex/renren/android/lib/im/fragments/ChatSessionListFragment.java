/*
 * Screen showing IM conversations through a ChatSessionListViewPresenter made in createPresenter.
 * initData finds the list and add button, attaches a ConversationListAdapter and wires the button;
 * onResume asks the presenter for the list every time, and intListData2View replaces the adapter's
 * rows. The add button opens a popup whose create-group choice starts CheckFriendActivity with
 * request code 302, and onActivityResult passes the picked friends to the presenter. Tapping a row
 * opens ChatActivity for that user, while the nested adapter draws each ConversationInfo from its
 * V2TIMConversation.
 */
package com.obvadex.renren.android.lib.im.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.TimeUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.activitys.CheckFriendActivity;
import com.obvadex.renren.android.lib.im.beans.ConversationInfo;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.presenters.ChatSessionListViewPresenter;
import com.obvadex.renren.android.lib.im.presenters.IChatSessionListView;
import com.obvadex.renren.android.lib.im.views.ChatSessionListTopAddPopupWindow;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天会话列表：IM 的单聊会话，按最后一条消息时间排列，显示未读数；点击进入聊天页
 */
public class ChatSessionListFragment extends BaseFragment<ChatSessionListViewPresenter> implements IChatSessionListView,
        BaseRecycleViewAdapter.OnItemClickListener<ConversationInfo> {

    private RecyclerView rcvChatSessionList;
    private View ivChatSessionListAdd;
    private ConversationListAdapter mAdapter;
    private ChatSessionListTopAddPopupWindow mAddPopupWindow;
    /**
     * Ties the CheckFriendActivity launch in showAddPopupWindow to the check in onActivityResult;
     * both must use this value.
     */
    private static final int START_CHECK_FRIEND_ACTIVITY = 302;

    @Override
    protected ChatSessionListViewPresenter createPresenter() {
        return new ChatSessionListViewPresenter(getActivity(), this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_chat_session_list;
    }

    @Override
    public void initData(Bundle bundle) {
        // getView can be null here; the view fields then stay null, and every later use checks
        // them.
        View root = getView();
        if (root != null) {
            rcvChatSessionList = root.findViewById(R.id.rcv_chat_session_list);
            ivChatSessionListAdd = root.findViewById(R.id.iv_chat_session_list_add);
        }
        // The adapter is made even without a list view, so intListData2View and
        // deleteSessionSuccess still have a target.
        mAdapter = new ConversationListAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        if (rcvChatSessionList != null) {
            rcvChatSessionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvChatSessionList.setAdapter(mAdapter);
        }
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPresenter() != null) {
            // Runs on each resume, including the first, so the list is requested again whenever
            // the fragment comes back to the front.
            getPresenter().getChatSessionLIst();
        }
    }

    @Override
    public void initListener() {
        if (ivChatSessionListAdd != null) {
            ivChatSessionListAdd.setOnClickListener(v -> showAddPopupWindow());
        }
    }

    @Override
    public void showAddPopupWindow() {
        // The popup and its listener are made on the first tap and reused afterwards.
        if (mAddPopupWindow == null) {
            mAddPopupWindow = new ChatSessionListTopAddPopupWindow(getActivity());
            mAddPopupWindow.setOnChatSessionListTopPopupItemClickListener(type -> {
                // Add friend and scan go through the shared intent service; only create group
                // starts an activity here with the 302 request code.
                if (type == ChatSessionListTopAddPopupWindow.ADD_FRIEND) {
                    ServiceUtils.getInstance().mIntentActivityService.startAddFriendActivity(getActivity());
                } else if (type == ChatSessionListTopAddPopupWindow.SCAN) {
                    ServiceUtils.getInstance().mIntentActivityService.startScanActivity(getActivity());
                } else if (type == ChatSessionListTopAddPopupWindow.CREATE_GROUP) {
                    intent2Activity(CheckFriendActivity.class, null, START_CHECK_FRIEND_ACTIVITY);
                }
            });
        }
        // Shows the popup below the add button; without the button nothing is shown, though the
        // popup still exists.
        if (ivChatSessionListAdd != null) {
            mAddPopupWindow.showAsDropDown(ivChatSessionListAdd);
        }
    }

    /** The friends picked for a new group: the group is made with them and its chat opens. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing Intent, or an empty or absent friend list all end here without
        // creating a group.
        if (requestCode == START_CHECK_FRIEND_ACTIVITY && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<FriendInfoBean> friends = data.getParcelableArrayListExtra(CheckFriendActivity.RESULT_DATA);
            if (friends != null && !friends.isEmpty()) {
                getPresenter().createGroup(friends, ServiceUtils.getInstance().mUserService);
            }
        }
    }

    @Override
    public void intListData2View(List<ConversationInfo> dataList) {
        if (mAdapter != null) {
            mAdapter.setData(dataList);
        }
    }

    @Override
    public void getConverSationSuccsess(int position, int count) {
    }

    @Override
    public void deleteSessionSuccess(int position, SessionBean sessionBean) {
        // Positions outside the current rows, such as -1, or 5 when only 5 rows exist, are
        // ignored, so an out-of-range index does nothing.
        if (mAdapter != null && mAdapter.getData() != null && position >= 0 && position < mAdapter.getItemCount()) {
            mAdapter.removeDataByPosition(position);
        }
    }

    @Override
    public void startMoreIconAnimation(int from, int to) {
        if (ivChatSessionListAdd != null) {
            // Rotates from the current angle to the angle given in to over 200 ms.
            ivChatSessionListAdd.animate().rotation(to).setDuration(200).start();
        }
    }

    @Override
    public double[] getLocation() {
        // Location and user name are both read straight from the user service.
        return ServiceUtils.getInstance().mUserService.getLocation();
    }

    @Override
    public String getUserName() {
        return ServiceUtils.getInstance().mUserService.getUserName();
    }

    @Override
    public void showRootLayoutStatus(int status) {
        // Forwards the status to BaseFragment.showLayoutStatus.
        showLayoutStatus(status);
    }

    @Override
    public void onItemClick(ConversationInfo data, int position, int type) {
        V2TIMConversation conversation = data.v2TIMConversation;
        // Rows with no conversation or an empty userId do nothing when tapped.
        if (conversation == null || TextUtils.isEmpty(data.userId)) {
            return;
        }
        try {
            // userId is a string parsed to a long; a non-numeric id such as "abc" throws
            // NumberFormatException, which is printed, and no chat opens.
            ChatActivity.show(getActivity(), Long.parseLong(data.userId), conversation.getFaceUrl(), data.userName, 1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话条目：头像、名称、最后一条消息、时间、未读数
     */
    static class ConversationListAdapter extends BaseRecycleViewAdapter<ConversationInfo, ConversationListAdapter.MyHolder> {

        ConversationListAdapter(Context context) {
            super(context);
        }

        @Override
        public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
            return new MyHolder(view);
        }

        @Override
        public int getItemLayout(int viewType) {
            // Reuses the same row layout as ChatSessionListAdapter.
            return R.layout.item_chat_session_list;
        }

        class MyHolder extends BaseViewHolder {
            ImageView ivAvatar;
            TextView tvName;
            TextView tvMessage;
            TextView tvTime;
            TextView tvUnread;

            MyHolder(View itemView) {
                super(itemView);
                ivAvatar = itemView.findViewById(R.id.iv_item_chat_session_list_avatar);
                tvName = itemView.findViewById(R.id.tv_item_chat_session_list_name);
                tvMessage = itemView.findViewById(R.id.tv_item_chat_session_list_message);
                tvTime = itemView.findViewById(R.id.tv_item_chat_session_list_time);
                tvUnread = itemView.findViewById(R.id.tv_item_chat_session_list_unread);
                // The shared layout's delete button is hidden, as this adapter sets no listener on
                // it.
                itemView.findViewById(R.id.tv_item_chat_session_list_delete).setVisibility(View.GONE);
            }

            @Override
            public void setData2View(int position) {
                ConversationInfo info = getItem(position);
                V2TIMConversation conversation = info.v2TIMConversation;
                tvName.setText(info.userName);
                // A null conversation loads a null url, which ends on the default head drawable.
                Glide.with(context).load(conversation == null ? null : conversation.getFaceUrl())
                        .apply(new RequestOptions().circleCrop()
                                .placeholder(R.drawable.icon_common_default_head)
                                .error(R.drawable.icon_common_default_head))
                        .into(ivAvatar);
                // The last message goes through MessageInfoUtil; when that yields null, preview
                // and time are cleared so a recycled row shows no old text.
                V2TIMMessage last = conversation == null ? null : conversation.getLastMessage();
                MessageInfo lastInfo = MessageInfoUtil.TIMMessage2MessageInfo2(last);
                if (lastInfo == null) {
                    tvMessage.setText("");
                    tvTime.setText("");
                } else {
                    // Custom-element messages show the fixed text [消息]; others show the
                    // MessageInfo extra as a string.
                    tvMessage.setText(last.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ? "[消息]" : String.valueOf(lastInfo.getExtra()));
                    tvTime.setText(TimeUtils.getInstance().getDateByChat(lastInfo.getMsgTime()));
                }
                // A null conversation counts as 0 unread and hides the badge; 120 unread shows
                // "99+", and the text is set even while the badge is hidden.
                int unread = conversation == null ? 0 : conversation.getUnreadCount();
                tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            }
        }
    }
}
