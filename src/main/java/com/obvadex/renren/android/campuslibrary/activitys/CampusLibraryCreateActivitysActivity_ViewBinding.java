/*
 * Connects the activity's annotated fields and handlers to real views. It looks up the two text
 * inputs, the two time labels and the all-day switch by id from a root view and stores them in the
 * activity's fields. Clicks on either time label go to onViewClicked, and switch changes go to
 * onCheckedChanged. unbind reverses all of this once and must not be called twice.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryCreateActivitysActivity_ViewBinding implements Unbinder {
  private CampusLibraryCreateActivitysActivity target;

  /**
   * The bound views are kept here so that unbind can detach their listeners.
   */
  private View view2131299532;

  private View view2131299533;

  private View view2131299221;

  @UiThread
  public CampusLibraryCreateActivitysActivity_ViewBinding(
      CampusLibraryCreateActivitysActivity target) {
    // With no root view given, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CampusLibraryCreateActivitysActivity_ViewBinding(
      final CampusLibraryCreateActivitysActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is absent from the layout, so a layout change that drops
    // one of these views fails at bind time.
    target.etCampusLibraryCreateActivityTitle = Utils.findRequiredViewAsType(source, R.id.et_campus_library_create_activity_title, "field 'etCampusLibraryCreateActivityTitle'", EditText.class);
    target.etCampusLibraryCreateActivityDesc = Utils.findRequiredViewAsType(source, R.id.et_campus_library_create_activity_desc, "field 'etCampusLibraryCreateActivityDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_create_activity_start_time, "field 'tvCampusLibraryCreateActivityStartTime' and method 'onViewClicked'");
    target.tvCampusLibraryCreateActivityStartTime = Utils.castView(view, R.id.tv_campus_library_create_activity_start_time, "field 'tvCampusLibraryCreateActivityStartTime'", TextView.class);
    view2131299532 = view;
    // The debouncing listener drops rapid repeat clicks, which keeps a double tap from trying to
    // open a picker twice. Both labels share one handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_campus_library_create_activity_stop_time, "field 'tvCampusLibraryCreateActivityStopTime' and method 'onViewClicked'");
    target.tvCampusLibraryCreateActivityStopTime = Utils.castView(view, R.id.tv_campus_library_create_activity_stop_time, "field 'tvCampusLibraryCreateActivityStopTime'", TextView.class);
    view2131299533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.st_campus_library_create_activity_is_all_day, "field 'stCampusLibraryCreateActivityIsAllDay' and method 'onCheckedChanged'");
    target.stCampusLibraryCreateActivityIsAllDay = Utils.castView(view, R.id.st_campus_library_create_activity_is_all_day, "field 'stCampusLibraryCreateActivityIsAllDay'", Switch.class);
    view2131299221 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CampusLibraryCreateActivitysActivity target = this.target;
    // Clearing target makes a second unbind fail here instead of acting on stale references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCampusLibraryCreateActivityTitle = null;
    target.etCampusLibraryCreateActivityDesc = null;
    target.tvCampusLibraryCreateActivityStartTime = null;
    target.tvCampusLibraryCreateActivityStopTime = null;
    target.stCampusLibraryCreateActivityIsAllDay = null;

    // Removing the listeners stops stray callbacks from reaching a released activity.
    view2131299532.setOnClickListener(null);
    view2131299532 = null;
    view2131299533.setOnClickListener(null);
    view2131299533 = null;
    ((CompoundButton) view2131299221).setOnCheckedChangeListener(null);
    view2131299221 = null;
  }
}
