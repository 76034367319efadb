/*
 * Binds the one school-name TextView of a CheckSchoolListAdapter row to its holder field, and
 * unbind clears that field again.
 */
package com.obvadex.renren.login.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class CheckSchoolListAdapter$MyHolder_ViewBinding implements Unbinder {
  private CheckSchoolListAdapter.MyHolder target;

  @UiThread
  public CheckSchoolListAdapter$MyHolder_ViewBinding(CheckSchoolListAdapter.MyHolder target,
      View source) {
    // source is the row's item view; the lookup throws IllegalStateException if that layout lacks
    // the id or the view there is not a TextView.
    this.target = target;

    target.tvRenrenwangRecallFindSchoolListItemSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_recall_find_school_list_item_school_name, "field 'tvRenrenwangRecallFindSchoolListItemSchoolName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckSchoolListAdapter.MyHolder target = this.target;
    // Only one unbind is allowed, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRenrenwangRecallFindSchoolListItemSchoolName = null;
  }
}
