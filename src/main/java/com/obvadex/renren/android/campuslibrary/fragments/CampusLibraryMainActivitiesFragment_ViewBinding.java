/*
 * Wires CampusLibraryMainActivitiesFragment to its layout through ButterKnife. The constructor
 * looks up the date label, the month ViewPager and the two step buttons in the source view, stores
 * them on the fragment, and attaches listeners that call the fragment's onPageSelected and
 * onViewClicked. It keeps its own references to the listened views so that unbind can detach every
 * listener and clear the fragment's view fields. Build one per inflated view and call unbind once.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainActivitiesFragment_ViewBinding implements Unbinder {
  private CampusLibraryMainActivitiesFragment target;

  private View view7f090f2b;

  private ViewPager.OnPageChangeListener view7f090f2bOnPageChangeListener;

  private View view7f09039b;

  private View view7f09039a;

  public CampusLibraryMainActivitiesFragment_ViewBinding(
      final CampusLibraryMainActivitiesFragment target, View source) {
    this.target = target;

    View view;
    target.tvCampusLibraryMainActivityDate = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_activity_date, "field 'tvCampusLibraryMainActivityDate'", TextView.class);
    // A required lookup: the message names the field and method that depend on this view, for the
    // error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.vp_campus_library_main_activity_month, "field 'vpCampusLibraryMainActivityMonth' and method 'onPageSelected'");
    target.vpCampusLibraryMainActivityMonth = Utils.castView(view, R.id.vp_campus_library_main_activity_month, "field 'vpCampusLibraryMainActivityMonth'", ViewPager.class);
    view7f090f2b = view;
    // Only page selection is forwarded; the scroll and scroll-state callbacks are left empty.
    view7f090f2bOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
        target.onPageSelected(arg0);
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view7f090f2bOnPageChangeListener);
    view = Utils.findRequiredView(source, R.id.iv_campus_library_main_activity_date_reduce, "method 'onViewClicked'");
    view7f09039b = view;
    // Both buttons route to the same onViewClicked, which tells them apart by view id; the
    // debouncing listener drops a click that follows too closely on another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_campus_library_main_activity_date_plus, "method 'onViewClicked'");
    view7f09039a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibraryMainActivitiesFragment target = this.target;
    // A second unbind fails here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCampusLibraryMainActivityDate = null;
    target.vpCampusLibraryMainActivityMonth = null;

    ((ViewPager) view7f090f2b).removeOnPageChangeListener(view7f090f2bOnPageChangeListener);
    view7f090f2bOnPageChangeListener = null;
    view7f090f2b = null;
    view7f09039b.setOnClickListener(null);
    view7f09039b = null;
    view7f09039a.setOnClickListener(null);
    view7f09039a = null;
  }
}
