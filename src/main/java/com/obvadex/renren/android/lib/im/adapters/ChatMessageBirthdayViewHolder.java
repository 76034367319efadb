/*
 * Renders a birthday message card. It parses the custom element's JSON into ChatBirthdayInfoBean,
 * shows the body text and a circular icon, reports a tap on the card with code 9 and opens the
 * base holder's long-press popup. All listeners are set inside the try block, so they exist only
 * when parsing succeeds.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatBirthdayInfoBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

public class ChatMessageBirthdayViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.cl_item_chat_message_list_birthday)
    ConstraintLayout clItemChatMessageListBirthday;
    @BindView(R2.id.tv_item_chat_message_list_birthday_tip)
    TextView tvItemChatMessageListBirthdayTip;
    @BindView(R2.id.tv_item_chat_message_list_birthday_avatar_title)
    TextView tvItemChatMessageListBirthdayAvatarTitle;
    @BindView(R2.id.iv_item_chat_message_list_birthday_avatar)
    ImageView ivItemChatMessageListBirthdayAvatar;

    public ChatMessageBirthdayViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        // Errors are caught and printed. If parsing fails, the text stays empty, the avatar is not
        // set and the row has no listeners on this bind.
        tvItemChatMessageListBirthdayTip.setText(null);
        // Text and listeners are cleared before parsing because the holder is reused; otherwise a
        // failed parse would leave the previous message's text and handlers on this row.
        clItemChatMessageListBirthday.setOnClickListener(null);
        clItemChatMessageListBirthday.setOnLongClickListener(null);
        try {
            V2TIMCustomElem customElem = messageBean.getTimMessage().getCustomElem();
            byte[] data = customElem.getData();
            // Decoded with the platform default charset.
            String json = new String(data);
            Gson gson = new Gson();
            ChatBirthdayInfoBean chatBirthdayInfoBean = gson.fromJson(json, ChatBirthdayInfoBean.class);

            tvItemChatMessageListBirthdayTip.setText(chatBirthdayInfoBean.body);

            // The icon is shown as a circle, with the default head image while loading and on
            // error.
            ImageLoaderOptions loaderOptions = new ImageLoaderOptions.Builder(ivItemChatMessageListBirthdayAvatar, chatBirthdayInfoBean.icon)
                    .error(R.drawable.icon_common_default_head)
                    .placeholder(R.drawable.icon_common_default_head)
                    .isCircle()
                    .build();
            ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, loaderOptions);

            clItemChatMessageListBirthday.setOnClickListener(v -> {
                if (chatMessageListAdapter.onItemClickListener != null) {
                    // Reports this message and its bind-time position with code 9.
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 9);
                }
            });

            clItemChatMessageListBirthday.setOnLongClickListener(v->{
                showLongClickPopupWindow(position,messageBean);
                // Returning true consumes the long press, so Android does not also send a click to
                // the listener above.
                return true;
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
