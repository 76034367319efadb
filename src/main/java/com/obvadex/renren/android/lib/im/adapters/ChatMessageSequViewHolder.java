/*
 * A chat row holder with an empty bind: construction just passes the item view to the base holder,
 * and binding a message changes nothing.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

public class ChatMessageSequViewHolder extends BaseChatMessageViewHolder {
    public ChatMessageSequViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {

    }
}
