/*
 * Finds the eight views of a blacklist row inside an inflated row view, assigns them to the
 * holder's fields and later releases them. All lookups run in the constructor against the passed
 * root view, so construction fails outright if the row layout lacks any of the ids. unbind then
 * nulls the same eight fields, and it may only run once. The container field is typed as
 * ConstraintLayout, matching the type the holder declares.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SwipeMenuLayout;

/**
 * Used through Butterknife's Unbinder interface, so a caller keeps this object only in order to
 * call unbind.
 */
public class CampusLibrarySchoolMainManagerBlackListAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null check against it turns a repeated unbind
   * into an IllegalStateException.
   */
  private CampusLibrarySchoolMainManagerBlackListAdapter.MyHolder target;

  public CampusLibrarySchoolMainManagerBlackListAdapter$MyHolder_ViewBinding(
      CampusLibrarySchoolMainManagerBlackListAdapter.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view there is of
    // another class, and the quoted string names the field in that message. The swipe layout is
    // looked up last, but the order does not matter because each lookup is independent.
    target.ivItemCampusLibrarySchoolManagerBlacklistListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_school_manager_blacklist_list_avatar, "field 'ivItemCampusLibrarySchoolManagerBlacklistListAvatar'", ImageView.class);
    target.tvItemCampusLibrarySchoolManagerBlacklistListName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_blacklist_list_name, "field 'tvItemCampusLibrarySchoolManagerBlacklistListName'", TextView.class);
    target.tvItemCampusLibrarySchoolManagerBlacklistListFromTime = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_blacklist_list_from_time, "field 'tvItemCampusLibrarySchoolManagerBlacklistListFromTime'", TextView.class);
    target.rlItemCampusLibrarySchoolManagerBlacklistList = Utils.findRequiredViewAsType(source, R.id.rl_item_campus_library_school_manager_blacklist_list, "field 'rlItemCampusLibrarySchoolManagerBlacklistList'", ConstraintLayout.class);
    target.tvItemCampusLibrarySchoolManagerBlacklistListSwipeChangeBlacklist = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_blacklist_list_swipe_change_blacklist, "field 'tvItemCampusLibrarySchoolManagerBlacklistListSwipeChangeBlacklist'", TextView.class);
    target.tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_blacklist_list_swipe_cancel_blacklist, "field 'tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist'", TextView.class);
    target.tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_blacklist_list_swipe_cancel_blacklist_commit, "field 'tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit'", TextView.class);
    target.smlItemCampusLibrarySchoolManagerBlacklistList = Utils.findRequiredViewAsType(source, R.id.sml_item_campus_library_school_manager_blacklist_list, "field 'smlItemCampusLibrarySchoolManagerBlacklistList'", SwipeMenuLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after the binder itself has let go of the holder.
    CampusLibrarySchoolMainManagerBlackListAdapter.MyHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Drops the holder's references to all eight views, including the swipe layout on the last
    // line, so none of them can be reached through the holder any more.
    target.ivItemCampusLibrarySchoolManagerBlacklistListAvatar = null;
    target.tvItemCampusLibrarySchoolManagerBlacklistListName = null;
    target.tvItemCampusLibrarySchoolManagerBlacklistListFromTime = null;
    target.rlItemCampusLibrarySchoolManagerBlacklistList = null;
    target.tvItemCampusLibrarySchoolManagerBlacklistListSwipeChangeBlacklist = null;
    target.tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist = null;
    target.tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit = null;
    target.smlItemCampusLibrarySchoolManagerBlacklistList = null;
  }
}
