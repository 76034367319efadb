/*
 * Ties the six view fields of BaseChatMessageViewHolder to the row's views by id, and unbind
 * clears them again. ButterKnife's findRequired helpers throw at construction if a view is missing
 * or of the wrong class. The error text passed in names the field so the failure can be traced to
 * it.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class BaseChatMessageViewHolder_ViewBinding implements Unbinder {
    private BaseChatMessageViewHolder target;

    public BaseChatMessageViewHolder_ViewBinding(BaseChatMessageViewHolder target, View source) {
        this.target = target;

        target.tvItemChatMessageListTime = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_time, "field 'tvItemChatMessageListTime'", TextView.class);
        target.ivItemChatMessageListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_avatar, "field 'ivItemChatMessageListAvatar'", ImageView.class);
        target.llItemChatMessageListContent = Utils.findRequiredViewAsType(source, R.id.ll_item_chat_message_list_content, "field 'llItemChatMessageListContent'", LinearLayout.class);
        target.ivItemChatMessageListResend = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_resend, "field 'ivItemChatMessageListResend'", ImageView.class);
        target.tvItemChatMessageListName = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_name, "field 'tvItemChatMessageListName'", TextView.class);
        // The field is a plain View, so no type check is needed and findRequiredView is used.
        target.vItemChatMessageListIsUnread = Utils.findRequiredView(source, R.id.v_item_chat_message_list_is_unread, "field 'vItemChatMessageListIsUnread'");

    }

    @Override
    public void unbind() {
        BaseChatMessageViewHolder target = this.target;
        // A second unbind throws, because target is set to null on the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any repeated call hit the check above.
        this.target = null;

        target.tvItemChatMessageListTime = null;
        target.ivItemChatMessageListAvatar = null;
        target.llItemChatMessageListContent = null;
        target.ivItemChatMessageListResend = null;
        target.tvItemChatMessageListName = null;
        target.vItemChatMessageListIsUnread = null;

    }
}
