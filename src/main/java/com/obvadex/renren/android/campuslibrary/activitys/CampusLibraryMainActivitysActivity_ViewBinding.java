/*
 * Looks up the activity's views in a root view, stores them in the activity's fields, and wires
 * the month pager and four clickable views. Page selection goes to target.onPageSelected and every
 * click goes to target.onViewClicked. The constructor does all lookups and listener setup in one
 * pass, and unbind reverses it by clearing the activity's fields and detaching every listener it
 * added. Views that received a listener are also kept in this object's own fields, because unbind
 * needs them even where the activity has no field for the view. unbind may run only once per
 * instance.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryMainActivitysActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private CampusLibraryMainActivitysActivity target;

  private View vpCampusLibraryMainActivityListMonthView;

  /**
   * Kept so unbind can remove this exact listener instance from the pager, since a new instance
   * would not match the one that was added.
   */
  private ViewPager.OnPageChangeListener vpCampusLibraryMainActivityListMonthOnPageChangeListener;

  private View tvActionbarCommonLeftView;

  private View tvActionbarCommonRightView;

  /**
   * The reduce and plus date views have no matching field in the activity, so these references are
   * the only way unbind can reach them to detach their listeners.
   */
  private View ivCampusLibraryMainActivityListDateReduceView;

  private View ivCampusLibraryMainActivityListDatePlusView;

  public CampusLibraryMainActivitysActivity_ViewBinding(
      CampusLibraryMainActivitysActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public CampusLibraryMainActivitysActivity_ViewBinding(
      final CampusLibraryMainActivitysActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's Utils throws an IllegalStateException that quotes the description string when
    // the id is missing or the view has the wrong type. A layout change therefore fails here
    // during binding rather than later with a null field.
    target.tvCampusLibraryMainActivityListDate = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_activity_list_date, "field 'tvCampusLibraryMainActivityListDate'", TextView.class);
    // The description names both the field and the handler method, so an error message points at
    // both uses of this view.
    view = Utils.findRequiredView(source, R.id.vp_campus_library_main_activity_list_month, "field 'vpCampusLibraryMainActivityListMonth' and method 'onPageSelected'");
    target.vpCampusLibraryMainActivityListMonth = Utils.castView(view, R.id.vp_campus_library_main_activity_list_month, "field 'vpCampusLibraryMainActivityListMonth'", ViewPager.class);
    vpCampusLibraryMainActivityListMonthView = view;
    // Only onPageSelected forwards to the activity; scroll progress and scroll state changes are
    // ignored.
    vpCampusLibraryMainActivityListMonthOnPageChangeListener = new ViewPager.OnPageChangeListener() {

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
    ((ViewPager) view).addOnPageChangeListener(vpCampusLibraryMainActivityListMonthOnPageChangeListener);
    target.rcvCampusLibraryMainActivityList = Utils.findRequiredViewAsType(source, R.id.rcv_campus_library_main_activity_list, "field 'rcvCampusLibraryMainActivityList'", RecyclerView.class);
    target.tvCampusLibraryMainActivityListTopDate = Utils.findRequiredViewAsType(source, R.id.tv_campus_library_main_activity_list_top_date, "field 'tvCampusLibraryMainActivityListTopDate'", TextView.class);
    target.nsCampusLibraryMainActivity = Utils.findRequiredViewAsType(source, R.id.ns_campus_library_main_activity, "field 'nsCampusLibraryMainActivity'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_actionbar_common_left, "field 'tvActionbarCommonLeft' and method 'onViewClicked'");
    target.tvActionbarCommonLeft = Utils.castView(view, R.id.tv_actionbar_common_left, "field 'tvActionbarCommonLeft'", TextView.class);
    tvActionbarCommonLeftView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until
    // its re-enable callback runs on the main thread, so a very fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The same handler serves all four clickable views, so the activity must branch on the
        // clicked view v to tell them apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_actionbar_common_right, "field 'tvActionbarCommonRight' and method 'onViewClicked'");
    target.tvActionbarCommonRight = Utils.castView(view, R.id.tv_actionbar_common_right, "field 'tvActionbarCommonRight'", TextView.class);
    tvActionbarCommonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llCampusLibraryMainActivity = Utils.findRequiredViewAsType(source, R.id.ll_campus_library_main_activity, "field 'llCampusLibraryMainActivity'", LinearLayout.class);
    target.llActionbarCommonLayout = Utils.findRequiredViewAsType(source, R.id.ll_actionbar_common_layout, "field 'llActionbarCommonLayout'", RelativeLayout.class);
    target.clCampusLibraryMainActivityListTopDate = Utils.findRequiredViewAsType(source, R.id.cl_campus_library_main_activity_list_top_date, "field 'clCampusLibraryMainActivityListTopDate'", ConstraintLayout.class);
    // Bound only for its click, so no activity field is assigned and no cast is done.
    view = Utils.findRequiredView(source, R.id.iv_campus_library_main_activity_list_date_reduce, "method 'onViewClicked'");
    ivCampusLibraryMainActivityListDateReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_campus_library_main_activity_list_date_plus, "method 'onViewClicked'");
    ivCampusLibraryMainActivityListDatePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CampusLibraryMainActivitysActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references so the activity no longer holds the views after
    // unbinding.
    target.tvCampusLibraryMainActivityListDate = null;
    target.vpCampusLibraryMainActivityListMonth = null;
    target.rcvCampusLibraryMainActivityList = null;
    target.tvCampusLibraryMainActivityListTopDate = null;
    target.nsCampusLibraryMainActivity = null;
    target.tvActionbarCommonLeft = null;
    target.tvActionbarCommonRight = null;
    target.llCampusLibraryMainActivity = null;
    target.llActionbarCommonLayout = null;
    target.clCampusLibraryMainActivityListTopDate = null;

    ((ViewPager) vpCampusLibraryMainActivityListMonthView).removeOnPageChangeListener(vpCampusLibraryMainActivityListMonthOnPageChangeListener);
    // The listener is removed through the pager reference first, so the pager field is cleared
    // only after the listener field.
    vpCampusLibraryMainActivityListMonthOnPageChangeListener = null;
    vpCampusLibraryMainActivityListMonthView = null;

    // Passing null drops the click listener, which holds the activity through the captured target.
    tvActionbarCommonLeftView.setOnClickListener(null);
    tvActionbarCommonLeftView = null;
    tvActionbarCommonRightView.setOnClickListener(null);
    tvActionbarCommonRightView = null;
    ivCampusLibraryMainActivityListDateReduceView.setOnClickListener(null);
    ivCampusLibraryMainActivityListDateReduceView = null;
    ivCampusLibraryMainActivityListDatePlusView.setOnClickListener(null);
    ivCampusLibraryMainActivityListDatePlusView = null;
  }
}
