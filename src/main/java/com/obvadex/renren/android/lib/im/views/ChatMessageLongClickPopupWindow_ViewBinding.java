/*
 * Binds the popup's two @BindView fields to views found in the given source view and clears them
 * again on unbind, using Butter Knife helpers.
 */
package com.obvadex.renren.android.lib.im.views;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageLongClickPopupWindow_ViewBinding implements Unbinder {

    private ChatMessageLongClickPopupWindow target;

    public ChatMessageLongClickPopupWindow_ViewBinding(ChatMessageLongClickPopupWindow target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or its view has another type, so the
        // popup layout must keep both ids.
        target.rcvPopupChatMessageLongClickToolList = Utils.findRequiredViewAsType(source, R.id.rcv_popup_chat_message_long_click_tool_list, "field 'rcvPopupChatMessageLongClickToolList'", RecyclerView.class);
        target.ivPopupChatMessageLongClickToolListBottomIcon = Utils.findRequiredViewAsType(source, R.id.iv_popup_chat_message_long_click_tool_list_bottom_icon, "field 'ivPopupChatMessageLongClickToolListBottomIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChatMessageLongClickPopupWindow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvPopupChatMessageLongClickToolList = null;
        target.ivPopupChatMessageLongClickToolListBottomIcon = null;
    }
}
