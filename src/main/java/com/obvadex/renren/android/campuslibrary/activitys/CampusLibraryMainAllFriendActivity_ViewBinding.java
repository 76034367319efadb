/*
 * Finds the activity's friend list view by id in a root view, assigns it to the activity's field,
 * and clears that field again on unbind.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;

public class CampusLibraryMainAllFriendActivity_ViewBinding implements Unbinder {
  private CampusLibraryMainAllFriendActivity target;

  public CampusLibraryMainAllFriendActivity_ViewBinding(
      CampusLibraryMainAllFriendActivity target) {
    // Searches from the window's decor view, so the list must be somewhere in the activity's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibraryMainAllFriendActivity_ViewBinding(
      CampusLibraryMainAllFriendActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a YRecyclerView, and names the field in the
    // message.
    target.yrcvCampusLibraryMainAllFriendList = Utils.findRequiredViewAsType(source, R.id.yrcv_campus_library_main_all_friend_list, "field 'yrcvCampusLibraryMainAllFriendList'", YRecyclerView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainAllFriendActivity target = this.target;
    // unbind works once; target is null after the first call, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yrcvCampusLibraryMainAllFriendList = null;
  }
}
