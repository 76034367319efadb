/*
 * Shows a shared group card from a custom message: the custom element's bytes become a string,
 * Gson parses it into ChatLittleGroupInfoBean, and its image, name, description and member count
 * fill the card. A click reports the message to the adapter's item click listener with type 11,
 * and a long click opens the base holder's popup. Any exception in this chain is printed and
 * binding stops at that point, so later views keep what they showed before.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.views.DiyRadiusLayout;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.ChatLittleGroupInfoBean;

/**
 * 分享的小组卡片：头像、名称、简介、人数，点击进入小组（点击类型 11）
 */
public class ChatMessageLittleGroupViewHolder extends BaseChatMessageViewHolder {

    ImageView ivItemChatMessageListLittleGroupAvatar;
    TextView tvItemChatMessageListLittleGroupName;
    TextView tvItemChatMessageListLittleGroupDescription;
    TextView tvItemChatMessageListLittleGroupNum;
    DiyRadiusLayout drlItemChatMessageListLittleGroup;

    public ChatMessageLittleGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        ivItemChatMessageListLittleGroupAvatar = itemView.findViewById(R.id.iv_item_chat_message_list_little_group_avatar);
        tvItemChatMessageListLittleGroupName = itemView.findViewById(R.id.tv_item_chat_message_list_little_group_name);
        tvItemChatMessageListLittleGroupDescription = itemView.findViewById(R.id.tv_item_chat_message_list_little_group_description);
        tvItemChatMessageListLittleGroupNum = itemView.findViewById(R.id.tv_item_chat_message_list_little_group_num);
        drlItemChatMessageListLittleGroup = itemView.findViewById(R.id.drl_item_chat_message_list_little_group);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        try {
            // The bytes are decoded with the platform default charset.
            String dataStr = new String(messageBean.getTimMessage().getCustomElem().getData());
            // An empty payload makes fromJson return null, so the first field access below throws
            // into the catch.
            ChatLittleGroupInfoBean bean = new Gson().fromJson(dataStr, ChatLittleGroupInfoBean.class);
            // The default avatar shows both while loading and when loading fails; centerCrop fills
            // the view.
            Glide.with(chatMessageListAdapter.context)
                    .load(bean.share_team_image)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.icon_little_group_default_avatar)
                            .error(R.drawable.icon_little_group_default_avatar))
                    .into(ivItemChatMessageListLittleGroupAvatar);
            tvItemChatMessageListLittleGroupName.setText(bean.share_team_name);
            tvItemChatMessageListLittleGroupDescription.setText(bean.share_team_describe);
            // The count is shown with the 人 suffix, e.g. 25 gives "25人".
            tvItemChatMessageListLittleGroupNum.setText(bean.share_team_num + "人");
            // The listener is checked at click time, while position and messageBean are captured
            // when the row is bound.
            drlItemChatMessageListLittleGroup.setOnClickListener(v -> {
                if (chatMessageListAdapter.onItemClickListener != null) {
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 11);
                }
            });
            drlItemChatMessageListLittleGroup.setOnLongClickListener(v -> {
                showLongClickPopupWindow(position, messageBean);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
