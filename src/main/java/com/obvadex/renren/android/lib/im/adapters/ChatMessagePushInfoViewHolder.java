/*
 * Binds a chat row whose text comes from the title of an IMPushBean parsed out of a message's
 * custom element. The title is turned into a styled span by AtFriendUtils, links in it are made
 * tappable, and a long press opens the shared popup. Any exception is only printed.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.IMPushBean;
import com.obvadex.renren.android.lib.im.utils.AtFriendUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

/**
 * 推送消息
 **/
public class ChatMessagePushInfoViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.tv_item_chat_message_list_text_context)
    TextView tvItemChatMessageListTextContext;

    public ChatMessagePushInfoViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        try {
            V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
            byte[] data = v2TIMCustomElem.getData();
            String pushStr = new String(data);
            Gson gson = new Gson();
            IMPushBean imPushBean = gson.fromJson(pushStr, IMPushBean.class);
            // Gson returns null for empty or blank input; in that case the method returns before
            // touching the view, which keeps what it showed last.
            if (imPushBean == null) {
                return;
            }
            // Clearing first means an empty title leaves the row blank rather than showing a
            // previous message's text.
            tvItemChatMessageListTextContext.setText("");
            if (!TextUtils.isEmpty(imPushBean.title)) {
                // The text holder fills the fourth argument from whether the sender is someone
                // else; here that argument is fixed to false.
                SpannableStringBuilder spannableString = AtFriendUtils.getInstance().getChatSpannableString(ObvaDexApplication.getInstance(), imPushBean.title, 0, false, true, true);
                tvItemChatMessageListTextContext.setText(spannableString);
            }
            // LinkMovementMethod lets clickable spans in the styled text receive taps.
            tvItemChatMessageListTextContext.setMovementMethod(new LinkMovementMethod());
            tvItemChatMessageListTextContext.setOnLongClickListener(v -> {
                showLongClickPopupWindow(position, messageBean);
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
