/*
 * Holds a chat row whose bind step is empty: it passes the item view to the base holder and leaves
 * the row's views untouched on every bind.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

/**
 * 位置
 **/
public class ChatMessagePoiViewHolder extends BaseChatMessageViewHolder {
    public ChatMessagePoiViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {

    }
}
