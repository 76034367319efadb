/*
 * Binds the holder's major-name TextView from the inflated row by id when constructed. unbind
 * clears that field and the target, so a second unbind throws IllegalStateException.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMajorDetailsMajorListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CampusLibraryMajorDetailsMajorListAdapter.MyHolder target;

  public CampusLibraryMajorDetailsMajorListAdapter$MyHolder_ViewBinding(
      CampusLibraryMajorDetailsMajorListAdapter.MyHolder target, View source) {
    this.target = target;

    // Fails at construction if the row layout lacks this id or the view is not a TextView; the
    // quoted field name goes into that error message.
    target.tvItemCampusLibraryMajorDetailsMajorName = Utils.findRequiredViewAsType(source, R.id.tv_item_campus_library_major_details_major_name, "field 'tvItemCampusLibraryMajorDetailsMajorName'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsMajorListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemCampusLibraryMajorDetailsMajorName = null;
  }
}
