/*
 * Binds the single MonthView of CampusLibraryMainActivityMonthFragment from the inflated layout
 * and fails when the id is missing. Unbind clears the view again and may run only once: a second
 * call throws, because the target reference is already null.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.MonthView;

public class CampusLibraryMainActivityMonthFragment_ViewBinding implements Unbinder {
  private CampusLibraryMainActivityMonthFragment target;

  public CampusLibraryMainActivityMonthFragment_ViewBinding(
      CampusLibraryMainActivityMonthFragment target, View source) {
    this.target = target;

    target.mvCampusLibraryMainActivityMonth = Utils.findRequiredViewAsType(source, R.id.mv_campus_library_main_activity_month, "field 'mvCampusLibraryMainActivityMonth'", MonthView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMainActivityMonthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mvCampusLibraryMainActivityMonth = null;
  }
}
