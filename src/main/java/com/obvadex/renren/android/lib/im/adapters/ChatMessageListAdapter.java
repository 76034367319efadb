/*
 * Binds chat messages to rows: a shared type helper maps each message to a view type number, and
 * that same number picks the row layout and the holder class through two more helpers. Binding
 * runs the base binding, then the holder's common part with the nickname flag, then its
 * type-specific part.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.utils.ChatMessageListLayoutUtils;
import com.obvadex.renren.android.lib.im.utils.ChatMessageListViewHolderUtils;
import com.obvadex.renren.android.lib.im.utils.ChatMessageListViewTypeUtils;

/**
 * 聊天消息列表：按消息的类型与收发方向选择条目布局和 ViewHolder
 */
public class ChatMessageListAdapter extends BaseChatMessageRecyclerviewAdapter<MessageInfo, BaseChatMessageViewHolder> {

    /**
     * 群聊中是否显示发送者昵称
     */
    private boolean isShowNickName;
    /**
     * 单聊时对方的头像
     */
    public String singleChatLeftHeadUrl;

    public ChatMessageListAdapter(Context context) {
        super(context);
    }

    public void setIsShowNickName(boolean isShowNickName) {
        this.isShowNickName = isShowNickName;
        // The flag affects the common part of every row, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void setSingleChatLeftHeadUrl(String singleChatLeftHeadUrl) {
        // Unlike setIsShowNickName this does not notify the adapter, so rows already bound keep
        // their old state until they are bound again.
        this.singleChatLeftHeadUrl = singleChatLeftHeadUrl;
    }

    @Override
    public int getItemViewType(int position) {
        return ChatMessageListViewTypeUtils.getInstance().getMessageType(getItem(position));
    }

    @Override
    public int getItemLayout(int viewType) {
        return ChatMessageListLayoutUtils.getInstance().getLayout(viewType);
    }

    @Override
    public BaseChatMessageViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return ChatMessageListViewHolderUtils.getInstance().getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(BaseChatMessageViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        MessageInfo messageInfo = getItem(position);
        // The common part runs before the type-specific part, so a holder's setData2View runs
        // after the common fields are filled.
        viewHolder.setCommonData2View(position, messageInfo, this, isShowNickName);
        viewHolder.setData2View(position, messageInfo, this);
    }
}
