/*
 * Butter Knife binding for the alumni row holder, using the same row layout ids as the friend
 * list. The constructor fetches four views from the inflated row and assigns them to the holder,
 * and unbind nulls them again.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainAlumnusAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * Reference to the bound holder; unbind drops it, so a second call can be detected.
   */
  private CampusLibraryMainAlumnusAdapter.MyHolder target;

  public CampusLibraryMainAlumnusAdapter$MyHolder_ViewBinding(
      CampusLibraryMainAlumnusAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the row layout lacks the id or holds a view of a different
    // class; the string names the field in that error.
    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_major_details_find_class_friend_avatar, "field 'ivItemCampusLibraryMajorDetailsFindClassFriendAvatar'", ImageView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_name, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendName'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_from_year, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendFromYear'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_is_follow, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainAlumnusAdapter.MyHolder target = this.target;
    // Throws on a repeated unbind, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = null;
  }
}
