/*
 * Butter Knife binding for the majors activity. It stores the tab layout and pager in the
 * activity's fields and attaches a debounced click listener to the back view that calls
 * onViewClicked; unbind reverses both. The back view has no field in the activity, so only this
 * binding holds it.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;

public class CampusLibraryMajorsActivity_ViewBinding implements Unbinder {
  private CampusLibraryMajorsActivity target;

  /**
   * The only reference to the back view, needed so unbind can remove its listener.
   */
  private View view7f090a8d;

  public CampusLibraryMajorsActivity_ViewBinding(CampusLibraryMajorsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibraryMajorsActivity_ViewBinding(final CampusLibraryMajorsActivity target,
      View source) {
    this.target = target;

    View view;
    target.sstlCampusLibrarySchoolMajor = Utils.findRequiredViewAsType(source, R.id.sstl_campus_library_school_major, "field 'sstlCampusLibrarySchoolMajor'", SliderSquareTablayout.class);
    target.vpCampusLibrarySchoolMajor = Utils.findRequiredViewAsType(source, R.id.vp_campus_library_school_major, "field 'vpCampusLibrarySchoolMajor'", ViewPager.class);
    // Looked up only for the click handler; a missing view still throws.
    view = Utils.findRequiredView(source, R.id.tv_campus_library_school_major_left_back, "method 'onViewClicked'");
    view7f090a8d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibraryMajorsActivity target = this.target;
    // Throws if unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sstlCampusLibrarySchoolMajor = null;
    target.vpCampusLibrarySchoolMajor = null;

    view7f090a8d.setOnClickListener(null);
    view7f090a8d = null;
  }
}
