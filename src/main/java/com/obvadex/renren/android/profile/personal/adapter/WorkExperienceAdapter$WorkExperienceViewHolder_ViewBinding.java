/*
 * Binds the three views of a work-experience row to its view holder's fields, then clears them on
 * unbind. Each view is looked up by id in the row and cast to its field's widget type. Butter
 * Knife's required lookup fails when an id is missing. Both row layouts the adapter uses need
 * these ids. A second unbind throws.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class WorkExperienceAdapter$WorkExperienceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. Nulling it on unbind is how a repeat call is detected.
   */
  private WorkExperienceAdapter.WorkExperienceViewHolder target;

  @UiThread
  public WorkExperienceAdapter$WorkExperienceViewHolder_ViewBinding(
      WorkExperienceAdapter.WorkExperienceViewHolder target, View source) {
    this.target = target;

    target.tvWokeExperienceName = Utils.findRequiredViewAsType(source, R.id.tv_woke_experience_name, "field 'tvWokeExperienceName'", TextView.class);
    target.tvWorkExperienceDate = Utils.findRequiredViewAsType(source, R.id.tv_work_experience_date, "field 'tvWorkExperienceDate'", TextView.class);
    target.rlItemWorkLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_work_layout, "field 'rlItemWorkLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkExperienceAdapter.WorkExperienceViewHolder target = this.target;
    // Throws on a second unbind. The local copy is still used below to clear the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWokeExperienceName = null;
    target.tvWorkExperienceDate = null;
    target.rlItemWorkLayout = null;
  }
}
