/*
 * Binds the single TextView field of ChatMessageChangeCreateGroupViewHolder from an inflated item
 * view, after the base binding runs, and nulls it in unbind. The lookup throws if the id is
 * missing or the view is not a TextView.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageChangeCreateGroupViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
    private ChatMessageChangeCreateGroupViewHolder target;

    public ChatMessageChangeCreateGroupViewHolder_ViewBinding(ChatMessageChangeCreateGroupViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tv_name_create_group = Utils.findRequiredViewAsType(source, R.id.tv_name_create_group, "field 'tv_name_create_group'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatMessageChangeCreateGroupViewHolder target = this.target;
        // A second unbind on the same binding finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name_create_group = null;

        super.unbind();
    }
}
