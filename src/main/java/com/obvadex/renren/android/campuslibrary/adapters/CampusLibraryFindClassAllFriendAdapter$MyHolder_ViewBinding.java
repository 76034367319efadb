/*
 * Butter Knife binding for the friend-row holder. The constructor finds three required views in
 * source by id and assigns them to the holder's fields, and unbind sets those fields back to null.
 * unbind works once per binding and throws on any later call.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryFindClassAllFriendAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryFindClassAllFriendAdapter.MyHolder target;

  public CampusLibraryFindClassAllFriendAdapter$MyHolder_ViewBinding(
      CampusLibraryFindClassAllFriendAdapter.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error message.
    target.ivItemCampusLibraryMainFriendsAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_main_friends_avatar, "field 'ivItemCampusLibraryMainFriendsAvatar'", ImageView.class);
    target.tvItemCampusLibraryMainFriendsName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_main_friends_name, "field 'tvItemCampusLibraryMainFriendsName'", TextView.class);
    target.clItemCampusLibraryMainFriends = Utils.findRequiredViewAsType(source, R.id.cl_item_campus_library_main_friends, "field 'clItemCampusLibraryMainFriends'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CampusLibraryFindClassAllFriendAdapter.MyHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind fails fast.
    this.target = null;

    target.ivItemCampusLibraryMainFriendsAvatar = null;
    target.tvItemCampusLibraryMainFriendsName = null;
    target.clItemCampusLibraryMainFriends = null;
  }
}
