/*
 * Renders plain text chat messages in a bubble whose background and text colour depend on whether
 * the message was received or sent. initViewListeners clears the touch, click and long-click
 * listeners on the row root and hides the location and notice sections. facadeByChild then styles
 * the bubble and fills it with text parsed for links and emoticons. It also sets a long-click
 * handler that passes the message to the adapter's textChoiceSelect.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.RichTextParser;

public class ChatItemFacade_Text extends ChatItemFacade{

    @Override
    public void initViewListeners(View view) {
        view.setOnTouchListener(null);
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);

        // The location layout may be missing from the row, so it is null-checked.
        // chat_softmessage_layout is not checked, so the row must contain it.
        View v_lbs = view.findViewById(R.id.chat_lbs_from_layout);
        if (v_lbs != null) {
            v_lbs.setVisibility(View.GONE);
        }

        view.findViewById(R.id.chat_softmessage_layout).setVisibility(View.GONE);
    }

    @Override
    public void facadeByChild(View view, ChatMessageModel chatMessageModel, ChatListAdapter adapter) {
        TextView chatTextView;
        chatTextView = (TextView) view.findViewById(R.id.chat_content);
        RRResources res = ThemeManager.getInstance().getResources();
        if(chatMessageModel.isRecvFromServer()) {
            // The background is registered with ThemeManager by setter name and drawable id rather
            // than set directly. Text colour is read from the theme's resources.
            ThemeManager.getInstance().add(chatTextView, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_from, Drawable.class);
            chatTextView.setTextColor(res.getColor(R.color.chat_message_from_text_color));
        } else {
            ThemeManager.getInstance().add(chatTextView, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_to, Drawable.class);
            chatTextView.setTextColor(res.getColor(R.color.chat_message_to_text_color));
        }
        T.v("set %s visible", chatMessageModel.messageStr);
        ((View)chatTextView.getParent()).setVisibility(View.VISIBLE);
        chatTextView.setVisibility(View.VISIBLE);
        // A null messageStr leaves the text view's current text as it is. Otherwise the parsed
        // spannable is used, falling back to the raw string when the parser returns null.
        if(chatMessageModel.messageStr != null) {
            Log.v("text", "messageStr----"+chatMessageModel.messageStr);
            SpannableStringBuilder ssb = RichTextParser.getInstance().parserLinkAndEmotionForChat(adapter.mActivity, chatMessageModel, true);
            if(ssb != null) {
                chatTextView.setText(ssb);
            } else {
                chatTextView.setText(chatMessageModel.messageStr);
            }
        }

        chatTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());

        // 长按监听
        chatTextView.setOnLongClickListener(new OnTextLongClickImpl(adapter, chatMessageModel));
    }

    /**
     * Holds the adapter and message for one row. onLongClick forwards the message to
     * textChoiceSelect and returns false, so the long click is reported as not consumed.
     */
    public class OnTextLongClickImpl implements View.OnLongClickListener {
        public ChatMessageModel mMessage;
        public ChatListAdapter mAdapter = null;
        public OnTextLongClickImpl(ChatListAdapter adapter, ChatMessageModel message) {
            mAdapter = adapter;
            mMessage = message;
        }

        @Override
        public boolean onLongClick(View v) {
            mAdapter.textChoiceSelect(mMessage);
            return false;
        }
    }
}
