/*
 * Connects the school logo and school name fields of the school list holder to views found by id
 * in the item view. unbind() clears both fields and throws IllegalStateException if it is called a
 * second time.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorDetailsFindSchoolListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMajorDetailsFindSchoolListAdapter.MyHolder target;

  public CampusLibraryMajorDetailsFindSchoolListAdapter$MyHolder_ViewBinding(
      CampusLibraryMajorDetailsFindSchoolListAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItemCampusLibraryMajorDetailsFindSchoolListSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_major_details_find_school_list_school_avatar, "field 'ivItemCampusLibraryMajorDetailsFindSchoolListSchoolAvatar'", ImageView.class);
    target.tvItemCampusLibraryMajorDetailsFindSchoolListSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_find_school_list_school_name, "field 'tvItemCampusLibraryMajorDetailsFindSchoolListSchoolName'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsFindSchoolListAdapter.MyHolder target = this.target;
    // Repeated unbind calls fail here, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, which arms the guard above.
    this.target = null;

    target.ivItemCampusLibraryMajorDetailsFindSchoolListSchoolAvatar = null;
    target.tvItemCampusLibraryMajorDetailsFindSchoolListSchoolName = null;
  }
}
