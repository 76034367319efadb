/*
 * Forwards info messages that have an id to ChatMessageDispatcher and reloads the matching chat
 * adapter's history when a session is updated.
 */
package com.obvadex.renren.android.chat;

import com.obvadex.renren.android.network.talk.actions.action.message.InfoMessageAction;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.utils.Variables;

public class RenrenInfoMessage extends InfoMessageAction {

    @Override
    public void onRecvMessage(MessageHistory history) {

        if(history == null || history.getId()== null){
            return ;
        }
        ChatMessageDispatcher.getInstance().processMessage(history);
    }

    /**
     * 更新会话。 到对应的会话页面
     * 到会话列表页面刷新
     */
    @Override
    public void onUpdateMessage(String ssid) {
        // The session id arrives as a string and is parsed to a long, so a non-numeric id throws
        // NumberFormatException.
        if (Variables.sChatAdapter.containsKey(Long.parseLong(ssid))) {
            Variables.sChatAdapter.get(Long.parseLong(ssid))
                    .reloadHistory();
        }
    }
}
