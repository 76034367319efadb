/*
 * Binds the four views of an education list row to the matching fields of its view holder, then
 * clears them on unbind. The constructor looks up each view by id inside the row view and casts it
 * to the widget type the field expects. Butter Knife's required lookup fails when an id is absent
 * from the row layout. After unbind the holder's view fields are null, and a second unbind throws.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EducationalExperienceAdapter$EducationalExperienceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. It is nulled on unbind, and that null is how a repeated unbind
   * is detected.
   */
  private EducationalExperienceAdapter.EducationalExperienceViewHolder target;

  @UiThread
  public EducationalExperienceAdapter$EducationalExperienceViewHolder_ViewBinding(EducationalExperienceAdapter.EducationalExperienceViewHolder target, View source) {
    this.target = target;

    // The string names the field so that a failed lookup can report which binding broke. Keep it
    // in step with the field if the field is renamed.
    target.ivUniversitySchool = Utils.findRequiredViewAsType(source, R.id.iv_university_school, "field 'ivUniversitySchool'", ImageView.class);
    target.tvUniversitySchoolName = Utils.findRequiredViewAsType(source, R.id.tv_university_school_name, "field 'tvUniversitySchoolName'", TextView.class);
    target.tvUniversitySchoolDate = Utils.findRequiredViewAsType(source, R.id.tv_university_school_date, "field 'tvUniversitySchoolDate'", TextView.class);
    target.rlEditSchoolLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_school_layout, "field 'rlEditSchoolLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EducationalExperienceAdapter.EducationalExperienceViewHolder target = this.target;
    // Guards against a double unbind. The local copy lets the fields still be cleared after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUniversitySchool = null;
    target.tvUniversitySchoolName = null;
    target.tvUniversitySchoolDate = null;
    target.rlEditSchoolLayout = null;
  }
}
