/*
 * Connects ChatMessageNameCardViewHolder's six view fields to views inside a row layout and clears
 * them again. The constructor first lets the base binding handle the inherited fields, then looks
 * up each id in source and casts it to the field's type. unbind reverses this, clearing this
 * class's fields before delegating to the base unbind.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageNameCardViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageNameCardViewHolder target;

  @UiThread
  public ChatMessageNameCardViewHolder_ViewBinding(ChatMessageNameCardViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // source or the view has the wrong type, so every layout used with this holder must contain
    // all six ids.
    target.clItemChatMessageListNameCard = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_name_card, "field 'clItemChatMessageListNameCard'", ConstraintLayout.class);
    target.tvItemChatMessageListNameCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_name_card_title, "field 'tvItemChatMessageListNameCardTitle'", TextView.class);
    target.ivItemChatMessageListNameCardCover = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_name_card_cover, "field 'ivItemChatMessageListNameCardCover'", ImageView.class);
    target.ivItemChatMessageListNameCardAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_name_card_avatar, "field 'ivItemChatMessageListNameCardAvatar'", ImageView.class);
    target.tvItemChatMessageListNameCardName = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_name_card_name, "field 'tvItemChatMessageListNameCardName'", TextView.class);
    target.tvItemChatMessageListNameCardId = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_name_card_id, "field 'tvItemChatMessageListNameCardId'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageNameCardViewHolder target = this.target;
    // Dropping target before clearing the fields makes a second unbind call fail here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clItemChatMessageListNameCard = null;
    target.tvItemChatMessageListNameCardTitle = null;
    target.ivItemChatMessageListNameCardCover = null;
    target.ivItemChatMessageListNameCardAvatar = null;
    target.tvItemChatMessageListNameCardName = null;
    target.tvItemChatMessageListNameCardId = null;

    super.unbind();
  }
}
