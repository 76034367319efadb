/*
 * Shows the chat session list in the live room, passing true and the room info; the one-argument
 * constructor leaves that info null.
 */
package com.obvadex.renren.android.chat;

import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * 直播间 私信列表 Dialog
 *
 */
public class LiveChatSessionDialog extends LiveChatDialog {

    public LiveChatSessionDialog(BaseActivity activity) {
        super(activity);
    }

    public LiveChatSessionDialog(BaseActivity activity, LiveRoomInfo info) {
        super(activity, info);
    }

    @Override
    public void setFragment() {
        // Built during construction, when mLiveRoomInfo is already assigned.
        fragment = new ChatSessionContentFragment(true, mLiveRoomInfo);
    }
}
