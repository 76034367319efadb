/*
 * A chat-list view holder for gift messages; its constructor only passes the view on, and binding
 * data leaves the view unchanged.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

public class ChatMessageGiftViewHolder extends BaseChatMessageViewHolder{

    public ChatMessageGiftViewHolder(View view) {
        super(view);
    }


    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {

    }


}
