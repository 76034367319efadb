/*
 * Shows a group-name change notice in the chat list. The operator's nickname and the new name come
 * from the message's group-tips element. They are formatted as HTML with the new name colored, and
 * the result is put into one bound TextView. Any failure while reading the element leaves the text
 * empty.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;

import java.util.List;

public class ChatMessageGroupNameViewHolder extends BaseChatMessageViewHolder {

    /**
     * Filled in by the generated binding, which throws if the layout lacks this id.
     */
    @BindView(R.id.tv_modify_group_name)
    TextView tv_modify_group_name;

    public ChatMessageGroupNameViewHolder(View view) {
        super(view);
    }

    /**
     * Shows only change entries of type 1. If there are several, the last one's text stays. On any
     * exception, including a missing element, the TextView shows no earlier message's text.
     */
    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        // Clearing the text first means a recycled holder shows nothing stale if the lookup below
        // fails or finds no matching entry.
        tv_modify_group_name.setText("");
        try {
            V2TIMGroupTipsElem groupTipsElem = messageBean.getTimMessage().getGroupTipsElem();
            // A missing operator member throws here, and the catch below then leaves the text
            // empty.
            String nickName = groupTipsElem.getOpMember().getNickName();
            List<V2TIMGroupChangeInfo> modifyList = groupTipsElem.getGroupChangeInfoList();
            for (int i = 0; i < modifyList.size(); i++) {
                V2TIMGroupChangeInfo modifyInfo = modifyList.get(i);
                if (modifyInfo.getType() == 1) {
                    // The nickname and the new value are wrapped in quotes, and the value sits in
                    // a font tag so Html.fromHtml renders it in the given color.
                    String name = "\""+nickName+"\"修改群名称为\"<font color=\"#3580F9\">"+modifyInfo.getValue()+"</font>\"";
                    tv_modify_group_name.setText(Html.fromHtml(name));
                }
            }


        } catch (Exception e) {
            // Errors are only printed, so a malformed message renders as an empty line instead of
            // breaking the list.
            e.printStackTrace();
        }

    }


}
