/*
 * Butter Knife binding for the chat-info member row: the constructor finds the container, avatar
 * and name views by id and stores them in the holder, and unbind sets them back to null. The
 * `target` field is cleared on the first unbind, so a second call throws.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatInfoMemberListAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind.
   */
  private ChatInfoMemberListAdapter.MyHolder target;

  @UiThread
  public ChatInfoMemberListAdapter$MyHolder_ViewBinding(ChatInfoMemberListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.clItemChatInfoMemberList = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_info_member_list, "field 'clItemChatInfoMemberList'", ConstraintLayout.class);
    target.ivItemChatInfoMemberListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_info_member_list_avatar, "field 'ivItemChatInfoMemberListAvatar'", ImageView.class);
    target.tvItemChatInfoMemberListName = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_info_member_list_name, "field 'tvItemChatInfoMemberListName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInfoMemberListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above rejects any later unbind.
    this.target = null;

    target.clItemChatInfoMemberList = null;
    target.ivItemChatInfoMemberListAvatar = null;
    target.tvItemChatInfoMemberListName = null;
  }
}
