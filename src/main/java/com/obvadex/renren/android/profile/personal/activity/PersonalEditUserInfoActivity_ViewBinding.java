/*
 * Connects an edit-profile layout to PersonalEditUserInfoActivity and sends clicks on eleven views
 * to the activity's onViewClicked method. The constructor finds each required view by resource id
 * under a source view, checks it against the field's type, and stores it on the activity. Views
 * that get a click handler are also kept in this object's own fields. unbind is the matching
 * teardown. It must follow construction and runs once: it nulls every view field it set on the
 * activity and detaches every handler it installed. A second call throws.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

/**
 * Implements Unbinder so the activity can release everything it bound through one call to unbind.
 */
public class PersonalEditUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It becomes null once unbind runs, and unbind uses
   * that null to detect a repeated call.
   */
  private PersonalEditUserInfoActivity target;

  /**
   * Each of these fields holds a view that got a click listener, so unbind can remove that
   * listener later. Several of these views, such as the user-name or head layouts, have no
   * matching field on the activity, so this is their only reference.
   */
  private View lyBackView;
  private View tvAddEducationView;
  private View tvAddJobsView;
  private View llActualNameLayoutView;
  private View rlUserNameLayoutView;
  private View llIntroductionLayoutView;
  private View llGenderLayoutView;
  private View llBirthdayLayoutView;
  private View llAddressLayoutView;
  private View llAddginetownLayoutView;
  private View rlHeadLayoutView;

  /**
   * Searches the whole window by starting at the decor view. The activity's content must already
   * be set, or the first required lookup below fails.
   */
  public PersonalEditUserInfoActivity_ViewBinding(PersonalEditUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners can capture it. The listeners call this captured
   * reference, not the field that unbind clears.
   */
  public PersonalEditUserInfoActivity_ViewBinding(final PersonalEditUserInfoActivity target,
      View source) {
    this.target = target;

    // One local is reused for every view that needs both a field and a listener, because the
    // lookup result is used three times: cast, stored and given a listener.
    View view;
    // The description names both the field and the method. A missing id then produces an error
    // message that says what was being bound.
    view = Utils.findRequiredView(source, R.id.lyBack, "field 'lyBack' and method 'onViewClicked'");
    // castView fails if the view found under lyBack is not a LinearLayout, instead of letting a
    // wrong type reach the activity field.
    target.lyBack = Utils.castView(view, R.id.lyBack, "field 'lyBack'", LinearLayout.class);
    lyBackView = view;
    // A debouncing listener is used so that rapid repeated taps do not each reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards the tapped view to the same onViewClicked.
        // The activity must therefore tell the eleven sources apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does lookup and cast in one step for views that get no listener.
    // Resource ids do not always match field names; here iv_personal_heads fills ivPersonalHead.
    target.ivPersonalHead = Utils.findRequiredViewAsType(source, R.id.iv_personal_heads, "field 'ivPersonalHead'", RoundedImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.tvUserIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_user_Introduction, "field 'tvUserIntroduction'", TextView.class);
    target.tvUserActualName = Utils.findRequiredViewAsType(source, R.id.tv_user_actual_name, "field 'tvUserActualName'", TextView.class);
    target.tvUserGender = Utils.findRequiredViewAsType(source, R.id.tv_user_gender, "field 'tvUserGender'", TextView.class);
    target.tvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_user_birthday, "field 'tvUserBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_education, "field 'tvAddEducation' and method 'onViewClicked'");
    target.tvAddEducation = Utils.castView(view, R.id.tv_add_education, "field 'tvAddEducation'", TextView.class);
    tvAddEducationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_jobs, "field 'tvAddJobs' and method 'onViewClicked'");
    target.tvAddJobs = Utils.castView(view, R.id.tv_add_jobs, "field 'tvAddJobs'", TextView.class);
    tvAddJobsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The address and hometown text views are bound without handlers. Taps on those rows arrive
    // through the ll_address_layout and ll_addginetown_layout containers registered near the end.
    target.tvAddAddress = Utils.findRequiredViewAsType(source, R.id.tv_add_address, "field 'tvAddAddress'", TextView.class);
    target.tvAddHometown = Utils.findRequiredViewAsType(source, R.id.tv_add_hometown, "field 'tvAddHometown'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    // The education section has five school levels: university, high, junior, primary and college.
    // For each level a container, a title text and a list are bound; for primary, the container
    // comes from an add-data layout id.
    target.llUniversitySchoolLayout = Utils.findRequiredViewAsType(source, R.id.ll_university_school_layout, "field 'llUniversitySchoolLayout'", LinearLayout.class);
    target.llHighSchoolLayout = Utils.findRequiredViewAsType(source, R.id.ll_high_school_layout, "field 'llHighSchoolLayout'", LinearLayout.class);
    target.llJuniorSchoolLayout = Utils.findRequiredViewAsType(source, R.id.ll_junior_school_layout, "field 'llJuniorSchoolLayout'", LinearLayout.class);
    target.llPrimarySchoolAddDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_primary_school_add_data_layout, "field 'llPrimarySchoolAddDataLayout'", LinearLayout.class);
    target.llCollegeSchoolLayout = Utils.findRequiredViewAsType(source, R.id.ll_college_school_layout, "field 'llCollegeSchoolLayout'", LinearLayout.class);
    target.tvUniversitySchool = Utils.findRequiredViewAsType(source, R.id.tv_university_school, "field 'tvUniversitySchool'", TextView.class);
    target.tvHighSchool = Utils.findRequiredViewAsType(source, R.id.tv_high_school, "field 'tvHighSchool'", TextView.class);
    target.tvJuniorSchool = Utils.findRequiredViewAsType(source, R.id.tv_junior_school, "field 'tvJuniorSchool'", TextView.class);
    target.tvPrimarySchool = Utils.findRequiredViewAsType(source, R.id.tv_primary_school, "field 'tvPrimarySchool'", TextView.class);
    target.tvCollegeSchool = Utils.findRequiredViewAsType(source, R.id.tv_college_school, "field 'tvCollegeSchool'", TextView.class);
    target.rcvUniversitySchool = Utils.findRequiredViewAsType(source, R.id.rcv_university_school, "field 'rcvUniversitySchool'", RecyclerView.class);
    target.rcvHighSchool = Utils.findRequiredViewAsType(source, R.id.rcv_high_school, "field 'rcvHighSchool'", RecyclerView.class);
    target.rcvJuniorSchool = Utils.findRequiredViewAsType(source, R.id.rcv_junior_school, "field 'rcvJuniorSchool'", RecyclerView.class);
    target.rcvPrimarySchool = Utils.findRequiredViewAsType(source, R.id.rcv_primary_school, "field 'rcvPrimarySchool'", RecyclerView.class);
    target.rcvCollegeSchool = Utils.findRequiredViewAsType(source, R.id.rcv_college_school, "field 'rcvCollegeSchool'", RecyclerView.class);
    // The work-experience list is the only list bound outside the school levels.
    target.rcvRenrenwangWorkExperience = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_work_experience, "field 'rcvRenrenwangWorkExperience'", RecyclerView.class);
    // Each school level then gets an add-data container, an icon, name and date texts, and a row
    // layout. The fields do not follow one naming pattern across levels.
    target.llUniversitySchoolAddDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_university_school_add_data_layout, "field 'llUniversitySchoolAddDataLayout'", LinearLayout.class);
    target.ivUniversitySchool = Utils.findRequiredViewAsType(source, R.id.iv_university_school, "field 'ivUniversitySchool'", ImageView.class);
    target.tvUniversitySchoolName = Utils.findRequiredViewAsType(source, R.id.tv_university_school_name, "field 'tvUniversitySchoolName'", TextView.class);
    target.tvUniversitySchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_university_school_date, "field 'tvUniversitySchoolDate'", TextView.class);
    target.rlUniversitySchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_university_school_layout, "field 'rlUniversitySchoolLayout'", RelativeLayout.class);
    target.llHighSchoolAddDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_high_school_add_data_layout, "field 'llHighSchoolAddDataLayout'", LinearLayout.class);
    target.ivHighSchool = Utils.findRequiredViewAsType(source, R.id.iv_high_school, "field 'ivHighSchool'", ImageView.class);
    target.tvHighSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_high_school_name, "field 'tvHighSchoolName'", TextView.class);
    target.tvHighSchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_high_school_date, "field 'tvHighSchoolDate'", TextView.class);
    target.rlHighSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_high_school_layout, "field 'rlHighSchoolLayout'", RelativeLayout.class);
    target.llCollegeSchoolAddDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_college_school_add_data_layout, "field 'llCollegeSchoolAddDataLayout'", LinearLayout.class);
    target.ivCollegeSchool = Utils.findRequiredViewAsType(source, R.id.iv_college_school, "field 'ivCollegeSchool'", ImageView.class);
    target.tvCollegeSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_college_school_name, "field 'tvCollegeSchoolName'", TextView.class);
    target.tvCollegeSchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_college_school_date, "field 'tvCollegeSchoolDate'", TextView.class);
    target.rlCollegeSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_college_school_layout, "field 'rlCollegeSchoolLayout'", RelativeLayout.class);
    // Differs from llJuniorSchoolLayout only by the trailing s, and uses a separate resource id,
    // so the two fields hold different views.
    target.llJuniorSchoolLayouts = Utils.findRequiredViewAsType(source, R.id.ll_junior_school_layouts, "field 'llJuniorSchoolLayouts'", LinearLayout.class);
    target.ivJuniorSchool = Utils.findRequiredViewAsType(source, R.id.iv_junior_school, "field 'ivJuniorSchool'", ImageView.class);
    target.tvJuniorSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_junior_school_name, "field 'tvJuniorSchoolName'", TextView.class);
    target.tvJuniorSchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_junior_school_date, "field 'tvJuniorSchoolDate'", TextView.class);
    target.rlJuniorSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_junior_school_layout, "field 'rlJuniorSchoolLayout'", RelativeLayout.class);
    // Likewise distinct from llPrimarySchoolAddDataLayout, which was bound from the id without the
    // trailing s.
    target.llPrimarySchoolAddDataLayouts = Utils.findRequiredViewAsType(source, R.id.ll_primary_school_add_data_layouts, "field 'llPrimarySchoolAddDataLayouts'", LinearLayout.class);
    target.ivPrimarySchool = Utils.findRequiredViewAsType(source, R.id.iv_primary_school, "field 'ivPrimarySchool'", ImageView.class);
    target.tvPrimarySchoolName = Utils.findRequiredViewAsType(source, R.id.tv_primary_school_name, "field 'tvPrimarySchoolName'", TextView.class);
    target.tvPrimarySchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_primary_school_date, "field 'tvPrimarySchoolDate'", TextView.class);
    target.rlPrimarySchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_primary_school_layout, "field 'rlPrimarySchoolLayout'", RelativeLayout.class);
    target.llAddEdecational = Utils.findRequiredViewAsType(source, R.id.ll_add_edecational, "field 'llAddEdecational'", LinearLayout.class);
    // Snake-case field names are used as the activity declares them; binding writes to whatever
    // name the activity field has.
    target.iv_edit_realname_more = Utils.findRequiredViewAsType(source, R.id.iv_edit_realname_more, "field 'iv_edit_realname_more'", ImageView.class);
    target.iv_is_click_edit_head = Utils.findRequiredViewAsType(source, R.id.iv_is_click_edit_head, "field 'iv_is_click_edit_head'", ImageView.class);
    // This container is both stored on the activity and given a click handler, so its view is kept
    // in llActualNameLayoutView as well.
    view = Utils.findRequiredView(source, R.id.ll_actual_name_layout, "field 'll_actual_name_layout' and method 'onViewClicked'");
    target.ll_actual_name_layout = Utils.castView(view, R.id.ll_actual_name_layout, "field 'll_actual_name_layout'", LinearLayout.class);
    llActualNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The school and job info list containers are bound as fields only and receive no clicks here.
    target.rl_real_school_info_list = Utils.findRequiredViewAsType(source, R.id.rl_real_school_info_list, "field 'rl_real_school_info_list'", RelativeLayout.class);
    target.rl_real_job_info_list = Utils.findRequiredViewAsType(source, R.id.rl_real_job_info_list, "field 'rl_real_job_info_list'", RelativeLayout.class);
    // This view and the five after it are bound for clicks only. The description therefore
    // mentions only the method, and no activity field is written.
    view = Utils.findRequiredView(source, R.id.rl_user_name_layout, "method 'onViewClicked'");
    rlUserNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_introduction_layout, "method 'onViewClicked'");
    llIntroductionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gender_layout, "method 'onViewClicked'");
    llGenderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birthday_layout, "method 'onViewClicked'");
    llBirthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_address_layout, "method 'onViewClicked'");
    llAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_addginetown_layout, "method 'onViewClicked'");
    llAddginetownLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The head layout is the last click source. Its icon ivPersonalHead is bound separately and
    // does not itself get a listener here.
    view = Utils.findRequiredView(source, R.id.rl_head_layout, "method 'onViewClicked'");
    rlHeadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must run once, after construction. Running it again, or after the bound views were never set,
   * fails at the guard or at a null field below.
   */
  @Override
  public void unbind() {
    PersonalEditUserInfoActivity target = this.target;
    // A null target means this binder was already cleared, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the stored reference before touching the views, so this object no longer keeps the
    // activity alive even if a later step fails.
    this.target = null;

    // Each activity view field set in the constructor is reset to null. Activity code that reads
    // these fields after unbind will see null and must check for it.
    target.lyBack = null;
    target.ivPersonalHead = null;
    target.tvUserName = null;
    target.tvUserId = null;
    target.tvUserIntroduction = null;
    target.tvUserActualName = null;
    target.tvUserGender = null;
    target.tvUserBirthday = null;
    target.tvAddEducation = null;
    target.tvAddJobs = null;
    target.tvAddAddress = null;
    target.tvAddHometown = null;
    target.ivLoading = null;
    target.llUniversitySchoolLayout = null;
    target.llHighSchoolLayout = null;
    target.llJuniorSchoolLayout = null;
    target.llPrimarySchoolAddDataLayout = null;
    target.llCollegeSchoolLayout = null;
    target.tvUniversitySchool = null;
    target.tvHighSchool = null;
    target.tvJuniorSchool = null;
    target.tvPrimarySchool = null;
    target.tvCollegeSchool = null;
    target.rcvUniversitySchool = null;
    target.rcvHighSchool = null;
    target.rcvJuniorSchool = null;
    target.rcvPrimarySchool = null;
    target.rcvCollegeSchool = null;
    target.rcvRenrenwangWorkExperience = null;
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
    target.llCollegeSchoolAddDataLayout = null;
    target.ivCollegeSchool = null;
    target.tvCollegeSchoolName = null;
    target.tvCollegeSchoolDate = null;
    target.rlCollegeSchoolLayout = null;
    target.llJuniorSchoolLayouts = null;
    target.ivJuniorSchool = null;
    target.tvJuniorSchoolName = null;
    target.tvJuniorSchoolDate = null;
    target.rlJuniorSchoolLayout = null;
    target.llPrimarySchoolAddDataLayouts = null;
    target.ivPrimarySchool = null;
    target.tvPrimarySchoolName = null;
    target.tvPrimarySchoolDate = null;
    target.rlPrimarySchoolLayout = null;
    target.llAddEdecational = null;
    target.iv_edit_realname_more = null;
    target.iv_is_click_edit_head = null;
    target.ll_actual_name_layout = null;
    target.rl_real_school_info_list = null;
    target.rl_real_job_info_list = null;

    // Detaching the listeners drops the anonymous objects that hold the captured activity. Without
    // this, each view would keep the activity reachable.
    lyBackView.setOnClickListener(null);
    lyBackView = null;
    tvAddEducationView.setOnClickListener(null);
    tvAddEducationView = null;
    tvAddJobsView.setOnClickListener(null);
    tvAddJobsView = null;
    llActualNameLayoutView.setOnClickListener(null);
    llActualNameLayoutView = null;
    rlUserNameLayoutView.setOnClickListener(null);
    rlUserNameLayoutView = null;
    llIntroductionLayoutView.setOnClickListener(null);
    llIntroductionLayoutView = null;
    llGenderLayoutView.setOnClickListener(null);
    llGenderLayoutView = null;
    llBirthdayLayoutView.setOnClickListener(null);
    llBirthdayLayoutView = null;
    llAddressLayoutView.setOnClickListener(null);
    llAddressLayoutView = null;
    llAddginetownLayoutView.setOnClickListener(null);
    llAddginetownLayoutView = null;
    // The last handler cleared matches the last one registered. After this, none of the eleven
    // views still holds a listener from this object.
    rlHeadLayoutView.setOnClickListener(null);
    rlHeadLayoutView = null;
  }
}
