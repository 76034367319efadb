/*
 * Forwards presence messages to the shared ChatMessageDispatcher, dropping null messages and
 * messages without an id.
 */
package com.obvadex.renren.android.chat;

import com.obvadex.renren.android.network.talk.actions.action.message.PresenceMessageAction;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;

public class RenrenPresenceMessage extends PresenceMessageAction {

    @Override
    public void onRecvMessage(MessageHistory history) {

        if(history == null || history.getId()== null){
            return ;
        }
        ChatMessageDispatcher.getInstance().processMessage(history);
    }

}
