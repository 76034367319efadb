/*
 * Row holder for vote messages: the constructor only hands the view to BaseChatMessageViewHolder,
 * and the binding step leaves every view untouched.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

/**
 * 此版本不展示内容的消息类型，只显示公共部分（时间、头像、昵称）
 */
public class ChatMessageVoteViewHolder extends BaseChatMessageViewHolder {

    public ChatMessageVoteViewHolder(View view) {
        super(view);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
    }
}
