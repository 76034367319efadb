/*
 * Fills one TextView with a group-leader change notice built from the message's group tips
 * element. The operator's nickname and the first listed member's nickname are each quoted and
 * wrapped in a coloured font tag around fixed Chinese text. Html.fromHtml renders the result.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R2;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;

import java.util.List;

public class ChatMessageChangeGroupLeaderViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.tv_change_group_leader)
    TextView tv_change_group_leader;

    public ChatMessageChangeGroupLeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(final int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        // The text is cleared first so that, when the member list is null or empty, text from this
        // holder's earlier message does not stay visible.
        tv_change_group_leader.setText("");
        V2TIMGroupTipsElem groupTipsElem = messageBean.getTimMessage().getGroupTipsElem();
        groupTipsElem.getGroupChangeInfoList();
        V2TIMGroupMemberInfo opMember = groupTipsElem.getOpMember();
        String opName = opMember.getNickName();
        final List<V2TIMGroupMemberInfo> memberList = groupTipsElem.getMemberList();
        // Only the first member of the list is named as the new leader. A null or empty list
        // leaves the TextView empty.
        if (null != memberList && memberList.size() > 0) {
            String nickName = memberList.get(0).getNickName();
            // With operator A and first member B, this renders as "A", the fixed text, then "B",
            // with both names coloured.
            String name = "\"<font color=\"#3580F9\">"+opName+"</font>\"修改群主为\"<font color=\"#3580F9\">"+nickName+"</font>\"";
            tv_change_group_leader.setText(Html.fromHtml(name));
        }
    }
}
