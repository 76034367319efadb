/*
 * Looks up the filter icon, check overlay and name label inside one filter-list row and stores
 * them in the row holder's fields. unbind nulls them again and throws if it is called twice.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class FilterListAdapter$MyHolder_ViewBinding implements Unbinder {
  private FilterListAdapter.MyHolder target;

  /**
   * source is the row's item view; each lookup throws if its ID is missing there or the view found
   * has another type.
   */
  public FilterListAdapter$MyHolder_ViewBinding(FilterListAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItemFilterListIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_filter_list_icon, "field 'ivItemFilterListIcon'", ImageView.class);
    target.clItemFilterListCheck = Utils.findRequiredViewAsType(source, R.id.cl_item_filter_list_check, "field 'clItemFilterListCheck'", ConstraintLayout.class);
    target.tvItemFilterListName = Utils.findRequiredViewAsType(source, R.id.tv_item_filter_list_name, "field 'tvItemFilterListName'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.ivItemFilterListIcon = null;
    target.clItemFilterListCheck = null;
    target.tvItemFilterListName = null;
  }
}
