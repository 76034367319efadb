/*
 * ButterKnife binding for SchoolHomeBannerFragment. The constructor looks up each view by id in
 * the inflated layout and writes it into the fragment's fields, failing if a view is missing or of
 * the wrong type. The three clickable rows get a listener that forwards to onViewClicked, and they
 * are kept in their own fields so unbind can detach those listeners. unbind clears every field, so
 * the fragment must not touch its views afterwards.
 */
package com.obvadex.renren.android.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SchoolHomeBannerFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private SchoolHomeBannerFragment target;

  /**
   * Kept apart from the fragment fields so unbind can remove the click listener after those fields
   * are nulled.
   */
  private View rlItemBackgroudView;
  private View rlCertificationView;
  private View rlEditEducationExperienceView;

  public SchoolHomeBannerFragment_ViewBinding(final SchoolHomeBannerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.ivSchoolHead = Utils.findRequiredViewAsType(source, R.id.iv_school_head, "field 'ivSchoolHead'", ImageView.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.tvEsSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_es_school_name, "field 'tvEsSchoolName'", TextView.class);
    target.tvSchoolLocation = Utils.findRequiredViewAsType(source, R.id.tv_school_location, "field 'tvSchoolLocation'", TextView.class);
    target.ivCertification = Utils.findRequiredViewAsType(source, R.id.iv_certification, "field 'ivCertification'", ImageView.class);
    target.tvCertificationMsg = Utils.findRequiredViewAsType(source, R.id.tv_certification_msg, "field 'tvCertificationMsg'", TextView.class);
    View view;
    // A clickable view is found once, cast for the field and given a listener; the message names
    // both the field and onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_item_backgroud, "field 'rlItemBackgroud' and method 'onViewClicked'");
    target.rlItemBackgroud = Utils.castView(view, R.id.rl_item_backgroud, "field 'rlItemBackgroud'", RelativeLayout.class);
    rlItemBackgroudView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_certification, "field 'rlCertification' and method 'onViewClicked'");
    target.rlCertification = Utils.castView(view, R.id.rl_certification, "field 'rlCertification'", LinearLayout.class);
    rlCertificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSchoolStatus = Utils.findRequiredViewAsType(source, R.id.tv_school_status, "field 'tvSchoolStatus'", TextView.class);
    target.ivSchoolVertical = Utils.findRequiredViewAsType(source, R.id.iv_school_vertical, "field 'ivSchoolVertical'", ImageView.class);
    target.tvSchoolFans = Utils.findRequiredViewAsType(source, R.id.tv_school_fans, "field 'tvSchoolFans'", TextView.class);
    target.tvSchoolClassCount = Utils.findRequiredViewAsType(source, R.id.tv_school_class_count, "field 'tvSchoolClassCount'", TextView.class);
    target.rlEducationExperienceLayout = Utils.findRequiredViewAsType(source, R.id.rl_education_experience_layout, "field 'rlEducationExperienceLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_edit_education_experience, "field 'rlEditEducationExperience' and method 'onViewClicked'");
    target.rlEditEducationExperience = Utils.castView(view, R.id.rl_edit_education_experience, "field 'rlEditEducationExperience'", RelativeLayout.class);
    rlEditEducationExperienceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNotFansSchoolClass = Utils.findRequiredViewAsType(source, R.id.ll_not_fans_school_class, "field 'llNotFansSchoolClass'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SchoolHomeBannerFragment target = this.target;
    // A second call throws here rather than running on already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSchoolHead = null;
    target.tvSchoolName = null;
    target.tvEsSchoolName = null;
    target.tvSchoolLocation = null;
    target.ivCertification = null;
    target.tvCertificationMsg = null;
    target.rlItemBackgroud = null;
    target.rlCertification = null;
    target.tvSchoolStatus = null;
    target.ivSchoolVertical = null;
    target.tvSchoolFans = null;
    target.tvSchoolClassCount = null;
    target.rlEducationExperienceLayout = null;
    target.rlEditEducationExperience = null;
    target.llNotFansSchoolClass = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners, which capture target.
    rlItemBackgroudView.setOnClickListener(null);
    rlItemBackgroudView = null;
    rlCertificationView.setOnClickListener(null);
    rlCertificationView = null;
    rlEditEducationExperienceView.setOnClickListener(null);
    rlEditEducationExperienceView = null;
  }
}
