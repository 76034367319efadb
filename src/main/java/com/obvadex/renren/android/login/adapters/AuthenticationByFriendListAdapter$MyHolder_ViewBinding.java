/*
 * Looks up the five views of a friend row (container, background, avatar, name text and check
 * mark) by id and stores them in the holder's fields. On unbind it sets those fields back to null.
 * The constructor does every lookup at once, and unbind may run only once after it.
 */
package com.obvadex.renren.android.login.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AuthenticationByFriendListAdapter$MyHolder_ViewBinding implements Unbinder {
  private AuthenticationByFriendListAdapter.MyHolder target;

  public AuthenticationByFriendListAdapter$MyHolder_ViewBinding(
      AuthenticationByFriendListAdapter.MyHolder target, View source) {
    this.target = target;

    // The call throws if the id is absent from the inflated layout or the view is not of the
    // requested class. The quoted string identifies the field in that error.
    target.rlItemAuthenticationFriend = Utils.findRequiredViewAsType(source, R.id.rl_item_authentication_friend, "field 'rlItemAuthenticationFriend'", ConstraintLayout.class);
    target.ivItemAuthenticationFriendBackground = Utils.findRequiredViewAsType(source, R.id.iv_item_authentication_friend_background, "field 'ivItemAuthenticationFriendBackground'", ImageView.class);
    target.ivItemAuthenticationFriendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_authentication_friend_avatar, "field 'ivItemAuthenticationFriendAvatar'", ImageView.class);
    // The name field, though prefixed iv, is looked up as a TextView.
    target.ivItemAuthenticationFriendName = Utils.findRequiredViewAsType(source, R.id.iv_item_authentication_friend_name, "field 'ivItemAuthenticationFriendName'", TextView.class);
    target.ivItemAuthenticationFriendIsCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_authentication_friend_is_check, "field 'ivItemAuthenticationFriendIsCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    AuthenticationByFriendListAdapter.MyHolder target = this.target;
    // Calling unbind twice fails here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the holder's references to the row's views.
    target.rlItemAuthenticationFriend = null;
    target.ivItemAuthenticationFriendBackground = null;
    target.ivItemAuthenticationFriendAvatar = null;
    target.ivItemAuthenticationFriendName = null;
    target.ivItemAuthenticationFriendIsCheck = null;
  }
}
