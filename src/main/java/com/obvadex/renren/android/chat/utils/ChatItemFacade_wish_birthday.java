/*
 * Binds a chat row for a birthday wish message held in the message history's birthText.
 * initViewListeners clears the row's own touch, click and long-click listeners and hides the
 * location and soft-message areas. facadeByChild then sets the wish text, the round head of the
 * birthday person, and listeners on the birthday_wish_rl block. A long press hands the message to
 * the adapter's text selection. A tap opens BirthdayWishActivity with the day, name, head URL and
 * text from birthText.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.BirthText;
import com.obvadex.renren.android.newsfeed.ui.BirthdayWishActivity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.RichTextParser;

public class ChatItemFacade_wish_birthday extends ChatItemFacade {

    /**
     * Clearing the item view's listeners first keeps a recycled row from keeping handlers from an
     * earlier binding. The LBS layout is null-checked, but chat_softmessage_layout is expected in
     * every layout this facade binds.
     */
    public void initViewListeners(View itemView) {

        itemView.setOnTouchListener(null);
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);

        View mLbsFromContactLayout = itemView.findViewById(R.id.chat_lbs_from_layout);
        if (mLbsFromContactLayout != null) {//LBS可能会没有...
            mLbsFromContactLayout.setVisibility(View.GONE);
        }

        View mSoftMessageLayout = itemView.findViewById(R.id.chat_softmessage_layout);
        mSoftMessageLayout.setVisibility(View.GONE);
    }

    @Override
    public void facadeByChild(View itemView, ChatMessageModel model, ChatListAdapter adapter) {
        final ChatMessageModel message = model;
        final ChatListAdapter mAdapter = adapter;

        RelativeLayout birthdayRl = (RelativeLayout) itemView.findViewById(R.id.birthday_wish_rl);
        TextView chatContext = (TextView) itemView.findViewById(R.id.chat_content);
        ImageView contactHead = (ImageView) itemView.findViewById(R.id.chat_image);

        // The text is only set when birthText has a non-empty value. Otherwise chatContext is
        // cleared.
        if (model.getMessageHistory() != null && model.getMessageHistory().birthText != null && !TextUtils.isEmpty(model.getMessageHistory().birthText.getValue())) {
            SpannableStringBuilder ssb = null;
            // The parser receives the whole model and adds link and emotion spans. When it returns
            // null, the raw birthText value is shown instead.
            ssb = RichTextParser.getInstance().parserLinkAndEmotionForChat(mAdapter.mActivity, model, true);

            if (ssb != null) {
                chatContext.setText(ssb);
            } else {
                chatContext.setText(model.getMessageHistory().birthText.getValue());
            }
        } else {
            chatContext.setText("");
        }
        // The head is loaded whenever birthText exists, even with empty text, and is
        // circle-cropped with the default head as placeholder. With no birthText, the default head
        // is set directly.
        if (model.getMessageHistory() != null && model.getMessageHistory().birthText != null) {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.drawable.common_default_head);
            Glide.with(adapter.getActivity())
                    .load(model.getMessageHistory().birthText.mBirthPeopleHeaderUrl)
                    .apply(options)
                    .into(contactHead);
        } else {
            contactHead.setImageDrawable(adapter.getActivity().getDrawable(R.drawable.common_default_head));
        }
        // Lets the link spans added by the parser respond to touches inside chatContext.
        chatContext.setMovementMethod(CustomLinkMovementMethod.getInstance());
        birthdayRl.setOnLongClickListener(new OnTextLongClickImpl(adapter, model));

        //点击跳转到生日祝福页面
        birthdayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each level is checked at tap time, so a message missing its history or birthText
                // makes the tap do nothing.
                if (message == null) {
                    return;
                }
                MessageHistory messageHis = message.getMessageHistory();
                if (messageHis == null) {
                    return;
                }
                BirthText bther = messageHis.birthText;
                if (bther == null) {
                    return;
                }
                BirthdayWishActivity.show(adapter.getActivity(), bther.mBirthDay, bther.mBirthPeopleName, bther.mBirthPeopleHeaderUrl, bther.getValue());
            }
        });


    }

    /**
     * Inner listener that keeps the adapter and message, so a long press starts text selection for
     * this message.
     */
    public class OnTextLongClickImpl implements View.OnLongClickListener {
        public ChatListAdapter mAdapter = null;
        public ChatMessageModel mMessage = null;

        public OnTextLongClickImpl(ChatListAdapter adapter, ChatMessageModel model) {
            mAdapter = adapter;
            mMessage = model;
        }

        @Override
        public boolean onLongClick(View v) {
            //长按进入选择文本处理
            mAdapter.textChoiceSelect(mMessage);
            // Returning true consumes the long press, so the tap handler does not fire on release.
            return true;
        }
    }
}
