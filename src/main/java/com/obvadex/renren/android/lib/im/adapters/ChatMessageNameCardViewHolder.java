/*
 * Binds a chat row that shows a user card carried as JSON in a message's custom element.
 * setData2View decodes the element's bytes into a ChatNameCardInfoBean. It then fills the title,
 * the round avatar, the name, the id text and a cover image from that bean, and wires tap and
 * long-press on the card container. The views it writes are the @BindView fields below, which the
 * matching _ViewBinding class fills.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatNameCardInfoBean;
import com.obvadex.renren.android.lib.im.utils.GlideRoundTransform;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

/**
 * 个人名片
 **/
public class ChatMessageNameCardViewHolder extends BaseChatMessageViewHolder {

    /**
     * Each field is assigned by ChatMessageNameCardViewHolder_ViewBinding from the id of the same
     * name and set back to null by its unbind.
     */
    @BindView(R2.id.cl_item_chat_message_list_name_card)
    ConstraintLayout clItemChatMessageListNameCard;
    @BindView(R2.id.tv_item_chat_message_list_name_card_title)
    TextView tvItemChatMessageListNameCardTitle;
    @BindView(R2.id.iv_item_chat_message_list_name_card_cover)
    ImageView ivItemChatMessageListNameCardCover;
    @BindView(R2.id.iv_item_chat_message_list_name_card_avatar)
    ImageView ivItemChatMessageListNameCardAvatar;
    @BindView(R2.id.tv_item_chat_message_list_name_card_name)
    TextView tvItemChatMessageListNameCardName;
    @BindView(R2.id.tv_item_chat_message_list_name_card_id)
    TextView tvItemChatMessageListNameCardId;

    public ChatMessageNameCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        try {
            // Any failure from here on, such as a message with no custom element or JSON that Gson
            // cannot parse, lands in the catch at the end, which only prints it; views already
            // written earlier in this call or in an earlier bind stay as they are.
            V2TIMCustomElem v2TIMCustomElem = messageBean.getTimMessage().getCustomElem();
            byte[] data = v2TIMCustomElem.getData();
            String dataStr = new String(data);
            Gson gson = new Gson();
            ChatNameCardInfoBean chatNameCardInfoBean = gson.fromJson(dataStr, ChatNameCardInfoBean.class);
            if (messageBean.isSelf()) {
                tvItemChatMessageListNameCardTitle.setText("我向你推荐了");
            } else {
                tvItemChatMessageListNameCardTitle.setText("我向你推荐了");
            }
            // The same icon URL feeds both this avatar, drawn as a circle with the default head as
            // placeholder and error image, and the cover loaded further down.
            ImageLoaderOptions opt = new ImageLoaderOptions.Builder(ivItemChatMessageListNameCardAvatar, chatNameCardInfoBean.icon).placeholder(R.drawable.icon_common_default_head)
                    .error(R.drawable.icon_common_default_head).isCircle().build();
            ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, opt);

            tvItemChatMessageListNameCardName.setText(chatNameCardInfoBean.name);
            tvItemChatMessageListNameCardId.setText(String.valueOf(chatNameCardInfoBean.userid));
            // The cover is loaded straight through Glide with the adapter's context and a
            // GlideRoundTransform built from 0, 0, 14, 14, not through ImageLoaderManager.
            Glide.with(chatMessageListAdapter.context).load(chatNameCardInfoBean.icon).apply(
                    new RequestOptions().transform(
                            new GlideRoundTransform(0, 0, 14, 14)
                    )).into(ivItemChatMessageListNameCardCover);
            // A tap hands this message, its adapter position and the constant 6 to the adapter's
            // listener; if no listener is set the tap does nothing.
            clItemChatMessageListNameCard.setOnClickListener(v -> {
                if (chatMessageListAdapter.onItemClickListener != null) {
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 6);
                }
            });
            // Returning true consumes the long press, so Android does not also fire the click
            // after the popup opens.
            clItemChatMessageListNameCard.setOnLongClickListener(v -> {
                showLongClickPopupWindow(position, messageBean);
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
