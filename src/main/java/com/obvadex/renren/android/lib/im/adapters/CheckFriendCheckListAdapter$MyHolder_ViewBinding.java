/*
 * Wires the two row views of CheckFriendCheckListAdapter.MyHolder: the constructor finds the
 * spacer view and the avatar ImageView in the row by id and stores them in the holder's fields,
 * and unbind later sets those fields back to null.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class CheckFriendCheckListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CheckFriendCheckListAdapter.MyHolder target;

  public CheckFriendCheckListAdapter$MyHolder_ViewBinding(CheckFriendCheckListAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.vItemCheckFriendCheckFirstSpace = Utils.findRequiredView(source, R.id.v_item_check_friend_check_first_space, "field 'vItemCheckFriendCheckFirstSpace'");
    target.ivItemCheckFriendCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_check_friend_check, "field 'ivItemCheckFriendCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    CheckFriendCheckListAdapter.MyHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vItemCheckFriendCheckFirstSpace = null;
    target.ivItemCheckFriendCheck = null;
  }
}
