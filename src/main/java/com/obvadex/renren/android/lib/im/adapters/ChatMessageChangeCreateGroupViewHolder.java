/*
 * Shows a group-creation notice in one TextView. The sender's nickname is put in quotes and a
 * coloured font tag before fixed Chinese text, and Html.fromHtml renders the result.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R2;

public class ChatMessageChangeCreateGroupViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.tv_name_create_group)
    TextView tv_name_create_group;

    public ChatMessageChangeCreateGroupViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(final int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        String nickName = messageBean.getTimMessage().getNickName();
        // The nickname goes straight into the markup, so a null nickname appears as the word null.
        String name = "\"<font color=\"#3580F9\">"+nickName+"</font>\"创建群聊";
        tv_name_create_group.setText(Html.fromHtml(name));
    }
}
