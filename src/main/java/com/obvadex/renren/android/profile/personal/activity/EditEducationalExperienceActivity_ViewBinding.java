/*
 * Connects the activity's annotated view fields to the views in its layout and wires up its click
 * handler. The constructor looks up each required id under a root view, fails on a missing view or
 * a wrong type, and assigns the field. The five views tied to onClick also get a listener that
 * forwards clicks there, and they are kept so unbind can detach them. unbind clears every field
 * and listener and drops the target; a second call throws.
 */
package com.obvadex.renren.android.profile.personal.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EditEducationalExperienceActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private EditEducationalExperienceActivity target;

  /**
   * Clickable views are kept only so unbind can clear their listeners. view7f090e76 holds the
   * university add row, view7f090e4a the high school one, view7f090e4b the junior one,
   * view7f090e55 the primary one and view7f090b84 the back arrow.
   */
  private View view7f090e76;

  private View view7f090e4a;

  private View view7f090e4b;

  private View view7f090e55;

  private View view7f090b84;

  @UiThread
  public EditEducationalExperienceActivity_ViewBinding(EditEducationalExperienceActivity target) {
    // Binds against the window's decor view, so ids are searched across the activity's whole view
    // tree. The content must already be inflated, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditEducationalExperienceActivity_ViewBinding(final EditEducationalExperienceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is not under source. castView
    // then checks the class, so a layout that changes this view's type fails here rather than on
    // first use.
    view = Utils.findRequiredView(source, R.id.ll_university_school_add_data_layout, "field 'llUniversitySchoolAddDataLayout' and method 'onClick'");
    target.llUniversitySchoolAddDataLayout = Utils.castView(view, R.id.ll_university_school_add_data_layout, "field 'llUniversitySchoolAddDataLayout'", LinearLayout.class);
    view7f090e76 = view;
    // DebouncingOnClickListener drops a click that follows too closely after another, then calls
    // doClick. doClick passes the view to the activity's onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and type-checked in one step.
    target.ivUniversitySchool = Utils.findRequiredViewAsType(source, R.id.iv_university_school, "field 'ivUniversitySchool'", ImageView.class);
    target.tvUniversitySchoolName = Utils.findRequiredViewAsType(source, R.id.tv_university_school_name, "field 'tvUniversitySchoolName'", TextView.class);
    target.tvUniversitySchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_university_school_date, "field 'tvUniversitySchoolDate'", TextView.class);
    target.rlUniversitySchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_university_school_layout, "field 'rlUniversitySchoolLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_high_school_add_data_layout, "field 'llHighSchoolAddDataLayout' and method 'onClick'");
    target.llHighSchoolAddDataLayout = Utils.castView(view, R.id.ll_high_school_add_data_layout, "field 'llHighSchoolAddDataLayout'", LinearLayout.class);
    view7f090e4a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHighSchool = Utils.findRequiredViewAsType(source, R.id.iv_high_school, "field 'ivHighSchool'", ImageView.class);
    target.tvHighSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_high_school_name, "field 'tvHighSchoolName'", TextView.class);
    target.tvHighSchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_high_school_date, "field 'tvHighSchoolDate'", TextView.class);
    target.rlHighSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_high_school_layout, "field 'rlHighSchoolLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_junior_school_layout, "field 'llJuniorSchoolLayout' and method 'onClick'");
    target.llJuniorSchoolLayout = Utils.castView(view, R.id.ll_junior_school_layout, "field 'llJuniorSchoolLayout'", LinearLayout.class);
    view7f090e4b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivJuniorSchool = Utils.findRequiredViewAsType(source, R.id.iv_junior_school, "field 'ivJuniorSchool'", ImageView.class);
    target.tvJuniorSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_junior_school_name, "field 'tvJuniorSchoolName'", TextView.class);
    target.tvJuniorSchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_junior_school_date, "field 'tvJuniorSchoolDate'", TextView.class);
    target.rlJuniorSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_junior_school_layout, "field 'rlJuniorSchoolLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_primary_school_add_data_layout, "field 'llPrimarySchoolAddDataLayout' and method 'onClick'");
    target.llPrimarySchoolAddDataLayout = Utils.castView(view, R.id.ll_primary_school_add_data_layout, "field 'llPrimarySchoolAddDataLayout'", LinearLayout.class);
    view7f090e55 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPrimarySchool = Utils.findRequiredViewAsType(source, R.id.iv_primary_school, "field 'ivPrimarySchool'", ImageView.class);
    target.tvPrimarySchoolName = Utils.findRequiredViewAsType(source, R.id.tv_primary_school_name, "field 'tvPrimarySchoolName'", TextView.class);
    target.tvPrimarySchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_primary_school_date, "field 'tvPrimarySchoolDate'", TextView.class);
    target.rlPrimarySchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_primary_school_layout, "field 'rlPrimarySchoolLayout'", RelativeLayout.class);
    // The back arrow goes to the same onClick as the add rows; its id selects finish there.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b84 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    target.rcvUniversitySchool = Utils.findRequiredViewAsType(source, R.id.rcv_university_school, "field 'rcvUniversitySchool'", RecyclerView.class);
    target.rcvHighSchool = Utils.findRequiredViewAsType(source, R.id.rcv_high_school, "field 'rcvHighSchool'", RecyclerView.class);
    target.rcvJuniorSchool = Utils.findRequiredViewAsType(source, R.id.rcv_junior_school, "field 'rcvJuniorSchool'", RecyclerView.class);
    target.rcvPrimarySchool = Utils.findRequiredViewAsType(source, R.id.rcv_primary_school, "field 'rcvPrimarySchool'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditEducationalExperienceActivity target = this.target;
    // Guards against a second unbind: target is set to null right after this, so a repeated call
    // sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views; code that reads them
    // after unbind gets null.
    target.llUniversitySchoolAddDataLayout = null;
    target.ivUniversitySchool = null;
    target.tvUniversitySchoolName = null;
    target.tvUniversitySchoolDate = null;
    target.rlUniversitySchoolLayout = null;
    target.llHighSchoolAddDataLayout = null;
    target.ivHighSchool = null;
    target.tvHighSchoolName = null;
    target.tvHighSchoolDate = null;
    target.rlHighSchoolLayout = null;
    target.llJuniorSchoolLayout = null;
    target.ivJuniorSchool = null;
    target.tvJuniorSchoolName = null;
    target.tvJuniorSchoolDate = null;
    target.rlJuniorSchoolLayout = null;
    target.llPrimarySchoolAddDataLayout = null;
    target.ivPrimarySchool = null;
    target.tvPrimarySchoolName = null;
    target.tvPrimarySchoolDate = null;
    target.rlPrimarySchoolLayout = null;
    target.ivBack = null;
    target.tvEditTitle = null;
    target.rcvUniversitySchool = null;
    target.rcvHighSchool = null;
    target.rcvJuniorSchool = null;
    target.rcvPrimarySchool = null;

    // Each kept view has its listener removed before its reference is dropped, so the view no
    // longer reaches the target through that listener.
    view7f090e76.setOnClickListener(null);
    view7f090e76 = null;
    view7f090e4a.setOnClickListener(null);
    view7f090e4a = null;
    view7f090e4b.setOnClickListener(null);
    view7f090e4b = null;
    view7f090e55.setOnClickListener(null);
    view7f090e55 = null;
    view7f090b84.setOnClickListener(null);
    view7f090b84 = null;
  }
}
