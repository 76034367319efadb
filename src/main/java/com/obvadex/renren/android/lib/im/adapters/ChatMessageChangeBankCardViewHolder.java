/*
 * A message row holder whose bind only sets a listener on the name text view; tapping it asks the
 * shared service utility to show its report dialog.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R2;

public class  ChatMessageChangeBankCardViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.tv_name_create_group)
    TextView tv_name_create_group;
    @BindView(R2.id.ctl_item_chat_message_group_bank_card)
    ConstraintLayout ctl_item_chat_message_group_bank_card;
    public ChatMessageChangeBankCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        // The listener is set again on every bind and passes the adapter's context and the
        // argument 1 to showReportDialog; no field of `messageBean` is read here.
        tv_name_create_group.setOnClickListener(v-> ServiceUtils.getInstance().mUtilsService.showReportDialog(chatMessageListAdapter.context,1));
    }
}
