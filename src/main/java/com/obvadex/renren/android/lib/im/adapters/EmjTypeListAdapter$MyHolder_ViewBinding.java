/*
 * Connects EmjTypeListAdapter.MyHolder to its single ImageView, found by id in the row view.
 * unbind clears that field and the stored holder, and a second unbind throws
 * IllegalStateException.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class EmjTypeListAdapter$MyHolder_ViewBinding implements Unbinder {
  private EmjTypeListAdapter.MyHolder target;

  public EmjTypeListAdapter$MyHolder_ViewBinding(EmjTypeListAdapter.MyHolder target, View source) {
    this.target = target;

    // This throws when the row layout lacks this id or the view is not an ImageView.
    target.ivItemChatMessageBottomEmjType = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_bottom_emj_type, "field 'ivItemChatMessageBottomEmjType'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmjTypeListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemChatMessageBottomEmjType = null;
  }
}
