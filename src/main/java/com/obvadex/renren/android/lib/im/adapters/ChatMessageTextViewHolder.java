/*
 * Binds a plain text chat row from the message's text element. The text is styled through
 * AtFriendUtils, its links are made tappable, and a long press opens the shared popup.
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
import com.obvadex.renren.android.lib.im.utils.AtFriendUtils;

/**
 * 文字消息
 **/
public class ChatMessageTextViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.tv_item_chat_message_list_text_context)
    TextView tvItemChatMessageListTextContext;

    public ChatMessageTextViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        // isFromServer is true for messages from others and false for the user's own, and is
        // passed to AtFriendUtils as its fourth argument.
        boolean isFromServer = true;
        if (messageBean.isSelf()) {
            isFromServer = false;
        }
        try {
            // Clearing first keeps a recycled row from showing the previous message's text when
            // this one's text is empty or null.
            tvItemChatMessageListTextContext.setText("");
            if (!TextUtils.isEmpty(messageBean.getTimMessage().getTextElem().getText())) {
                String text = messageBean.getTimMessage().getTextElem().getText();
                SpannableStringBuilder spannableString = AtFriendUtils.getInstance().getChatSpannableString(ObvaDexApplication.getInstance(), text, 0
                        , isFromServer
                        , true
                        , true);
                tvItemChatMessageListTextContext.setText(spannableString);
            }
            tvItemChatMessageListTextContext.setMovementMethod(new LinkMovementMethod());
            // Returning true consumes the long press, so the press is not also handled as a click.
            tvItemChatMessageListTextContext.setOnLongClickListener(v -> {
                showLongClickPopupWindow(position, messageBean);
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
