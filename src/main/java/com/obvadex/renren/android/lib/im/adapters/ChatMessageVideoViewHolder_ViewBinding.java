/*
 * Attaches ChatMessageVideoViewHolder's four view fields to views found by id under the row's
 * root, and clears them on unbind, running the superclass binding first on bind and last on
 * unbind.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageVideoViewHolder_ViewBinding extends
        BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageVideoViewHolder target;

  @UiThread
  public ChatMessageVideoViewHolder_ViewBinding(ChatMessageVideoViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Each typed lookup throws if the id is missing or the view has another class.
    target.ivItemChatMessageListVideo = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_video, "field 'ivItemChatMessageListVideo'", ImageView.class);
    // The sending background is fetched as a plain View, matching its field type, so no class
    // check is made.
    target.vItemChatMessageListVideoSendingBg = Utils.findRequiredView(source, R.id.v_item_chat_message_list_video_sending_bg, "field 'vItemChatMessageListVideoSendingBg'");
    target.pbItemChatMessageListVideoSending = Utils.findRequiredViewAsType(source, R.id.pb_item_chat_message_list_video_sending, "field 'pbItemChatMessageListVideoSending'", ProgressBar.class);
    target.tv_time=Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageVideoViewHolder target = this.target;
    // Calling unbind twice throws instead of clearing the fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivItemChatMessageListVideo = null;
    target.vItemChatMessageListVideoSendingBg = null;
    target.pbItemChatMessageListVideoSending = null;
    target.tv_time=null;
    super.unbind();
  }
}
