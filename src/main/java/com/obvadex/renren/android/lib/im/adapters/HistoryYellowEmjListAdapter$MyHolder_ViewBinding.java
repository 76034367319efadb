/*
 * Connects HistoryYellowEmjListAdapter.MyHolder to its one ImageView, found by id in the row view.
 * unbind clears that field and the stored holder again.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class HistoryYellowEmjListAdapter$MyHolder_ViewBinding implements Unbinder {
  private HistoryYellowEmjListAdapter.MyHolder target;

  public HistoryYellowEmjListAdapter$MyHolder_ViewBinding(HistoryYellowEmjListAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.ivItemChatMessageBottomYellowEmj = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_bottom_yellow_emj, "field 'ivItemChatMessageBottomYellowEmj'", ImageView.class);
  }

  @Override
  public void unbind() {
    HistoryYellowEmjListAdapter.MyHolder target = this.target;
    // A repeated unbind sees a null target and throws IllegalStateException instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemChatMessageBottomYellowEmj = null;
  }
}
