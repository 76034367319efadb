/*
 * Connects the views of a given layout hierarchy to fields of a PersonalUserInfoFragment and sends
 * clicks on seven of those views to the fragment's onClick method. The constructor looks up every
 * view by resource id and assigns it to the fragment. For each clickable view, it also stores the
 * view in one of this class's own fields and attaches a debounced click listener. unbind() later
 * reverses this by clearing the fragment's fields, removing the seven listeners and dropping the
 * stored views. The constructor must run first, and unbind() may run only once, because the target
 * field doubles as the "still bound" flag.
 */
package com.obvadex.renren.android.profile.personal.fragment;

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

/**
 * Implements Unbinder so its owner can release every view reference through one unbind() call once
 * the fragment's views are no longer needed.
 */
public class PersonalUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which sets it to null and then refuses to run
   * again.
   */
  private PersonalUserInfoFragment target;

  /**
   * Holds the clickable view found for ll_university_school_add_data_layout, kept only so unbind()
   * can remove its listener; the six view fields below play the same role for the other clickable
   * ids.
   */
  private View view2131299958;

  private View view2131299914;

  private View view2131299915;

  private View view2131299925;

  private View view2131299217;

  private View view2131299215;

  private View view2131299216;

  /**
   * Must run on the UI thread. Each required lookup fails with an exception that quotes the field
   * description string if the id is absent from source or the view is not of the requested class,
   * so a layout edit that drops or retypes one of these ids breaks binding immediately.
   */
  @UiThread
  public PersonalUserInfoFragment_ViewBinding(final PersonalUserInfoFragment target,
      View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a field assignment and a click
    // listener; after each such block it points to the latest one.
    View view;
    target.llWorkExperienceNoteDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_work_experience_note_data_layout, "field 'llWorkExperienceNoteDataLayout'", LinearLayout.class);
    target.rcvRenrenwangWorkExperience = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_work_experience, "field 'rcvRenrenwangWorkExperience'", RecyclerView.class);
    // This lookup is split into a find step and a separate cast step because the uncast View is
    // needed both for the stored field and for attaching the listener; the description also names
    // onClick so a lookup failure says which binding needed it.
    view = Utils.findRequiredView(source, R.id.ll_university_school_add_data_layout, "field 'llUniversitySchoolAddDataLayout' and method 'onClick'");
    target.llUniversitySchoolAddDataLayout = Utils.castView(view, R.id.ll_university_school_add_data_layout, "field 'llUniversitySchoolAddDataLayout'", LinearLayout.class);
    view2131299958 = view;
    // With ButterKnife's DebouncingOnClickListener, a click is ignored while an earlier click from
    // any such listener is still waiting for its posted re-enable, so rapid double taps reach
    // doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same fragment method with the clicked view p0, so the
        // fragment must tell the sources apart, for example by p0's id.
        target.onClick(p0);
      }
    });
    target.ivUniversitySchool = Utils.findRequiredViewAsType(source, R.id.iv_university_school, "field 'ivUniversitySchool'", ImageView.class);
    target.tvUniversitySchoolName = Utils.findRequiredViewAsType(source, R.id.tv_university_school_name, "field 'tvUniversitySchoolName'", TextView.class);
    target.rlUniversitySchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_university_school_layout, "field 'rlUniversitySchoolLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_high_school_add_data_layout, "field 'llHighSchoolAddDataLayout' and method 'onClick'");
    target.llHighSchoolAddDataLayout = Utils.castView(view, R.id.ll_high_school_add_data_layout, "field 'llHighSchoolAddDataLayout'", LinearLayout.class);
    view2131299914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHighSchool = Utils.findRequiredViewAsType(source, R.id.iv_high_school, "field 'ivHighSchool'", ImageView.class);
    target.tvHighSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_high_school_name, "field 'tvHighSchoolName'", TextView.class);
    target.rlHighSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_high_school_layout, "field 'rlHighSchoolLayout'", RelativeLayout.class);
    // Same find, cast, store and listen sequence as the university block, here for
    // ll_junior_school_layout.
    view = Utils.findRequiredView(source, R.id.ll_junior_school_layout, "field 'llJuniorSchoolLayout' and method 'onClick'");
    target.llJuniorSchoolLayout = Utils.castView(view, R.id.ll_junior_school_layout, "field 'llJuniorSchoolLayout'", LinearLayout.class);
    view2131299915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivJuniorSchool = Utils.findRequiredViewAsType(source, R.id.iv_junior_school, "field 'ivJuniorSchool'", ImageView.class);
    target.tvJuniorSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_junior_school_name, "field 'tvJuniorSchoolName'", TextView.class);
    target.rlJuniorSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_junior_school_layout, "field 'rlJuniorSchoolLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_primary_school_add_data_layout, "field 'llPrimarySchoolAddDataLayout' and method 'onClick'");
    target.llPrimarySchoolAddDataLayout = Utils.castView(view, R.id.ll_primary_school_add_data_layout, "field 'llPrimarySchoolAddDataLayout'", LinearLayout.class);
    view2131299925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPrimarySchool = Utils.findRequiredViewAsType(source, R.id.iv_primary_school, "field 'ivPrimarySchool'", ImageView.class);
    target.tvPrimarySchoolName = Utils.findRequiredViewAsType(source, R.id.tv_primary_school_name, "field 'tvPrimarySchoolName'", TextView.class);
    target.rlPrimarySchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_primary_school_layout, "field 'rlPrimarySchoolLayout'", RelativeLayout.class);
    // These lookups are independent of each other and of the clickable blocks, so their order only
    // matters for which missing id is reported first.
    target.tvUniversitySchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_university_school_date, "field 'tvUniversitySchoolDate'", TextView.class);
    target.tvHighSchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_high_school_date, "field 'tvHighSchoolDate'", TextView.class);
    target.tvJuniorSchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_junior_school_date, "field 'tvJuniorSchoolDate'", TextView.class);
    target.tvPrimarySchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_primary_school_date, "field 'tvPrimarySchoolDate'", TextView.class);
    target.tvHometown = Utils.findRequiredViewAsType(source, R.id.tv_hometown, "field 'tvHometown'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.rcvUniversitySchool = Utils.findRequiredViewAsType(source, R.id.rcv_university_school, "field 'rcvUniversitySchool'", RecyclerView.class);
    target.rcvHighSchool = Utils.findRequiredViewAsType(source, R.id.rcv_high_school, "field 'rcvHighSchool'", RecyclerView.class);
    target.rcvJuniorSchool = Utils.findRequiredViewAsType(source, R.id.rcv_junior_school, "field 'rcvJuniorSchool'", RecyclerView.class);
    target.rcvPrimarySchool = Utils.findRequiredViewAsType(source, R.id.rcv_primary_school, "field 'rcvPrimarySchool'", RecyclerView.class);
    // The three edit icons follow the same pattern; each stored view gets its own listener, but
    // all of them end in target.onClick.
    view = Utils.findRequiredView(source, R.id.iv_edit_work_experience, "field 'ivEditWorkExperience' and method 'onClick'");
    target.ivEditWorkExperience = Utils.castView(view, R.id.iv_edit_work_experience, "field 'ivEditWorkExperience'", ImageView.class);
    view2131299217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id and field name are used exactly as declared in R and the fragment; renaming either
    // side requires changing this lookup too.
    view = Utils.findRequiredView(source, R.id.iv_edit_edecational_experience, "field 'ivEditEdecationalExperience' and method 'onClick'");
    target.ivEditEdecationalExperience = Utils.castView(view, R.id.iv_edit_edecational_experience, "field 'ivEditEdecationalExperience'", ImageView.class);
    view2131299215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last clickable binding; after it, view still points at ivEditUserInfo, but it is not used
    // again.
    view = Utils.findRequiredView(source, R.id.iv_edit_user_info, "field 'ivEditUserInfo' and method 'onClick'");
    target.ivEditUserInfo = Utils.castView(view, R.id.iv_edit_user_info, "field 'ivEditUserInfo'", ImageView.class);
    view2131299216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUniversitySchool = Utils.findRequiredViewAsType(source, R.id.tv_university_school, "field 'tvUniversitySchool'", TextView.class);
    target.tvHighSchool = Utils.findRequiredViewAsType(source, R.id.tv_high_school, "field 'tvHighSchool'", TextView.class);
    target.tvJuniorSchool = Utils.findRequiredViewAsType(source, R.id.tv_junior_school, "field 'tvJuniorSchool'", TextView.class);
    target.tvPrimarySchool = Utils.findRequiredViewAsType(source, R.id.tv_primary_school, "field 'tvPrimarySchool'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local so the field can be cleared first, marking the binding as
    // released, while the fragment's fields are still reachable through the local.
    PersonalUserInfoFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the fragment outlive its view hierarchy without keeping it
    // in memory; fragment code that touches these fields after unbind() sees null.
    target.llWorkExperienceNoteDataLayout = null;
    target.rcvRenrenwangWorkExperience = null;
    target.llUniversitySchoolAddDataLayout = null;
    target.ivUniversitySchool = null;
    target.tvUniversitySchoolName = null;
    target.rlUniversitySchoolLayout = null;
    target.llHighSchoolAddDataLayout = null;
    target.ivHighSchool = null;
    target.tvHighSchoolName = null;
    target.rlHighSchoolLayout = null;
    target.llJuniorSchoolLayout = null;
    target.ivJuniorSchool = null;
    target.tvJuniorSchoolName = null;
    target.rlJuniorSchoolLayout = null;
    target.llPrimarySchoolAddDataLayout = null;
    target.ivPrimarySchool = null;
    target.tvPrimarySchoolName = null;
    target.rlPrimarySchoolLayout = null;
    target.tvUniversitySchoolDate = null;
    target.tvHighSchoolDate = null;
    target.tvJuniorSchoolDate = null;
    target.tvPrimarySchoolDate = null;
    target.tvHometown = null;
    target.tvLocation = null;
    target.tvBirthday = null;
    target.rcvUniversitySchool = null;
    target.rcvHighSchool = null;
    target.rcvJuniorSchool = null;
    target.rcvPrimarySchool = null;
    target.ivEditWorkExperience = null;
    target.ivEditEdecationalExperience = null;
    target.ivEditUserInfo = null;
    target.tvUniversitySchool = null;
    target.tvHighSchool = null;
    target.tvJuniorSchool = null;
    target.tvPrimarySchool = null;

    // These seven fields are always non-null here because the constructor sets all of them before
    // unbind() can be reached. Removing each listener drops the anonymous listener that captures
    // the target, and nulling the field releases this binding's own reference to the view.
    view2131299958.setOnClickListener(null);
    view2131299958 = null;
    view2131299914.setOnClickListener(null);
    view2131299914 = null;
    view2131299915.setOnClickListener(null);
    view2131299915 = null;
    view2131299925.setOnClickListener(null);
    view2131299925 = null;
    view2131299217.setOnClickListener(null);
    view2131299217 = null;
    view2131299215.setOnClickListener(null);
    view2131299215 = null;
    view2131299216.setOnClickListener(null);
    view2131299216 = null;
  }
}
