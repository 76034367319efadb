/*
 * Attaches the five view fields of ChatMessageTopicViewHolder to views found by id inside the
 * row's root view, and clears them on unbind. The superclass binding runs first in the constructor
 * and last in unbind, so the base holder's own views are bound before these and released after
 * them.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.views.DiyRadiusLayout;
import com.obvadex.renren.android.lib.im.R;

public class ChatMessageTopicViewHolder_ViewBinding extends
        BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageTopicViewHolder target;

  @UiThread
  public ChatMessageTopicViewHolder_ViewBinding(ChatMessageTopicViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view has another
    // class; the quoted field name is used only in that error message.
    target.ivItemChatMessageListTopicIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_topic_icon, "field 'ivItemChatMessageListTopicIcon'", ImageView.class);
    target.tvItemChatMessageListTopicTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_topic_title, "field 'tvItemChatMessageListTopicTitle'", TextView.class);
    target.vItemChatMessageListTopicLine = Utils.findRequiredView(source, R.id.v_item_chat_message_list_topic_line, "field 'vItemChatMessageListTopicLine'");
    target.tvItemChatMessageListTopicCount = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_topic_count, "field 'tvItemChatMessageListTopicCount'", TextView.class);
    target.drlItemChatMessageListTopic = Utils.findRequiredViewAsType(source, R.id.drl_item_chat_message_list_topic, "field 'drlItemChatMessageListTopic'", DiyRadiusLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageTopicViewHolder target = this.target;
    // A second unbind fails here rather than nulling the fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivItemChatMessageListTopicIcon = null;
    target.tvItemChatMessageListTopicTitle = null;
    target.vItemChatMessageListTopicLine = null;
    target.tvItemChatMessageListTopicCount = null;
    target.drlItemChatMessageListTopic = null;

    super.unbind();
  }
}
