/*
 * Wires the fragment's fields and handlers to the views of an inflated layout. The constructor
 * fills the date label and pager fields and adds a page-change listener that forwards only
 * onPageSelected. It also sets click listeners on the two date buttons, and both call
 * onViewClicked. unbind undoes each of these steps and refuses a second call.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainActivitysFragment_ViewBinding implements Unbinder {
  private CampusLibraryMainActivitysFragment target;

  /**
   * Kept together with the listener below, so unbind can remove exactly the listener that was
   * added.
   */
  private View view2131300403;

  private ViewPager.OnPageChangeListener view2131300403OnPageChangeListener;

  /**
   * The two button views are kept so unbind can clear their click listeners.
   */
  private View view2131297738;

  private View view2131297737;

  @UiThread
  public CampusLibraryMainActivitysFragment_ViewBinding(
      final CampusLibraryMainActivitysFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message that names the field when the id is missing from the
    // layout, so the layout and the fragment must stay in step.
    target.tvCampusLibraryMainActivityDate = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_activity_date, "field 'tvCampusLibraryMainActivityDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vp_campus_library_main_activity_month, "field 'vpCampusLibraryMainActivityMonth' and method 'onPageSelected'");
    target.vpCampusLibraryMainActivityMonth = Utils.castView(view, R.id.vp_campus_library_main_activity_month, "field 'vpCampusLibraryMainActivityMonth'", ViewPager.class);
    view2131300403 = view;
    // Only page selection is forwarded. The scroll callbacks are left empty.
    view2131300403OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131300403OnPageChangeListener);
    view = Utils.findRequiredView(source, R.id.iv_campus_library_main_activity_date_reduce, "method 'onViewClicked'");
    view2131297738 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_campus_library_main_activity_date_plus, "method 'onViewClicked'");
    view2131297737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CampusLibraryMainActivitysFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at once. The local copy is still used to
    // null the fragment's view fields.
    this.target = null;

    target.tvCampusLibraryMainActivityDate = null;
    target.vpCampusLibraryMainActivityMonth = null;

    ((ViewPager) view2131300403).removeOnPageChangeListener(view2131300403OnPageChangeListener);
    view2131300403OnPageChangeListener = null;
    view2131300403 = null;
    // Listeners are detached before the view references are dropped, so the views stop calling
    // into the fragment.
    view2131297738.setOnClickListener(null);
    view2131297738 = null;
    view2131297737.setOnClickListener(null);
    view2131297737 = null;
  }
}
