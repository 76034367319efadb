/*
 * Connects ChatMessagePostViewHolder's five view fields to a row layout and clears them on unbind.
 * The base binding runs first for the inherited fields. Then each id is looked up in source and
 * cast, with the container cast to DiyRadiusLayout.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.views.DiyRadiusLayout;
import com.obvadex.renren.android.lib.im.R;

public class ChatMessagePostViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
  private ChatMessagePostViewHolder target;

  @UiThread
  public ChatMessagePostViewHolder_ViewBinding(ChatMessagePostViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or the view is not of
    // the requested class, so a layout for this holder needs all five ids.
    target.ivItemChatMessageListPostAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_post_avatar, "field 'ivItemChatMessageListPostAvatar'", ImageView.class);
    target.tvItemChatMessageListPostName = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_post_name, "field 'tvItemChatMessageListPostName'", TextView.class);
    target.ivItemChatMessageListPostAvatarSecond = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_post_avatar_second, "field 'ivItemChatMessageListPostAvatarSecond'", ImageView.class);
    target.tvItemChatMessageListPostDescription = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_post_description, "field 'tvItemChatMessageListPostDescription'", TextView.class);
    target.drlItemChatMessageListPost = Utils.findRequiredViewAsType(source, R.id.drl_item_chat_message_list_post, "field 'drlItemChatMessageListPost'", DiyRadiusLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessagePostViewHolder target = this.target;
    // Clearing target first makes any second unbind fail here; this class's fields are nulled
    // before super.unbind clears the inherited ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemChatMessageListPostAvatar = null;
    target.tvItemChatMessageListPostName = null;
    target.ivItemChatMessageListPostAvatarSecond = null;
    target.tvItemChatMessageListPostDescription = null;
    target.drlItemChatMessageListPost = null;

    super.unbind();
  }
}
