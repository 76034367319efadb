/*
 * A chat row holder whose setData2View body is empty, so it only passes the item view to the base
 * holder and never changes the row.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

public class ChatMessageTinyAppViewHolder extends BaseChatMessageViewHolder {
    public ChatMessageTinyAppViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {

    }
}
