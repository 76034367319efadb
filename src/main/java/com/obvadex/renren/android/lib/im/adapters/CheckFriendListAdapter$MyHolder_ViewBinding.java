/*
 * Connects CheckFriendListAdapter.MyHolder to its row. The constructor finds the section tag text,
 * the check-mark image, the avatar image and the name text in the source view by id and casts each
 * to its widget type, and unbind sets all four holder fields back to null.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class CheckFriendListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CheckFriendListAdapter.MyHolder target;

  public CheckFriendListAdapter$MyHolder_ViewBinding(CheckFriendListAdapter.MyHolder target,
                                                     View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view is not of the given
    // class, so a layout change that drops or retypes one of these views fails here at bind time.
    target.tvItemCheckFriendFriendListTag = Utils.findRequiredViewAsType(source, R.id.tv_item_check_friend_friend_list_tag, "field 'tvItemCheckFriendFriendListTag'", TextView.class);
    target.ivItemCheckFriendFriendListIsCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_check_friend_friend_list_is_check, "field 'ivItemCheckFriendFriendListIsCheck'", ImageView.class);
    target.ivItemCheckFriendFriendListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_check_friend_friend_list_avatar, "field 'ivItemCheckFriendFriendListAvatar'", ImageView.class);
    target.tvItemCheckFriendFriendListName = Utils.findRequiredViewAsType(source, R.id.tv_item_check_friend_friend_list_name, "field 'tvItemCheckFriendFriendListName'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckFriendListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemCheckFriendFriendListTag = null;
    target.ivItemCheckFriendFriendListIsCheck = null;
    target.ivItemCheckFriendFriendListAvatar = null;
    target.tvItemCheckFriendFriendListName = null;
  }
}
