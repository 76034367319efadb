/*
 * Renders the tip for a member leaving a group: it reads the message's group-tips element, takes
 * the operator's display name and writes one sentence into tvTips. Any exception while reading,
 * such as a message without that element, is printed and leaves tvTips unchanged.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;

import java.util.List;

/**
 * 群提示：成员退出群聊
 */
public class ChatMessageLeaveGroupViewHolder extends BaseChatMessageViewHolder {

    TextView tvTips;

    public ChatMessageLeaveGroupViewHolder(View view) {
        super(view);
        tvTips = itemView.findViewById(R.id.tv_item_chat_message_leave_group);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        try {
            V2TIMGroupTipsElem groupTipsElem = messageBean.getTimMessage().getGroupTipsElem();
            String opName = showName(groupTipsElem.getOpMember());
            String names = names(groupTipsElem.getMemberList());
            // Only the operator's name appears, e.g. operator A gives "A"退出了群聊.
            tvTips.setText("\"" + opName + "\"退出了群聊");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The nickname is used when present; a null or empty nickname falls back to the user ID, and a
     * null member gives an empty string.
     */
    private static String showName(V2TIMGroupMemberInfo member) {
        if (member == null) {
            return "";
        }
        return member.getNickName() == null || member.getNickName().isEmpty() ? member.getUserID() : member.getNickName();
    }

    private static String names(List<V2TIMGroupMemberInfo> members) {
        StringBuilder builder = new StringBuilder();
        if (members != null) {
            for (V2TIMGroupMemberInfo member : members) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append("\"").append(showName(member)).append("\"");
            }
        }
        return builder.toString();
    }
}
