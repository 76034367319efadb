/*
 * Holds a chat row whose bind method is empty: only the base holder's constructor runs, and each
 * bind leaves the row's views exactly as they were.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

/**
 * 转发消息记录
 **/
public class ChatMessageRelayViewHolder extends BaseChatMessageViewHolder {
    public ChatMessageRelayViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {

    }
}
