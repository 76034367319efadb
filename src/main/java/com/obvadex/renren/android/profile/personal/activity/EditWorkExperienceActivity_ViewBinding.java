/*
 * Binds EditWorkExperienceActivity's RecyclerView field with ButterKnife and wires clicks on the
 * back view and the note data layout to onClick(View). Only the RecyclerView becomes an activity
 * field. The two clickable views are kept here only so unbind can remove their listeners.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class EditWorkExperienceActivity_ViewBinding implements Unbinder {
  private EditWorkExperienceActivity target;

  private View view7f090b00;

  private View view7f090f7e;

  @UiThread
  public EditWorkExperienceActivity_ViewBinding(EditWorkExperienceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditWorkExperienceActivity_ViewBinding(final EditWorkExperienceActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout lacks this id or the view is not a RecyclerView.
    target.rcvEditWorkExperience = Utils.findRequiredViewAsType(source, R.id.rcv_edit_work_experience, "field 'rcvEditWorkExperience'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for its click only; no activity field points at this layout.
    view = Utils.findRequiredView(source, R.id.ll_work_experience_note_data_layout, "method 'onClick'");
    view7f090f7e = view;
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
    EditWorkExperienceActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvEditWorkExperience = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f090f7e.setOnClickListener(null);
    view7f090f7e = null;
  }
}
