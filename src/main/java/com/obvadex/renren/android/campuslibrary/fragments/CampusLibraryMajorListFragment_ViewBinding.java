/*
 * Binds the one RecyclerView of CampusLibraryMajorListFragment from the inflated layout and clears
 * it again in unbind.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorListFragment_ViewBinding implements Unbinder {
  private CampusLibraryMajorListFragment target;

  public CampusLibraryMajorListFragment_ViewBinding(
      CampusLibraryMajorListFragment target, View source) {
    this.target = target;

    // Binding fails at construction if the layout lacks this id or holds another view type there.
    target.rcvCampusLibrarySchoolMajors =
        Utils.findRequiredViewAsType(
            source,
            R.id.rcv_campus_library_school_majors,
            "field 'rcvCampusLibrarySchoolMajors'",
            RecyclerView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorListFragment target = this.target;
    // A cleared target means unbind already ran; nulling this.target before the field makes any
    // second call throw.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rcvCampusLibrarySchoolMajors = null;
  }
}
