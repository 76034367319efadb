/*
 * Looks up each view that the admin list row holder needs inside an inflated row and stores it in
 * the holder's fields, then lets the caller drop those references again. The constructor does all
 * the lookups at once against the given root view. unbind may be called at most once afterwards,
 * and it nulls each field the constructor filled. The holder and the row view are never created
 * here; both come in from the caller.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SwipeMenuLayout;

/**
 * Implements Butterknife's Unbinder, so the object made here is what a caller keeps in order to
 * release the views later.
 */
public class CampusLibrarySchoolMainManagerAdminListAdapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value marks the binding as released, and that is what makes a
   * second unbind fail.
   */
  private CampusLibrarySchoolMainManagerAdminListAdapter.MyHolder target;

  public CampusLibrarySchoolMainManagerAdminListAdapter$MyHolder_ViewBinding(
      CampusLibrarySchoolMainManagerAdminListAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view there is not of the given
    // class, so a layout change that drops or retypes a view fails at bind time rather than on
    // first use. The quoted field name only feeds that error message.
    target.smlItemCampusLibrarySchoolManagerAdminList = Utils.findRequiredViewAsType(source, R.id.sml_item_campus_library_school_manager_admin_list, "field 'smlItemCampusLibrarySchoolManagerAdminList'", SwipeMenuLayout.class);
    target.ivItemCampusLibrarySchoolManagerAdminListAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_school_manager_admin_list_avatar, "field 'ivItemCampusLibrarySchoolManagerAdminListAvatar'", ImageView.class);
    target.tvItemCampusLibrarySchoolManagerAdminListName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_admin_list_name, "field 'tvItemCampusLibrarySchoolManagerAdminListName'", TextView.class);
    target.rlItemCampusLibrarySchoolManagerAdminList = Utils.findRequiredViewAsType(source, R.id.rl_item_campus_library_school_manager_admin_list, "field 'rlItemCampusLibrarySchoolManagerAdminList'", RelativeLayout.class);
    target.tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_admin_list_swipe_change_permission, "field 'tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission'", TextView.class);
    target.tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_admin_list_swipe_cancel_permission, "field 'tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission'", TextView.class);
    target.tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_school_manager_admin_list_swipe_cancel_permission_commit, "field 'tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local before it is cleared, so the views below can still be nulled
    // through the local after this.target becomes null.
    CampusLibrarySchoolMainManagerAdminListAdapter.MyHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling all seven view fields releases the holder's hold on the row's views. Any later use
    // of them through the holder would hit null.
    target.smlItemCampusLibrarySchoolManagerAdminList = null;
    target.ivItemCampusLibrarySchoolManagerAdminListAvatar = null;
    target.tvItemCampusLibrarySchoolManagerAdminListName = null;
    target.rlItemCampusLibrarySchoolManagerAdminList = null;
    target.tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission = null;
    target.tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission = null;
    target.tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit = null;
  }
}
