/*
 * Binds the single TextView field of ChatMessageChangeGroupLeaderViewHolder from an inflated item
 * view, after the base binding runs, and nulls it in unbind. The lookup throws if the id is
 * missing or the view is not a TextView.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageChangeGroupLeaderViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
    private ChatMessageChangeGroupLeaderViewHolder target;

    public ChatMessageChangeGroupLeaderViewHolder_ViewBinding(ChatMessageChangeGroupLeaderViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tv_change_group_leader = Utils.findRequiredViewAsType(source, R.id.tv_change_group_leader, "field 'tv_change_group_leader'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatMessageChangeGroupLeaderViewHolder target = this.target;
        // A second unbind on the same binding finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_change_group_leader = null;

        super.unbind();
    }
}
