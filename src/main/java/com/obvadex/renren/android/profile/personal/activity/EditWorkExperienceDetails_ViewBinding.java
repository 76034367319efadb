/*
 * Binds the work-experience editing screen's views into fields of the target activity and sends
 * clicks on seven views to the target's single onClick method. The constructor looks each view up
 * by id in the source view; Utils fails at once if a required view is missing or has the wrong
 * type. It also keeps every clicked view in a field of its own so that unbind can detach the
 * listeners later. unbind clears the target's fields and those listeners, and works only once: a
 * second call throws IllegalStateException.
 */
package com.obvadex.renren.android.profile.personal.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EditWorkExperienceDetails_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null means the bindings have already been cleared, which is what the
   * check in unbind tests.
   */
  private EditWorkExperienceDetails target;

  /**
   * Click views are kept here, apart from the target's fields, because the back and save views
   * have no target field and their listeners must still be removed in unbind.
   */
  private View etTheCompanyClickView;

  private View etPostNameClickView;

  private View ivStopTimeClickView;

  private View ivStartTimeClickView;

  private View tvDelExperienceClickView;

  private View ivBackClickView;

  private View tvSaveDataClickView;

  @UiThread
  public EditWorkExperienceDetails_ViewBinding(EditWorkExperienceDetails target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditWorkExperienceDetails_ViewBinding(final EditWorkExperienceDetails target,
      View source) {
    this.target = target;

    View view;
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    target.tvEditExperienceName = Utils.findRequiredViewAsType(source, R.id.tv_edit_experience_name, "field 'tvEditExperienceName'", TextView.class);
    // One lookup serves both the typed field and the click listener; the description string names
    // both, so an error message shows which binding failed.
    view = Utils.findRequiredView(source, R.id.et_the_company, "field 'etTheCompany' and method 'onClick'");
    target.etTheCompany = Utils.castView(view, R.id.et_the_company, "field 'etTheCompany'", TextView.class);
    etTheCompanyClickView = view;
    // DebouncingOnClickListener lets only one of several rapid taps through to doClick, so a
    // double tap gives the target one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view, and the target tells the seven sources apart
        // by the view's id.
        target.onClick(p0);
      }
    });
    target.tvPostName = Utils.findRequiredViewAsType(source, R.id.tv_post_name, "field 'tvPostName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_post_name, "field 'etPostName' and method 'onClick'");
    target.etPostName = Utils.castView(view, R.id.et_post_name, "field 'etPostName'", TextView.class);
    etPostNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWorkingName = Utils.findRequiredViewAsType(source, R.id.tv_working_name, "field 'tvWorkingName'", TextView.class);
    target.workingStartTime = Utils.findRequiredViewAsType(source, R.id.working_start_time, "field 'workingStartTime'", TextView.class);
    target.tvWorkingStartTime = Utils.findRequiredViewAsType(source, R.id.tv_working_start_time, "field 'tvWorkingStartTime'", TextView.class);
    target.ckEditCurrentWorkName = Utils.findRequiredViewAsType(source, R.id.ck_edit_current_work_name, "field 'ckEditCurrentWorkName'", CheckBox.class);
    target.workingStopTime = Utils.findRequiredViewAsType(source, R.id.working_stop_time, "field 'workingStopTime'", TextView.class);
    target.tvWorkingStopTime = Utils.findRequiredViewAsType(source, R.id.tv_working_stop_time, "field 'tvWorkingStopTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_stop_time, "field 'ivStopTime' and method 'onClick'");
    target.ivStopTime = Utils.castView(view, R.id.iv_stop_time, "field 'ivStopTime'", ImageView.class);
    ivStopTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start_time, "field 'ivStartTime' and method 'onClick'");
    target.ivStartTime = Utils.castView(view, R.id.iv_start_time, "field 'ivStartTime'", ImageView.class);
    ivStartTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_experience, "field 'tvDelExperience' and method 'onClick'");
    target.tvDelExperience = Utils.castView(view, R.id.tv_del_experience, "field 'tvDelExperience'", TextView.class);
    tvDelExperienceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back and save views are bound only for clicks; there is no target field to fill for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_back_view, "method 'onClick'");
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_data, "method 'onClick'");
    tvSaveDataClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWorkExperienceDetails target = this.target;
    // Reading target into a local and then nulling the field makes a repeated unbind fail here
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEditTitle = null;
    target.tvEditExperienceName = null;
    target.etTheCompany = null;
    target.tvPostName = null;
    target.etPostName = null;
    target.tvWorkingName = null;
    target.workingStartTime = null;
    target.tvWorkingStartTime = null;
    target.ckEditCurrentWorkName = null;
    target.workingStopTime = null;
    target.tvWorkingStopTime = null;
    target.ivStopTime = null;
    target.ivStartTime = null;
    target.tvDelExperience = null;

    // Each anonymous listener captures target, so it is removed to stop the views from keeping the
    // activity reachable after unbind.
    etTheCompanyClickView.setOnClickListener(null);
    etTheCompanyClickView = null;
    etPostNameClickView.setOnClickListener(null);
    etPostNameClickView = null;
    ivStopTimeClickView.setOnClickListener(null);
    ivStopTimeClickView = null;
    ivStartTimeClickView.setOnClickListener(null);
    ivStartTimeClickView = null;
    tvDelExperienceClickView.setOnClickListener(null);
    tvDelExperienceClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    tvSaveDataClickView.setOnClickListener(null);
    tvSaveDataClickView = null;
  }
}
