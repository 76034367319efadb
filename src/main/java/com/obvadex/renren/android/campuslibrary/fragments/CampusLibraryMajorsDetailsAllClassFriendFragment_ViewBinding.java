/*
 * Binds the paging YRecyclerView of CampusLibraryMajorsDetailsAllClassFriendFragment to its layout
 * id and clears it again in unbind.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;

public class CampusLibraryMajorsDetailsAllClassFriendFragment_ViewBinding implements Unbinder {
  private CampusLibraryMajorsDetailsAllClassFriendFragment target;

  public CampusLibraryMajorsDetailsAllClassFriendFragment_ViewBinding(
      CampusLibraryMajorsDetailsAllClassFriendFragment target, View source) {
    this.target = target;

    // Binding fails at construction if the layout lacks this id or holds another view type there.
    target.yrcvCampusLibraryMajorDetailsFindClassAllFriendsList =
        Utils.findRequiredViewAsType(
            source,
            R.id.yrcv_campus_library_major_details_find_class_all_friends_list,
            "field 'yrcvCampusLibraryMajorDetailsFindClassAllFriendsList'",
            YRecyclerView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorsDetailsAllClassFriendFragment target = this.target;
    // A null target means the bindings were already cleared; target is nulled before the field, so
    // only the first unbind succeeds.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.yrcvCampusLibraryMajorDetailsFindClassAllFriendsList = null;
  }
}
