/*
 * Send callback for a text message; it redraws the wrapped message model with code 8 on start, 7
 * on success and 6 on error, passing 0 as the second argument each time.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;

public class TextSendImpl implements MessageSendCallBack {

    public ChatMessageModel mMessage = null;

    public TextSendImpl(ChatMessageModel message, ChatListAdapter adapter) {
        mMessage = message;
    }

    public void onSendStart() {
        mMessage.notifyRedraw(8, 0);
    }

    public void onSendSuccess() {
        mMessage.notifyRedraw(7, 0);
    }

    public void onSendError(boolean showNotebook) {
        mMessage.notifyRedraw(6, 0);
    }

}
