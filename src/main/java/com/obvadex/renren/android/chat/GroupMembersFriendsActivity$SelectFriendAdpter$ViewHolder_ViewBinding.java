/*
 * Binds the two head image views of a friend-row view holder and releases them again. The
 * constructor looks up both views by id in the row view. unbind clears them and the stored target.
 */
package com.obvadex.renren.android.chat;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.im.views.NineGridImageView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class GroupMembersFriendsActivity$SelectFriendAdpter$ViewHolder_ViewBinding implements Unbinder {
  private GroupMembersFriendsActivity.SelectFriendAdpter.ViewHolder target;

  @UiThread
  public GroupMembersFriendsActivity$SelectFriendAdpter$ViewHolder_ViewBinding(
      GroupMembersFriendsActivity.SelectFriendAdpter.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is not found or the view has another
    // type, naming the field in the message.
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", ImageView.class);
    target.civ_groupchatlist_head = Utils.findRequiredViewAsType(source, R.id.civ_groupchatlist_head, "field 'civ_groupchatlist_head'", NineGridImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMembersFriendsActivity.SelectFriendAdpter.ViewHolder target = this.target;
    // A second unbind call finds target null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.civ_groupchatlist_head = null;
  }
}
