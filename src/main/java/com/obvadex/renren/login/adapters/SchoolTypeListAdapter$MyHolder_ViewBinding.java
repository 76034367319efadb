/*
 * Binds the top divider, label and bottom divider of a SchoolTypeListAdapter row to its holder's
 * fields, and unbind clears all three.
 */
package com.obvadex.renren.login.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class SchoolTypeListAdapter$MyHolder_ViewBinding implements Unbinder {
  private SchoolTypeListAdapter.MyHolder target;

  @UiThread
  public SchoolTypeListAdapter$MyHolder_ViewBinding(SchoolTypeListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // Both divider lines are looked up as plain Views, so any widget type fits. The label must be
    // a TextView, or the typed lookup throws IllegalStateException.
    target.vItemSchoolTypeListTopLine = Utils.findRequiredView(source, R.id.v_item_school_type_list_top_line, "field 'vItemSchoolTypeListTopLine'");
    target.tvItemSchoolTypeListText = Utils.findRequiredViewAsType(source, R.id.tv_item_school_type_list_text, "field 'tvItemSchoolTypeListText'", TextView.class);
    target.vItemSchoolTypeListBottomLine = Utils.findRequiredView(source, R.id.v_item_school_type_list_bottom_line, "field 'vItemSchoolTypeListBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolTypeListAdapter.MyHolder target = this.target;
    // Clearing target on the first call makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vItemSchoolTypeListTopLine = null;
    target.tvItemSchoolTypeListText = null;
    target.vItemSchoolTypeListBottomLine = null;
  }
}
