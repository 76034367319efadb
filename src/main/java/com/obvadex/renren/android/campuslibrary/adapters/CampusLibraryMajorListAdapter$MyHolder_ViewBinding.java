/*
 * Binds the five views of a major-list row when constructed. Three are TextViews that the adapter
 * fills with the class header name, the major name and the alumni count, and two are plain
 * separator views. unbind nulls every field and the target, and calling it again throws
 * IllegalStateException.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMajorListAdapter.MyHolder target;

  public CampusLibraryMajorListAdapter$MyHolder_ViewBinding(
      CampusLibraryMajorListAdapter.MyHolder target, View source) {
    this.target = target;

    target.tvItemCampusLibraryMajorsName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_majors_name, "field 'tvItemCampusLibraryMajorsName'", TextView.class);
    target.tvItemCampusLibraryMajorsClassificationName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_majors_classification_name, "field 'tvItemCampusLibraryMajorsClassificationName'", TextView.class);
    target.tvItemCampusLibraryMajorsClassificationCount = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_majors_classification_count, "field 'tvItemCampusLibraryMajorsClassificationCount'", TextView.class);
    // This field is bound as a plain View with no TextView cast, matching how the adapter only
    // toggles its visibility.
    target.tvItemCampusLibraryMajorsClassificationLine = Utils.findRequiredView(source, R.id.tv_item_campus_library_majors_classification_line, "field 'tvItemCampusLibraryMajorsClassificationLine'");
    target.vItemCampusLibraryMajorsLine = Utils.findRequiredView(source, R.id.v_item_campus_library_majors_line, "field 'vItemCampusLibraryMajorsLine'");
  }

  @Override
  public void unbind() {
    CampusLibraryMajorListAdapter.MyHolder target = this.target;
    // The target is read into a local and the field is cleared before the views, so the guard
    // trips on any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemCampusLibraryMajorsName = null;
    target.tvItemCampusLibraryMajorsClassificationName = null;
    target.tvItemCampusLibraryMajorsClassificationCount = null;
    target.tvItemCampusLibraryMajorsClassificationLine = null;
    target.vItemCampusLibraryMajorsLine = null;
  }
}
