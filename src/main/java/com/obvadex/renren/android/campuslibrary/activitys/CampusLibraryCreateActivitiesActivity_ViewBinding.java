/*
 * Connects CampusLibraryCreateActivitiesActivity to its layout: it finds the title and description
 * inputs, the two time labels and the all-day switch, stores them on the activity, and routes
 * label clicks to onViewClicked and switch changes to onCheckedChanged. The views that get
 * listeners are also kept here so unbind can detach them and clear the activity's fields. The
 * activity's view fields hold nothing until this constructor has run, and unbind works only once.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CampusLibraryCreateActivitiesActivity_ViewBinding implements Unbinder {
  private CampusLibraryCreateActivitiesActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View view2131298908;

  private View view2131298909;

  private View view2131298625;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public CampusLibraryCreateActivitiesActivity_ViewBinding(
          CampusLibraryCreateActivitiesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws instead of leaving a
   * field null.
   */
  public CampusLibraryCreateActivitiesActivity_ViewBinding(
          final CampusLibraryCreateActivitiesActivity target, View source) {
    this.target = target;

    View view;
    target.etCampusLibraryCreateActivityTitle = Utils.findRequiredViewAsType(source, R.id.et_campus_library_create_activity_title, "field 'etCampusLibraryCreateActivityTitle'", EditText.class);
    target.etCampusLibraryCreateActivityDesc = Utils.findRequiredViewAsType(source, R.id.et_campus_library_create_activity_desc, "field 'etCampusLibraryCreateActivityDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_campus_library_create_activity_start_time, "field 'tvCampusLibraryCreateActivityStartTime' and method 'onViewClicked'");
    target.tvCampusLibraryCreateActivityStartTime = Utils.castView(view, R.id.tv_campus_library_create_activity_start_time, "field 'tvCampusLibraryCreateActivityStartTime'", TextView.class);
    view2131298908 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // current one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_campus_library_create_activity_stop_time, "field 'tvCampusLibraryCreateActivityStopTime' and method 'onViewClicked'");
    target.tvCampusLibraryCreateActivityStopTime = Utils.castView(view, R.id.tv_campus_library_create_activity_stop_time, "field 'tvCampusLibraryCreateActivityStopTime'", TextView.class);
    view2131298909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.st_campus_library_create_activity_is_all_day, "field 'stCampusLibraryCreateActivityIsAllDay' and method 'onCheckedChanged'");
    target.stCampusLibraryCreateActivityIsAllDay = Utils.castView(view, R.id.st_campus_library_create_activity_is_all_day, "field 'stCampusLibraryCreateActivityIsAllDay'", Switch.class);
    view2131298625 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
  }

  /**
   * A second call throws; otherwise it nulls the activity's view fields and removes all three
   * listeners so the views no longer call back into the activity.
   */
  @Override
  public void unbind() {
    CampusLibraryCreateActivitiesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCampusLibraryCreateActivityTitle = null;
    target.etCampusLibraryCreateActivityDesc = null;
    target.tvCampusLibraryCreateActivityStartTime = null;
    target.tvCampusLibraryCreateActivityStopTime = null;
    target.stCampusLibraryCreateActivityIsAllDay = null;

    view2131298908.setOnClickListener(null);
    view2131298908 = null;
    view2131298909.setOnClickListener(null);
    view2131298909 = null;
    ((CompoundButton) view2131298625).setOnCheckedChangeListener(null);
    view2131298625 = null;
  }
}
