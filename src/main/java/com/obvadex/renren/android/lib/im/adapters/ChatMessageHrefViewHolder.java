/*
 * A chat-list view holder for link messages; its constructor only passes the view on, and binding
 * data leaves the view unchanged.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;

public class ChatMessageHrefViewHolder extends BaseChatMessageViewHolder{

    public ChatMessageHrefViewHolder(View view) {
        super(view);
    }

    /**
     * 设置布局数据
     */
    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {

    }


}
