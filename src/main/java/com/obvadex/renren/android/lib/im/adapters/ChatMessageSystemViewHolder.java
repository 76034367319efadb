/*
 * Binds a single-text chat row from a ChatSystemInfoBean parsed out of a message's custom element
 * JSON. Parse or lookup failures are only printed and leave the text as it was. No click or
 * long-press handler is attached here.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatSystemInfoBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

/**
 * 系统消息
 **/
public class ChatMessageSystemViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.tv_item_chat_message_list_system_msg)
    TextView tvItemChatMessageListSystemMsg;

    public ChatMessageSystemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        try {
            V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
            byte[] data = v2TIMCustomElem.getData();
            String dataStr = new String(data);
            Gson gson = new Gson();
            ChatSystemInfoBean chatSystemInfoBean = gson.fromJson(dataStr, ChatSystemInfoBean.class);
            // errorMsg is shown by default and replaced with data only when errorCode is 44; for
            // example, code 44 with errorMsg "x" and data "y" shows "y", while any other code
            // shows "x".
            tvItemChatMessageListSystemMsg.setText(chatSystemInfoBean.errorMsg);
            if (chatSystemInfoBean.errorCode == 44) {
                tvItemChatMessageListSystemMsg.setText(chatSystemInfoBean.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
