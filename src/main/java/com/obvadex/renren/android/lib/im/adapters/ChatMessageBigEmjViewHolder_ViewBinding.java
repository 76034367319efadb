/*
 * Butter Knife binding for the big-emoji holder. It extends the base message binding: the
 * constructor lets the base bind its views first, then binds the emoji image, and unbind clears
 * the image before the base clears the rest.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageBigEmjViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageBigEmjViewHolder target;

  @UiThread
  public ChatMessageBigEmjViewHolder_ViewBinding(ChatMessageBigEmjViewHolder target, View source) {
    // The base binding fills the inherited holder fields before this class binds its own.
    super(target, source);

    this.target = target;

    target.ivItemChatMessageListBigEmj = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_big_emj, "field 'ivItemChatMessageListBigEmj'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageBigEmjViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemChatMessageListBigEmj = null;

    // Runs after this class has cleared its own field, so the base can clear the shared ones.
    super.unbind();
  }
}
