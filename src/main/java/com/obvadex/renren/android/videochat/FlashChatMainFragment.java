/*
 * Extends the chat session content fragment with constants only: codes 0X6E and 0X6F (110 and
 * 111), FLASH_CHAT_TYPE 112, and single and group types 1 and 2. It also declares fields that this
 * class never reads or writes.
 */
package com.obvadex.renren.android.videochat;

import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.chat.ChatSessionContentFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.view.SelectorImageView;

public class FlashChatMainFragment extends ChatSessionContentFragment {
    public static final int FLASH_CHAT = 0X6E;
    public static final int CHAT_TYPE = 0X6F;
    public static final int FLASH_CHAT_TYPE = 112;
    public static final int FLASH_CHAT_TYPE_SINGLE = 1;
    public static final int FLASH_CHAT_TYPE_GROUP = 2;

    private long keyDownTime = 0;

    private BaseActivity mActivity;
    private View mTitle;
    private SelectorImageView selectFriend;

    private SelectorImageView account;
    private TextView accountIcon;

}
