/*
 * Looks up the four views of an avatar row by id inside the given root view, stores them in the
 * holder's fields, and clears those fields again on unbind. All lookups happen once, in the
 * constructor. Unbind may then be called only once.
 */
package com.obvadex.renren.android.login.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AuthenticationByAvatarListAdapter$MyHolder_ViewBinding implements Unbinder {
  private AuthenticationByAvatarListAdapter.MyHolder target;

  public AuthenticationByAvatarListAdapter$MyHolder_ViewBinding(
      AuthenticationByAvatarListAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated row or the view has another class.
    // The quoted text names the field in that error.
    target.rlItemAuthenticationAvatar = Utils.findRequiredViewAsType(source, R.id.rl_item_authentication_avatar, "field 'rlItemAuthenticationAvatar'", ConstraintLayout.class);
    target.ivItemAuthenticationAvatarBackground = Utils.findRequiredViewAsType(source, R.id.iv_item_authentication_avatar_background, "field 'ivItemAuthenticationAvatarBackground'", ImageView.class);
    target.ivItemAuthenticationAvatarAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_authentication_avatar_avatar, "field 'ivItemAuthenticationAvatarAvatar'", ImageView.class);
    target.ivItemAuthenticationAvatarIsCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_authentication_avatar_is_check, "field 'ivItemAuthenticationAvatarIsCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    AuthenticationByAvatarListAdapter.MyHolder target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the holder's references to the row's views.
    target.rlItemAuthenticationAvatar = null;
    target.ivItemAuthenticationAvatarBackground = null;
    target.ivItemAuthenticationAvatarAvatar = null;
    target.ivItemAuthenticationAvatarIsCheck = null;
  }
}
