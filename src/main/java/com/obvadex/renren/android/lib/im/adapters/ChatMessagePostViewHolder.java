/*
 * Binds a chat row that shares a post, read as JSON from a message's custom element. setData2View
 * parses the bytes into a ChatPostInfoBean, loads two images through Glide, writes the group name
 * and post title, and wires tap and long-press on the rounded container. The catch block puts the
 * row back into a neutral state. The five view fields are filled and cleared by
 * ChatMessagePostViewHolder_ViewBinding.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.views.DiyRadiusLayout;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatPostInfoBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

public class ChatMessagePostViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.iv_item_chat_message_list_post_avatar)
    ImageView ivItemChatMessageListPostAvatar;
    @BindView(R2.id.tv_item_chat_message_list_post_name)
    TextView tvItemChatMessageListPostName;
    @BindView(R2.id.iv_item_chat_message_list_post_avatar_second)
    ImageView ivItemChatMessageListPostAvatarSecond;
    @BindView(R2.id.tv_item_chat_message_list_post_description)
    TextView tvItemChatMessageListPostDescription;
    @BindView(R2.id.drl_item_chat_message_list_post)
    DiyRadiusLayout drlItemChatMessageListPost;


    public ChatMessagePostViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Parses the post JSON from the custom element. Any failure is printed, and the row is reset to
     * its default images, empty texts and no click handlers.
     */
    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        try {
            V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
            byte[] data = v2TIMCustomElem.getData();
            String dataStr = new String(data);
            Gson gson = new Gson();
            ChatPostInfoBean chatPostInfoBean = gson.fromJson(dataStr, ChatPostInfoBean.class);
            // The team image is cropped to fill and then to a circle, with the default head shown
            // while loading and on error.
            Glide.with(chatMessageListAdapter.context)
                    .load(chatPostInfoBean.share_team_image)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .circleCrop()
                            .placeholder(R.drawable.icon_common_default_head)
                            .error(R.drawable.icon_common_default_head))
                    .into(ivItemChatMessageListPostAvatar);
            // The post image is only center-cropped and falls back to the group default avatar.
            Glide.with(chatMessageListAdapter.context)
                    .load(chatPostInfoBean.share_post_image)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.icon_little_group_default_avatar)
                            .error(R.drawable.icon_little_group_default_avatar))
                    .into(ivItemChatMessageListPostAvatarSecond);
            // The team name is wrapped in fixed text, so a name of "abc" shows as "来自：abc小组".
            tvItemChatMessageListPostName.setText("来自：" + chatPostInfoBean.share_team_name + "小组");
            tvItemChatMessageListPostDescription.setText(chatPostInfoBean.share_post_title);
            // Taps go to the adapter's listener with this message, its position and the constant
            // 12; nothing happens when no listener is set.
            drlItemChatMessageListPost.setOnClickListener(v -> {
                if (chatMessageListAdapter.onItemClickListener != null) {
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 12);
                }
            });
            // Returning true consumes the long press so no tap is reported after the popup opens.
            drlItemChatMessageListPost.setOnLongClickListener(v -> {
                showLongClickPopupWindow(position, messageBean);
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Pending Glide requests are cleared first so a load started earlier on this holder
            // cannot finish later and replace the default images set next.
            Glide.with(chatMessageListAdapter.context).clear(ivItemChatMessageListPostAvatar);
            Glide.with(chatMessageListAdapter.context).clear(ivItemChatMessageListPostAvatarSecond);
            ivItemChatMessageListPostAvatar.setImageResource(R.drawable.icon_common_default_head);
            ivItemChatMessageListPostAvatarSecond.setImageResource(R.drawable.icon_little_group_default_avatar);
            tvItemChatMessageListPostName.setText("");
            tvItemChatMessageListPostDescription.setText("");
            // Removing both listeners keeps a row that failed to bind from acting on the message
            // it showed before.
            drlItemChatMessageListPost.setOnClickListener(null);
            drlItemChatMessageListPost.setOnLongClickListener(null);
        }
    }
}
