/*
 * Finds the activity's schoolmate list view by id in a root view, assigns it to the activity's
 * field, and clears that field again on unbind.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;

public class CampusLibraryMainAlumnusAllFriendListActivity_ViewBinding implements Unbinder {
  private CampusLibraryMainAlumnusAllFriendListActivity target;

  public CampusLibraryMainAlumnusAllFriendListActivity_ViewBinding(
      CampusLibraryMainAlumnusAllFriendListActivity target) {
    // Searches from the window's decor view, so the list must be somewhere in the activity's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibraryMainAlumnusAllFriendListActivity_ViewBinding(
      CampusLibraryMainAlumnusAllFriendListActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a YRecyclerView, and names the field in the
    // message.
    target.yrcvCampusLibraryMainAlumnusAllFriendList = Utils.findRequiredViewAsType(source, R.id.yrcv_campus_library_main_alumnus_all_friend_list, "field 'yrcvCampusLibraryMainAlumnusAllFriendList'", YRecyclerView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainAlumnusAllFriendListActivity target = this.target;
    // unbind works once; target is null after the first call, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yrcvCampusLibraryMainAlumnusAllFriendList = null;
  }
}
