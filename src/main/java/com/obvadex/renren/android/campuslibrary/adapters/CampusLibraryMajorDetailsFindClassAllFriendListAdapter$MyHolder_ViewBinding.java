/*
 * Connects four views of a classmate row to
 * CampusLibraryMajorDetailsFindClassAllFriendListAdapter.MyHolder: the avatar, the name, the
 * school text and the add-friend/chat button. The constructor fetches each view from source by id
 * with a type cast, failing when one is absent. unbind undoes this once by nulling the holder's
 * fields.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorDetailsFindClassAllFriendListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMajorDetailsFindClassAllFriendListAdapter.MyHolder target;

  public CampusLibraryMajorDetailsFindClassAllFriendListAdapter$MyHolder_ViewBinding(CampusLibraryMajorDetailsFindClassAllFriendListAdapter.MyHolder target,
      View source) {
    // Keeping the holder here lets unbind reach its fields later.
    this.target = target;

    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_major_details_find_class_friend_avatar, "field 'ivItemCampusLibraryMajorDetailsFindClassFriendAvatar'", ImageView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_name, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendName'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_from_year, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendFromYear'", TextView.class);
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_class_friend_is_follow, "field 'tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsFindClassAllFriendListAdapter.MyHolder target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the holder's references to the row views, so they are not held past
    // unbind.
    target.ivItemCampusLibraryMajorDetailsFindClassFriendAvatar = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendName = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendFromYear = null;
    target.tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow = null;
  }
}
