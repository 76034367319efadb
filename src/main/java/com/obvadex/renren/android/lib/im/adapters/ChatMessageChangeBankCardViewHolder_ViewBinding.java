/*
 * Binds the two view fields of ChatMessageChangeBankCardViewHolder from an inflated item view,
 * after the base binding has bound its own, and nulls them again in unbind. findRequiredViewAsType
 * throws if the id is absent from the view tree or the view has another type. Only the base
 * class's unbind follows this class's own cleanup.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatMessageChangeBankCardViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
    private ChatMessageChangeBankCardViewHolder target;

    public ChatMessageChangeBankCardViewHolder_ViewBinding(ChatMessageChangeBankCardViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tv_name_create_group = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_message_group_bank_card_jubao, "field 'tv_name_create_group'", TextView.class);
        target.ctl_item_chat_message_group_bank_card = Utils.findRequiredViewAsType(source, R.id.ctl_item_chat_message_group_bank_card, "field 'ctl_item_chat_message_group_bank_card'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ChatMessageChangeBankCardViewHolder target = this.target;
        // unbind works once per binding: the first call nulls target, so a second call reaches
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name_create_group = null;
        target.ctl_item_chat_message_group_bank_card = null;

        // Base bindings are cleared last, the reverse of the constructor, where super binds first.
        super.unbind();
    }
}
