/*
 * Binds four views of a major row into CampusLibraryMainSchoolMajorsAdapter.MyHolder: the name
 * text, the friend count text, the arrow image and the row's ConstraintLayout. unbind clears them
 * again. The lookups in the constructor fail at once when an id is missing from source.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainSchoolMajorsAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMainSchoolMajorsAdapter.MyHolder target;

  public CampusLibraryMainSchoolMajorsAdapter$MyHolder_ViewBinding(CampusLibraryMainSchoolMajorsAdapter.MyHolder target,
      View source) {
    // Stored so unbind knows which holder to clear.
    this.target = target;

    target.tvItemCampusLibraryMainSchoolMajorsName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_main_school_majors_name, "field 'tvItemCampusLibraryMainSchoolMajorsName'", TextView.class);
    target.tvItemCampusLibraryMainSchoolMajorsTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_main_school_majors_total_count, "field 'tvItemCampusLibraryMainSchoolMajorsTotalCount'", TextView.class);
    target.ivItemCampusLibraryMainSchoolMajorsRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_item_campus_library_main_school_majors_right_arrow, "field 'ivItemCampusLibraryMainSchoolMajorsRightArrow'", ImageView.class);
    target.clItemCampusLibraryMainSchoolMajors = Utils.findRequiredViewAsType(source, R.id.cl_item_campus_library_main_school_majors, "field 'clItemCampusLibraryMainSchoolMajors'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainSchoolMajorsAdapter.MyHolder target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four fields set in the constructor are nulled here, so the holder no longer points at
    // the row's views.
    target.tvItemCampusLibraryMainSchoolMajorsName = null;
    target.tvItemCampusLibraryMainSchoolMajorsTotalCount = null;
    target.ivItemCampusLibraryMainSchoolMajorsRightArrow = null;
    target.clItemCampusLibraryMainSchoolMajors = null;
  }
}
