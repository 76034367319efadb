/*
 * Butter Knife view binding for the major details activity. The constructor looks up the tab
 * layout, the pager and the back text view by id inside a root view and stores them in the
 * activity's fields. It also wires the back view's clicks to onViewClicked through a debouncing
 * listener. unbind clears those fields and the listener and may be called only once per binding.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;

public class CampusLibraryMajorDetailsActivity_ViewBinding implements Unbinder {
  private CampusLibraryMajorDetailsActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view7f090a80;

  public CampusLibraryMajorDetailsActivity_ViewBinding(CampusLibraryMajorDetailsActivity target) {
    // Uses the window's decor view as the search root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibraryMajorDetailsActivity_ViewBinding(final CampusLibraryMajorDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, and the quoted text names the field in that error.
    target.sstlCampusLibraryMajorDetails = Utils.findRequiredViewAsType(source, R.id.sstl_campus_library_major_details, "field 'sstlCampusLibraryMajorDetails'", SliderSquareTablayout.class);
    target.vpCampusLibraryMajorDetails = Utils.findRequiredViewAsType(source, R.id.vp_campus_library_major_details, "field 'vpCampusLibraryMajorDetails'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_major_details_left_back, "field 'tvCampusLibraryMajorDetailsLeftBack' and method 'onViewClicked'");
    target.tvCampusLibraryMajorDetailsLeftBack = Utils.castView(view, R.id.tv_campus_library_major_details_left_back, "field 'tvCampusLibraryMajorDetailsLeftBack'", TextView.class);
    view7f090a80 = view;
    // Debounced so rapid repeated taps do not call onViewClicked several times in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibraryMajorDetailsActivity target = this.target;
    // A second unbind fails fast, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sstlCampusLibraryMajorDetails = null;
    target.vpCampusLibraryMajorDetails = null;
    target.tvCampusLibraryMajorDetailsLeftBack = null;

    view7f090a80.setOnClickListener(null);
    view7f090a80 = null;
  }
}
