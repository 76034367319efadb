/*
 * Styles a chat row for this item kind by hiding three parts of the row view: the avatar area, the
 * name view and the flash-chat layout. The parent ChatItemFacade passes in the row view, the
 * message and the adapter; this method reads neither the message nor the adapter.
 */
package com.obvadex.renren.android.chat.utils.feed2talk;

import android.content.Context;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.utils.ChatItemFacade;

public class ChatItemFacade_FlashChat extends ChatItemFacade {
    private Context context;

    @Override
    protected void facadeByChild(View view, ChatMessageModel message, ChatListAdapter adapter) {
        // 头像布局不显示
        View headView = view.findViewById(R.id.chat_message_head);
        headView.setVisibility(View.GONE);
        // 屏蔽名字View
        View nameView = view.findViewById(R.id.chat_name_view);
        nameView.setVisibility(View.GONE);

        View chat_flash_chat_layout = view.findViewById(R.id.chat_flash_chat_layout);
        context = chat_flash_chat_layout.getContext();
        chat_flash_chat_layout.setVisibility(View.GONE);
    }

}
