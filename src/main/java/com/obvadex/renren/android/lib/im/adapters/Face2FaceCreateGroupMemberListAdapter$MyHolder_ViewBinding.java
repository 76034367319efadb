/*
 * Connects Face2FaceCreateGroupMemberListAdapter.MyHolder to its row. The constructor finds the
 * avatar ImageView and the name TextView by id in the source view and stores them in the holder,
 * and unbind sets both fields and the stored holder to null.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class Face2FaceCreateGroupMemberListAdapter$MyHolder_ViewBinding implements Unbinder {
  private Face2FaceCreateGroupMemberListAdapter.MyHolder target;

  public Face2FaceCreateGroupMemberListAdapter$MyHolder_ViewBinding(
      Face2FaceCreateGroupMemberListAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItemFaceToFaceFriendListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_face_to_face_friend_list_avatar, "field 'ivItemFaceToFaceFriendListAvatar'", ImageView.class);
    target.tvItemFaceToFaceFriendListName = Utils.findRequiredViewAsType(source, R.id.tv_item_face_to_face_friend_list_name, "field 'tvItemFaceToFaceFriendListName'", TextView.class);
  }

  @Override
  public void unbind() {
    Face2FaceCreateGroupMemberListAdapter.MyHolder target = this.target;
    // Calling unbind a second time finds target null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemFaceToFaceFriendListAvatar = null;
    target.tvItemFaceToFaceFriendListName = null;
  }
}
