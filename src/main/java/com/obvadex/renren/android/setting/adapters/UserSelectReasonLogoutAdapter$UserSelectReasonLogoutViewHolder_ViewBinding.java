/*
 * Binds the three views of one reason row to its holder and unbinds them later. The constructor
 * finds each view in the row by its id and stores it in the holder's matching field. unbind clears
 * those fields and its own reference, so the holder no longer holds the views.
 */
package com.obvadex.renren.android.setting.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UserSelectReasonLogoutAdapter$UserSelectReasonLogoutViewHolder_ViewBinding implements Unbinder {
  private UserSelectReasonLogoutAdapter.UserSelectReasonLogoutViewHolder target;

  public UserSelectReasonLogoutAdapter$UserSelectReasonLogoutViewHolder_ViewBinding(
      UserSelectReasonLogoutAdapter.UserSelectReasonLogoutViewHolder target, View source) {
    this.target = target;

    target.tvItemUserSelectReasonLogoutText = Utils.findRequiredViewAsType(source, R.id.tv_item_user_select_reason_logout_text, "field 'tvItemUserSelectReasonLogoutText'", TextView.class);
    target.viewItemUserSelectReasonLogoutTwo = Utils.findRequiredView(source, R.id.view_item_user_select_reason_logout_two, "field 'viewItemUserSelectReasonLogoutTwo'");
    target.viewItemUserSelectReasonLogoutOne = Utils.findRequiredView(source, R.id.view_item_user_select_reason_logout_one, "field 'viewItemUserSelectReasonLogoutOne'");
  }

  @Override
  public void unbind() {
    UserSelectReasonLogoutAdapter.UserSelectReasonLogoutViewHolder target = this.target;
    // A second call to unbind finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemUserSelectReasonLogoutText = null;
    target.viewItemUserSelectReasonLogoutTwo = null;
    target.viewItemUserSelectReasonLogoutOne = null;
  }
}
