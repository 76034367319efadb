/*
 * Binds the emoji holder's single image field to its view by R id, and nulls it on unbind. The
 * constructor fails if the row lacks the view, and a second unbind throws.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class YellowEmjListAdapter$MyHolder_ViewBinding implements Unbinder {
  private YellowEmjListAdapter.MyHolder target;

  public YellowEmjListAdapter$MyHolder_ViewBinding(YellowEmjListAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.ivItemChatMessageBottomYellowEmj = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_bottom_yellow_emj, "field 'ivItemChatMessageBottomYellowEmj'", ImageView.class);
  }

  @Override
  public void unbind() {
    YellowEmjListAdapter.MyHolder target = this.target;
    // unbind is allowed only once. After it, both this binding and the holder drop their
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemChatMessageBottomYellowEmj = null;
  }
}
