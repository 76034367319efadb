/*
 * Renders notice-style chat rows, including the secret-gift claim notice, as a line of text with
 * an optional icon in place of the usual head, name and VIP views. The text comes from one of
 * three sources. It is the plain messageStr when data1 is empty, the gift text with a level icon
 * for OPEN_SECRET_GIFT, and otherwise a link-parsed report text. A final check then replaces the
 * text with the unknown-message string for any type other than INFO or OPEN_SECRET_GIFT, unless
 * the method has already returned.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.RichTextParser;

/**
 * 文件说明：通知类消息
 * 包括秘密礼物的领取通知
 *
 */

public class ChatItemFacade_SoftMessage extends ChatItemFacade{

    @Override
    public void facadeByChild(View view, ChatMessageModel chatMessageModel, ChatListAdapter adapter) {

        View head;
        View name;
        View vipTextView;
        ImageView img_soft;
        View chat_softmessage_layout;
        TextView chat_softmessage;

        head = view.findViewById(R.id.chat_message_head);
        name = view.findViewById(R.id.chat_name_view);
        vipTextView = view.findViewById(R.id.chat_content_vip);
        img_soft = (ImageView) view.findViewById(R.id.img_soft);
        chat_softmessage_layout = view.findViewById(R.id.chat_softmessage_layout);
        chat_softmessage = (TextView) view.findViewById(R.id.chat_softmessage);

        head.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        vipTextView.setVisibility(View.GONE);
        chat_softmessage_layout.setVisibility(View.VISIBLE);
        chat_softmessage.setVisibility(View.VISIBLE);
        // With an empty messageStr, no text or icon is set inside this block, and only the type
        // check at the end can still change the text.
        if(!TextUtils.isEmpty(chatMessageModel.messageStr)) {

            if(!TextUtils.isEmpty(chatMessageModel.getMessageHistory().data1)) {
                // When orderMessageList returns true for a non-gift message, the method returns at
                // once. Text and icon are left as they were, and the unknown-type check at the end
                // is skipped too.
                if(adapter.orderMessageList(chatMessageModel) && !chatMessageModel.getMessageHistory().type.equals(MessageType.OPEN_SECRET_GIFT)) {
                    return;
                } else {
                    SpannableStringBuilder ssb = RichTextParser.getInstance().parseReportLinkUrl(adapter.mActivity, chatMessageModel);
                    if (chatMessageModel.getMessageHistory().type.equals(MessageType.OPEN_SECRET_GIFT)) {
                        String level = chatMessageModel.getMessageHistory().secretGiftLevel;
                        if (!TextUtils.isEmpty(level)) {

                            // Level "1" maps to the chuji icon and "2" to zhongji, while "3" and
                            // "4" share gaoji. Any other non-empty level sets no drawable, yet the
                            // icon is still made visible with whatever image it already holds.
                            if ("1".equals(level)) {
                                img_soft.setImageResource(R.drawable.chat_secret_gift_chuji);
                            } else if ("2".equals(level)) {
                                img_soft.setImageResource(R.drawable.chat_secret_gift_zhongji);
                            } else if ("3".equals(level)) {
                                img_soft.setImageResource(R.drawable.chat_secret_gift_gaoji);
                            } else if ("4".equals(level)) {
                                img_soft.setImageResource(R.drawable.chat_secret_gift_gaoji);
                            }
                        }
                        img_soft.setVisibility(View.VISIBLE);
                        MessageDirection direction = chatMessageModel.getMessageHistory().direction;
                        // A received gift shows the speaker's userName followed by the thank-you
                        // text. A sent gift shows data1, which the enclosing check has already
                        // found non-empty. Any other direction leaves the text unset.
                        if (direction == MessageDirection.RECV_FROM_SERVER) {
                            chat_softmessage.setText(chatMessageModel.getMessageHistory().speaker.userName + "收下了你的礼物~");
                        } else if (direction == MessageDirection.SEND_TO_SERVER) {
                            if (!TextUtils.isEmpty(chatMessageModel.getMessageHistory().data1)) {
                                chat_softmessage.setText(chatMessageModel.getMessageHistory().data1);
                            } else {
                                chat_softmessage.setText("你领取了秘密礼物!");
                            }
                        }
                    } else {
                        // Non-gift notices use the parsed text when the parser returns one and the
                        // raw messageStr otherwise. The movement method is set in both cases so
                        // that link spans in the text can react to taps.
                        if (ssb != null) {
                            chat_softmessage.setText(ssb);
                            img_soft.setVisibility(View.GONE);
                            chat_softmessage.setMovementMethod(CustomLinkMovementMethod.getInstance());
                        } else {
                            chat_softmessage.setText(chatMessageModel.messageStr);
                            img_soft.setVisibility(View.GONE);
                            chat_softmessage.setMovementMethod(CustomLinkMovementMethod.getInstance());

                        }

                    }
                }
            } else {
                // When data1 is empty, the raw messageStr is shown with no link parsing and no
                // movement method.
                chat_softmessage.setText(chatMessageModel.messageStr);
                img_soft.setVisibility(View.GONE);
            }

        }
        //除却网络段的通知消息类型和接收到奖品的通知消息类型，其他通知类型一律显示为"不支持消息类型"
        if (!MessageType.INFO.equals(chatMessageModel.getMessageHistory().type) && !MessageType.OPEN_SECRET_GIFT.equals(chatMessageModel.getMessageHistory().type)) {
            chat_softmessage.setText(adapter.getActivity().getString(R.string.unknown_message));
            img_soft.setVisibility(View.GONE);
        }
    }
}
