/*
 * Connects the three views of a friend row to a CampusLibraryMainFriendAdapter.MyHolder and later
 * releases them. The constructor looks up each view in source by id and casts it, failing if one
 * is missing. unbind may then run only once.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainFriendAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMainFriendAdapter.MyHolder target;

  public CampusLibraryMainFriendAdapter$MyHolder_ViewBinding(CampusLibraryMainFriendAdapter.MyHolder target,
      View source) {
    // Kept so unbind can find the holder later; nulling it afterwards marks the binding as spent.
    this.target = target;

    target.ivItemCampusLibraryMainFriendsAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_main_friends_avatar, "field 'ivItemCampusLibraryMainFriendsAvatar'", ImageView.class);
    target.tvItemCampusLibraryMainFriendsName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_main_friends_name, "field 'tvItemCampusLibraryMainFriendsName'", TextView.class);
    target.clItemCampusLibraryMainFriends = Utils.findRequiredViewAsType(source, R.id.cl_item_campus_library_main_friends, "field 'clItemCampusLibraryMainFriends'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainFriendAdapter.MyHolder target = this.target;
    // A second unbind call stops here with an exception instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemCampusLibraryMainFriendsAvatar = null;
    target.tvItemCampusLibraryMainFriendsName = null;
    target.clItemCampusLibraryMainFriends = null;
  }
}
