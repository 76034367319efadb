/*
 * Assigns the dialog's filter RecyclerView from the inflated layout by id, throwing at bind time
 * if it is missing or has the wrong type. unbind clears the field again and throws if called a
 * second time.
 */
package com.obvadex.renren.android.camera.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class FilterBeautyDialog_ViewBinding implements Unbinder {
  private FilterBeautyDialog target;

  @UiThread
  public FilterBeautyDialog_ViewBinding(FilterBeautyDialog target, View source) {
    this.target = target;

    target.rcvDialogBottomFilterBeautyList = Utils.findRequiredViewAsType(source, R.id.rcv_dialog_bottom_filter_beauty_list, "field 'rcvDialogBottomFilterBeautyList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterBeautyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvDialogBottomFilterBeautyList = null;
  }
}
