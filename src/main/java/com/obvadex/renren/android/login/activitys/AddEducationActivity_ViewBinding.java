/*
 * Wires AddEducationActivity to its layout. It looks up each bound view by id and casts it into
 * the activity's field. For the eight clickable views it attaches a DebouncingOnClickListener that
 * forwards to onViewClicked, and it keeps those views in its own fields so unbind can detach them.
 * unbind may run only once: it clears the target reference first, then nulls the activity's view
 * fields and removes every listener.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AddEducationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private AddEducationActivity target;

  /**
   * Held only so unbind can remove the click listeners; the back, type-row, name-row and
   * enrollment-row views have no activity field and are reachable only here.
   */
  private View statusStudyView;
  private View statusGraduatedView;
  private View nextView;
  private View endYearView;
  private View backView;
  private View schoolTypeView;
  private View schoolNameView;
  private View enrollmentYearView;

  public AddEducationActivity_ViewBinding(AddEducationActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AddEducationActivity_ViewBinding(final AddEducationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the description string in its
    // message, when the id is missing or the view is not of the requested class.
    target.tvAddEducationSchoolType = Utils.findRequiredViewAsType(source, R.id.tv_add_education_school_type, "field 'tvAddEducationSchoolType'", TextView.class);
    target.tvAddEducationSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_add_education_school_name, "field 'tvAddEducationSchoolName'", TextView.class);
    target.etAddEducationSchoolEnrollmentYear = Utils.findRequiredViewAsType(source, R.id.et_add_education_school_enrollment_year, "field 'etAddEducationSchoolEnrollmentYear'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so one lookup serves both bindings.
    view = Utils.findRequiredView(source, R.id.tv_add_education_status_study, "field 'tvAddEducationStatusStudy' and method 'onViewClicked'");
    target.tvAddEducationStatusStudy = Utils.castView(view, R.id.tv_add_education_status_study, "field 'tvAddEducationStatusStudy'", TextView.class);
    statusStudyView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a rapid double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_education_status_graduated, "field 'tvAddEducationStatusGraduated' and method 'onViewClicked'");
    target.tvAddEducationStatusGraduated = Utils.castView(view, R.id.tv_add_education_status_graduated, "field 'tvAddEducationStatusGraduated'", TextView.class);
    statusGraduatedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_add_education_next, "field 'btAddEducationNext' and method 'onViewClicked'");
    target.btAddEducationNext = Utils.castView(view, R.id.bt_add_education_next, "field 'btAddEducationNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clAddEducation = Utils.findRequiredViewAsType(source, R.id.cl_add_education, "field 'clAddEducation'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.cl_add_education_school_end_year, "field 'clAddEducationSchoolEndYear' and method 'onViewClicked'");
    target.clAddEducationSchoolEndYear = Utils.castView(view, R.id.cl_add_education_school_end_year, "field 'clAddEducationSchoolEndYear'", ConstraintLayout.class);
    endYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etAddEducationSchoolEndYear = Utils.findRequiredViewAsType(source, R.id.et_add_education_school_end_year, "field 'etAddEducationSchoolEndYear'", TextView.class);
    // Click-only views are never assigned to an activity field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_add_education_school_type, "method 'onViewClicked'");
    schoolTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_add_education_school_name, "method 'onViewClicked'");
    schoolNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_add_education_school_enrollment_year, "method 'onViewClicked'");
    enrollmentYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddEducationActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddEducationSchoolType = null;
    target.tvAddEducationSchoolName = null;
    target.etAddEducationSchoolEnrollmentYear = null;
    target.tvAddEducationStatusStudy = null;
    target.tvAddEducationStatusGraduated = null;
    target.btAddEducationNext = null;
    target.clAddEducation = null;
    target.clAddEducationSchoolEndYear = null;
    target.etAddEducationSchoolEndYear = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the activity.
    statusStudyView.setOnClickListener(null);
    statusStudyView = null;
    statusGraduatedView.setOnClickListener(null);
    statusGraduatedView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    endYearView.setOnClickListener(null);
    endYearView = null;
    backView.setOnClickListener(null);
    backView = null;
    schoolTypeView.setOnClickListener(null);
    schoolTypeView = null;
    schoolNameView.setOnClickListener(null);
    schoolNameView = null;
    enrollmentYearView.setOnClickListener(null);
    enrollmentYearView = null;
  }
}
