/*
 * Butter Knife binding for the birthday holder, layered on the base message binding. The
 * constructor has the base bind its views, then finds the card container, tip text, avatar title
 * and avatar image by id. unbind nulls those four and then hands off to the base, and it works
 * only once.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageBirthdayViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  /**
   * Set by the constructor and cleared on the first unbind.
   */
  private ChatMessageBirthdayViewHolder target;

  @UiThread
  public ChatMessageBirthdayViewHolder_ViewBinding(ChatMessageBirthdayViewHolder target,
      View source) {
    // The base bind must run first so that the inherited fields are filled before this class adds
    // its own.
    super(target, source);

    this.target = target;

    // Each required lookup fails with an error naming the quoted field if the id is missing or the
    // view is of another type.
    target.clItemChatMessageListBirthday = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_birthday, "field 'clItemChatMessageListBirthday'", ConstraintLayout.class);
    target.tvItemChatMessageListBirthdayTip = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_birthday_tip, "field 'tvItemChatMessageListBirthdayTip'", TextView.class);
    target.tvItemChatMessageListBirthdayAvatarTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_birthday_avatar_title, "field 'tvItemChatMessageListBirthdayAvatarTitle'", TextView.class);
    target.ivItemChatMessageListBirthdayAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_birthday_avatar, "field 'ivItemChatMessageListBirthdayAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageBirthdayViewHolder target = this.target;
    // A repeated unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clItemChatMessageListBirthday = null;
    target.tvItemChatMessageListBirthdayTip = null;
    target.tvItemChatMessageListBirthdayAvatarTitle = null;
    target.ivItemChatMessageListBirthdayAvatar = null;

    // The base clears its fields only after this class has cleared its own four.
    super.unbind();
  }
}
