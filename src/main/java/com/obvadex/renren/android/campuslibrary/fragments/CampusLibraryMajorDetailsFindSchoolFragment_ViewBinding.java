/*
 * Looks up the fragment's school YRecyclerView in the given source view through ButterKnife, and
 * clears that field again when unbind is called.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;

public class CampusLibraryMajorDetailsFindSchoolFragment_ViewBinding implements Unbinder {
  private CampusLibraryMajorDetailsFindSchoolFragment target;

  public CampusLibraryMajorDetailsFindSchoolFragment_ViewBinding(
      CampusLibraryMajorDetailsFindSchoolFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails at bind time if the view with this id is missing or is
    // not a YRecyclerView.
    target.rcvCampusLibraryMajorDetailsFindSchoolList = Utils.findRequiredViewAsType(source, R.id.rcv_campus_library_major_details_find_school_list, "field 'rcvCampusLibraryMajorDetailsFindSchoolList'", YRecyclerView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsFindSchoolFragment target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCampusLibraryMajorDetailsFindSchoolList = null;
  }
}
