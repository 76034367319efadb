/*
 * Binds the one TextView of ChatMessageGroupNameViewHolder after the base views and nulls it again
 * in unbind, before the base binding clears its own fields.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageGroupNameViewHolder_ViewBinding
    extends BaseChatMessageViewHolder_ViewBinding {
  private ChatMessageGroupNameViewHolder target;

  public ChatMessageGroupNameViewHolder_ViewBinding(ChatMessageGroupNameViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a TextView.
    target.tv_modify_group_name = Utils.findRequiredViewAsType(source, R.id.tv_modify_group_name, "field 'tv_modify_group_name'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageGroupNameViewHolder target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_modify_group_name = null;

    super.unbind();
  }
}
