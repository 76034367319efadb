/*
 * Connects a MyHolder to its row views. The constructor finds the spacer view and the text view by
 * id in the row and stores them in the holder's fields, failing with the given field name if
 * either view is missing. unbind nulls those fields once; a second call throws because target is
 * already cleared.
 */
package com.obvadex.renren.android.lib.base.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.R;

public class IosSingleChooseListAdapter$MyHolder_ViewBinding implements Unbinder {
  private IosSingleChooseListAdapter.MyHolder target;

  public IosSingleChooseListAdapter$MyHolder_ViewBinding(IosSingleChooseListAdapter.MyHolder target, View source) {
    this.target = target;

    target.vItemIosSingleChooseListTopSpace = Utils.findRequiredView(source, R.id.v_item_ios_single_choose_list_top_space, "field 'vItemIosSingleChooseListTopSpace'");
    target.tvItemIosSingleChooseListContext = Utils.findRequiredViewAsType(source, R.id.tv_item_ios_single_choose_list_context, "field 'tvItemIosSingleChooseListContext'", TextView.class);
  }

  @Override
  public void unbind() {
    IosSingleChooseListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vItemIosSingleChooseListTopSpace = null;
    target.tvItemIosSingleChooseListContext = null;
  }
}
