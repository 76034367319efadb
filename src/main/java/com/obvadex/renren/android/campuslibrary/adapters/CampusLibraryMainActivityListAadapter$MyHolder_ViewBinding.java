/*
 * Butter Knife binding for the activity-list row holder. The constructor looks up five views in
 * the inflated row by resource id and assigns them to the holder's fields, and unbind nulls those
 * same fields. The holder's fields must stay non-private and keep these exact types, because they
 * are written directly here.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainActivityListAadapter$MyHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the holder's fields; it is null once unbind has run.
   */
  private CampusLibraryMainActivityListAadapter.MyHolder target;

  public CampusLibraryMainActivityListAadapter$MyHolder_ViewBinding(
      CampusLibraryMainActivityListAadapter.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent from the row layout or the
    // view is not of the given class; the quoted string names the field in that error.
    target.ivItemCampusLibraryActivityListLeft = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_activity_list_left, "field 'ivItemCampusLibraryActivityListLeft'", ImageView.class);
    target.tvItemCampusLibraryActivityListTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_activity_list_title, "field 'tvItemCampusLibraryActivityListTitle'", TextView.class);
    target.tvItemCampusLibraryActivityListDate = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_activity_list_date, "field 'tvItemCampusLibraryActivityListDate'", TextView.class);
    target.tvItemCampusLibraryActivityListIsFollow = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_activity_list_is_follow, "field 'tvItemCampusLibraryActivityListIsFollow'", TextView.class);
    target.clItemCampusLibraryActivityList = Utils.findRequiredViewAsType(source, R.id.cl_item_campus_library_activity_list, "field 'clItemCampusLibraryActivityList'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainActivityListAadapter.MyHolder target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemCampusLibraryActivityListLeft = null;
    target.tvItemCampusLibraryActivityListTitle = null;
    target.tvItemCampusLibraryActivityListDate = null;
    target.tvItemCampusLibraryActivityListIsFollow = null;
    target.clItemCampusLibraryActivityList = null;
  }
}
