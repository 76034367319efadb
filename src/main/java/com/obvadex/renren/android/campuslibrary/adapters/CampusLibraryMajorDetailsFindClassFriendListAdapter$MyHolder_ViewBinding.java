/*
 * Connects the avatar, name, enrollment-year and follow-button fields of the friend row holder to
 * views found by id in the item view. unbind() clears them again. Because it drops the holder
 * first, a second unbind call throws IllegalStateException.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorDetailsFindClassFriendListAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * A null value here marks the bindings as already cleared.
   */
  private CampusLibraryMajorDetailsFindClassFriendListAdapter.MyHolder target;

  public CampusLibraryMajorDetailsFindClassFriendListAdapter$MyHolder_ViewBinding(
      CampusLibraryMajorDetailsFindClassFriendListAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type throws, naming the
    // quoted field in the message.
    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_major_details_find_class_friend_avatar, "field 'ivItemCampusLibraryMajorDetailsFindClassFriendAvatar'", ImageView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_name, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendName'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_from_year, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendFromYear'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_is_follow, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsFindClassFriendListAdapter.MyHolder target = this.target;
    // This guard makes repeated unbind calls fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before its fields, which is what arms the guard above.
    this.target = null;

    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = null;
  }
}
