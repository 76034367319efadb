/*
 * Attaches ChatMessageVoiceViewHolder's four view fields to views found by id under the row's
 * root, and clears them on unbind. The superclass binding runs first in the constructor and last
 * in unbind, so the base holder's views are bound before these and released after them.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageVoiceViewHolder_ViewBinding extends
        BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageVoiceViewHolder target;

  @UiThread
  public ChatMessageVoiceViewHolder_ViewBinding(ChatMessageVoiceViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another class; the
    // quoted field name appears only in that message.
    target.ivItemChatMessageListVoiceIsPlay = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_list_voice_is_play, "field 'ivItemChatMessageListVoiceIsPlay'", ImageView.class);
    target.tvItemChatMessageListVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_list_voice_time, "field 'tvItemChatMessageListVoiceTime'", TextView.class);
    target.sbItemChatMessageListVoiceProgress = Utils.findRequiredViewAsType(source, R.id.sb_item_chat_message_list_voice_progress, "field 'sbItemChatMessageListVoiceProgress'", SeekBar.class);
    target.clItemChatMessageListVoiceBg = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_message_list_voice_bg, "field 'clItemChatMessageListVoiceBg'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageVoiceViewHolder target = this.target;
    if (target == null) {
      // A second unbind throws here before touching any field.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivItemChatMessageListVoiceIsPlay = null;
    target.tvItemChatMessageListVoiceTime = null;
    target.sbItemChatMessageListVoiceProgress = null;
    target.clItemChatMessageListVoiceBg = null;

    super.unbind();
  }
}
