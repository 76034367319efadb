/*
 * Ties ChatMessageTextViewHolder's text field to its view id after the base binding runs, and
 * clears it before the base fields on unbind. Construction throws if the id is missing or not a
 * TextView, and a repeated unbind throws since target is already null.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageTextViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageTextViewHolder target;

  @UiThread
  public ChatMessageTextViewHolder_ViewBinding(ChatMessageTextViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvItemChatMessageListTextContext = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_text_context, "field 'tvItemChatMessageListTextContext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemChatMessageListTextContext = null;

    super.unbind();
  }
}
