/*
 * Connects a FilterBeautyDialogListAdapter.MyHolder to the views of one list item. The constructor
 * looks up five views by id under the given root view and stores them in the holder's fields, and
 * unbind clears those fields again. The binding keeps its holder only until unbind, which may run
 * once; a second call throws IllegalStateException.
 */
package com.obvadex.renren.android.camera.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class FilterBeautyDialogListAdapter$MyHolder_ViewBinding implements Unbinder {
  private FilterBeautyDialogListAdapter.MyHolder target;

  @UiThread
  public FilterBeautyDialogListAdapter$MyHolder_ViewBinding(
      FilterBeautyDialogListAdapter.MyHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing under source or the
    // view has another class, so the item layout must hold all five ids with these view types.
    target.clItemFilterBeautyDialogListIcon = Utils.findRequiredViewAsType(source, R.id.cl_item_filter_beauty_dialog_list_icon, "field 'clItemFilterBeautyDialogListIcon'", ConstraintLayout.class);
    target.ivItemFilterBeautyDialogListIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_filter_beauty_dialog_list_icon, "field 'ivItemFilterBeautyDialogListIcon'", ImageView.class);
    target.ivItemFilterBeautyDialogListIconIsCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_filter_beauty_dialog_list_icon_is_check, "field 'ivItemFilterBeautyDialogListIconIsCheck'", ImageView.class);
    target.ivItemFilterBeautyDialogListIconIsCheckTop = Utils.findRequiredViewAsType(source, R.id.iv_item_filter_beauty_dialog_list_icon_is_check_top, "field 'ivItemFilterBeautyDialogListIconIsCheckTop'", ImageView.class);
    target.ivItemFilterBeautyDialogListName = Utils.findRequiredViewAsType(source, R.id.iv_item_filter_beauty_dialog_list_name, "field 'ivItemFilterBeautyDialogListName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterBeautyDialogListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the null check above
    // instead of clearing twice.
    this.target = null;

    // Nulling the fields drops the holder's references to the item views once the binding is
    // released.
    target.clItemFilterBeautyDialogListIcon = null;
    target.ivItemFilterBeautyDialogListIcon = null;
    target.ivItemFilterBeautyDialogListIconIsCheck = null;
    target.ivItemFilterBeautyDialogListIconIsCheckTop = null;
    target.ivItemFilterBeautyDialogListName = null;
  }
}
