/*
 * Butter Knife binding for the group member row holder. The constructor looks up each of the row's
 * eight views by id in the inflated row and writes them into the holder's fields, and unbind later
 * sets those fields back to null. The only shared state is `target`: it is set by the constructor
 * and cleared by the first unbind, so bind must come before unbind and unbind works once.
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

import com.obvadex.renren.android.lib.base.views.SwipeLayout;
import com.obvadex.renren.android.lib.im.R;

public class ChatGroupMemberListAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled in; it stays non-null until unbind runs and null
   * afterwards.
   */
  private ChatGroupMemberListAdapter.MyHolder target;

  @UiThread
  public ChatGroupMemberListAdapter$MyHolder_ViewBinding(ChatGroupMemberListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent from
    // the row or the view is of another type, so a layout change shows up at bind time.
    target.tvItemChatGroupMemberListTransferAdmin = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_group_member_list_transfer_admin, "field 'tvItemChatGroupMemberListTransferAdmin'", TextView.class);
    target.tvItemChatGroupMemberListDelete = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_group_member_list_delete, "field 'tvItemChatGroupMemberListDelete'", TextView.class);
    target.tvItemChatGroupMemberListConfirmDelete = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_group_member_list_confirm_delete, "field 'tvItemChatGroupMemberListConfirmDelete'", TextView.class);
    target.ivItemChatGroupMemberListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_group_member_list_avatar, "field 'ivItemChatGroupMemberListAvatar'", ImageView.class);
    target.ivItemChatGroupMemberListName = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_group_member_list_name, "field 'ivItemChatGroupMemberListName'", TextView.class);
    target.ivItemChatGroupMemberListIsAdmin = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_group_member_list_is_admin, "field 'ivItemChatGroupMemberListIsAdmin'", TextView.class);
    target.slItemChatSessionList = Utils.findRequiredViewAsType(source, R.id.sl_item_chat_session_list, "field 'slItemChatSessionList'", SwipeLayout.class);
    target.clItemChatGroupMemberList = Utils.findRequiredViewAsType(source, R.id.cl_item_chat_group_member_list, "field 'clItemChatGroupMemberList'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatGroupMemberListAdapter.MyHolder target = this.target;
    // A second unbind finds `target` already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.tvItemChatGroupMemberListTransferAdmin = null;
    target.tvItemChatGroupMemberListDelete = null;
    target.tvItemChatGroupMemberListConfirmDelete = null;
    target.ivItemChatGroupMemberListAvatar = null;
    target.ivItemChatGroupMemberListName = null;
    target.ivItemChatGroupMemberListIsAdmin = null;
    target.slItemChatSessionList = null;
    target.clItemChatGroupMemberList = null;
  }
}
