/*
 * Binds the single name TextView of a school location row into
 * CampusLibraryMainSchoolLocationsAdapter.MyHolder and releases it on unbind.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainSchoolLocationsAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMainSchoolLocationsAdapter.MyHolder target;

  public CampusLibraryMainSchoolLocationsAdapter$MyHolder_ViewBinding(CampusLibraryMainSchoolLocationsAdapter.MyHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the layout lacks this id.
    target.tvItemCampusLibraryMainSchoolLocationsName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_main_school_locations_name, "field 'tvItemCampusLibraryMainSchoolLocationsName'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainSchoolLocationsAdapter.MyHolder target = this.target;
    // The stored target also works as a once-only flag: after the first unbind it is null, so a
    // repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemCampusLibraryMainSchoolLocationsName = null;
  }
}
