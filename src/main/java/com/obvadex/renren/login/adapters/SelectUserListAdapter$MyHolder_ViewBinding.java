/*
 * Binds the eight views of one select-user list row to the fields of a
 * SelectUserListAdapter.MyHolder, and later clears them. The constructor finds each view by its id
 * inside the row's root view and stores it in the holder. unbind nulls the same fields and drops
 * its reference to the holder, so each binding can be unbound only once.
 */
package com.obvadex.renren.login.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class SelectUserListAdapter$MyHolder_ViewBinding implements Unbinder {
  private SelectUserListAdapter.MyHolder target;

  @UiThread
  public SelectUserListAdapter$MyHolder_ViewBinding(SelectUserListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not inside source or the view has the wrong type.
    // The quoted field name appears in that error message.
    target.ivItemSelectUserListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_select_user_list_avatar, "field 'ivItemSelectUserListAvatar'", ImageView.class);
    target.tvItemSelectUserListName = Utils.findRequiredViewAsType(source, R.id.tv_item_select_user_list_name, "field 'tvItemSelectUserListName'", TextView.class);
    target.tvItemSelectUserListId = Utils.findRequiredViewAsType(source, R.id.tv_item_select_user_list_id, "field 'tvItemSelectUserListId'", TextView.class);
    target.tvItemSelectUserListSchool = Utils.findRequiredViewAsType(source, R.id.tv_item_select_user_list_school, "field 'tvItemSelectUserListSchool'", TextView.class);
    target.ivItemSelectUserListIsCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_select_user_list_is_check, "field 'ivItemSelectUserListIsCheck'", ImageView.class);
    // The divider is found without a type check because its field is a plain View.
    target.vItemSelectUserListLine = Utils.findRequiredView(source, R.id.v_item_select_user_list_line, "field 'vItemSelectUserListLine'");
    target.clItemSelectUserList = Utils.findRequiredViewAsType(source, R.id.cl_item_select_user_list, "field 'clItemSelectUserList'", ConstraintLayout.class);
    target.tvItemSelectUserListNameIsOldCheck = Utils.findRequiredViewAsType(source, R.id.tv_item_select_user_list_name_is_old_check, "field 'tvItemSelectUserListNameIsOldCheck'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUserListAdapter.MyHolder target = this.target;
    // A second call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSelectUserListAvatar = null;
    target.tvItemSelectUserListName = null;
    target.tvItemSelectUserListId = null;
    target.tvItemSelectUserListSchool = null;
    target.ivItemSelectUserListIsCheck = null;
    target.vItemSelectUserListLine = null;
    target.clItemSelectUserList = null;
    target.tvItemSelectUserListNameIsOldCheck = null;
  }
}
