/*
 * Chat row holder with nothing to bind: the constructor defers to the base holder and setData2View
 * leaves every view as it was.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

/**
 * 任务卡片
 **/
public class ChatMessageTaskViewHolder extends BaseChatMessageViewHolder {
    public ChatMessageTaskViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {

    }
}
