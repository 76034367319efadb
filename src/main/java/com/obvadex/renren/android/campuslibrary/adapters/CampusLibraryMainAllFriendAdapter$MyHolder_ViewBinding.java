/*
 * Butter Knife binding for the friend-list row holder. The constructor looks up four views in the
 * inflated row by id and writes them into the holder's fields, and unbind nulls the same four
 * fields.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainAllFriendAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder; the first unbind sets it to null.
   */
  private CampusLibraryMainAllFriendAdapter.MyHolder target;

  public CampusLibraryMainAllFriendAdapter$MyHolder_ViewBinding(
      CampusLibraryMainAllFriendAdapter.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time when the id is missing from the row layout or the
    // view is of another class; the quoted field name is used in that error message.
    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_major_details_find_class_friend_avatar, "field 'ivItemCampusLibraryMajorDetailsFindClassFriendAvatar'", ImageView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_name, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendName'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_from_year, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendFromYear'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_is_follow, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainAllFriendAdapter.MyHolder target = this.target;
    // Guards against a second unbind: the first call already cleared target, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = null;
  }
}
