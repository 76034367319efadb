/*
 * Picks the page shown for one chat session inside the live room dialog. A session whose last
 * message is a group system message gets an LBSGroupSysMsgContentFragment. Public accounts get
 * PublicAccountChatFragment, and all others get ChatContentFragment, both given a Bundle of
 * session fields and a DialogCallback.
 */
package com.obvadex.renren.android.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

/**
 * 直播间 内容 Dialog
 *
 */
public class LiveChatContentDialog extends LiveChatDialog {


    public LiveChatContentDialog(BaseActivity activity, Session session) {
        super(activity, session);
    }

    /**
     * Called from the base class's init() during construction, after session is assigned; a null
     * session leaves fragment null, so init() stops before building the pager.
     */
    public void setFragment() {
        if (session == null) {
            return;
        }
        // FRESH_MAN_GROUP rooms open as GROUP_CHAT; every other room type opens as NORMAL_MESSAGE.
        ChatAction action = session.roomType == RoomType.FRESH_MAN_GROUP ? ChatAction.GROUP_CHAT : ChatAction.NORMAL_MESSAGE;
        DialogCallback callback = new DialogCallback() {

            @Override
            public void dismissSelf() {
                dismiss();
            }

            @Override
            public void adjustDialogHeight(int height) {
                // Keeps the full portrait width and bottom placement and changes only the height.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = Variables.screenWidthForPortrait;
                params.height = height;
                params.gravity = Gravity.BOTTOM;
                getWindow().setAttributes(params);
            }
        };

        Bundle bundle = new Bundle();
        // sid is parsed with Long.parseLong, so a non-numeric id throws NumberFormatException.
        bundle.putLong("sessionId", Long.parseLong(session.sid));
        bundle.putString("sessionName", session.name);
        bundle.putString("sessionType", session.source.name());
        bundle.putString("actionType", action.name());

        if (session.lastMsgType == MessageType.GROUPSYSMSG) {
            // This page gets neither the bundle nor the callback.
            fragment = new LBSGroupSysMsgContentFragment();
        } else {
            if (session.contactType == ContactType.PUBLIC_ACCOUNT) {
                fragment = new PublicAccountChatFragment(this, bundle, callback);
            } else {
                fragment = new ChatContentFragment(this, bundle, callback);
            }
        }
    }
}
