/*
 * Ties ChatMessagePushInfoViewHolder's single text field to the view with the matching id after
 * the base binding has run, and nulls it on unbind before the base fields. A missing or
 * non-TextView id throws during construction, and a second unbind throws because target is already
 * null.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessagePushInfoViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  private ChatMessagePushInfoViewHolder target;

  @UiThread
  public ChatMessagePushInfoViewHolder_ViewBinding(ChatMessagePushInfoViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvItemChatMessageListTextContext = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_text_context, "field 'tvItemChatMessageListTextContext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessagePushInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemChatMessageListTextContext = null;

    super.unbind();
  }
}
