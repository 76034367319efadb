/*
 * Binds the school row's name TextView and its separator line view from the inflated row when
 * constructed. unbind clears both fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorDetailsSchoolListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMajorDetailsSchoolListAdapter.MyHolder target;

  public CampusLibraryMajorDetailsSchoolListAdapter$MyHolder_ViewBinding(
      CampusLibraryMajorDetailsSchoolListAdapter.MyHolder target, View source) {
    this.target = target;

    target.tvItemCampusLibraryMajorsDetailsSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_majors_details_school_name, "field 'tvItemCampusLibraryMajorsDetailsSchoolName'", TextView.class);
    // The separator is looked up as a plain View with no type cast, but it is still required, so a
    // layout without this id fails at construction.
    target.vItemCampusLibraryMajorsDetailsSchoolNameLine = Utils.findRequiredView(source, R.id.v_item_campus_library_majors_details_school_name_line, "field 'vItemCampusLibraryMajorsDetailsSchoolNameLine'");
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsSchoolListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemCampusLibraryMajorsDetailsSchoolName = null;
    target.vItemCampusLibraryMajorsDetailsSchoolNameLine = null;
  }
}
