/*
 * Fills a chat row for a topic-card message from the JSON carried in the message's custom element.
 * The bytes are decoded to text, parsed with Gson into a ChatTopicInfoBean, and its image URL,
 * title and two counts are written into the row's views. Taps on the card go to the adapter's item
 * listener, and long presses open the base holder's popup.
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
import com.obvadex.renren.android.lib.im.beans.ChatTopicInfoBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

public class ChatMessageTopicViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.iv_item_chat_message_list_topic_icon)
    ImageView ivItemChatMessageListTopicIcon;
    @BindView(R2.id.tv_item_chat_message_list_topic_title)
    TextView tvItemChatMessageListTopicTitle;
    @BindView(R2.id.v_item_chat_message_list_topic_line)
    View vItemChatMessageListTopicLine;
    @BindView(R2.id.tv_item_chat_message_list_topic_count)
    TextView tvItemChatMessageListTopicCount;
    @BindView(R2.id.drl_item_chat_message_list_topic)
    DiyRadiusLayout drlItemChatMessageListTopic;

    public ChatMessageTopicViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(final int position, final MessageInfo messageBean,
                             final ChatMessageListAdapter chatMessageListAdapter) {
        // One try covers the whole bind. A message with no custom element, bytes that are not
        // JSON, or JSON that parses to null all throw here and are only printed, so the row keeps
        // the text, image and listeners from its previous bind.
        try {
            final V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
            byte[] data = v2TIMCustomElem.getData();
            // new String(byte[]) decodes the payload with the platform default charset.
            String s = new String(data);
            Gson gson = new Gson();
            ChatTopicInfoBean chatTopicInfoBean = gson.fromJson(s, ChatTopicInfoBean.class);
            Glide.with(chatMessageListAdapter.context).load(chatTopicInfoBean.topicImageUrl).apply(new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.icon_common_default_head)
                    .error(R.drawable.icon_common_default_head)).into(ivItemChatMessageListTopicIcon);
            tvItemChatMessageListTopicTitle.setText(chatTopicInfoBean.topicTitle);
            // %s accepts any value type, so a null count is printed as the word null.
            tvItemChatMessageListTopicCount.setText(String.format("讨论量%s   阅读量%s", chatTopicInfoBean.topicDiscuss
                    , chatTopicInfoBean.topicRead));
            drlItemChatMessageListTopic.setOnClickListener(v -> {
                if (chatMessageListAdapter.onItemClickListener != null) {
                    // The adapter's listener is read at tap time, so one set after binding still
                    // gets the event; the constant 13 is passed as the third argument.
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 13);
                }
            });
            // Returning true consumes the long press, so no ordinary click follows it.
            drlItemChatMessageListTopic.setOnLongClickListener(v -> {
                showLongClickPopupWindow(position, messageBean);
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
