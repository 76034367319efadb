/*
 * Receives group chat messages and passes each message that has an id to the shared
 * ChatMessageDispatcher; on an update it reloads the history of the chat adapter registered for
 * that session.
 */
package com.obvadex.renren.android.chat;

import android.util.Log;

import com.obvadex.renren.android.network.talk.actions.action.message.RecvGroupChatMessage;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class RenrenGroupChatMessage extends RecvGroupChatMessage{

    @Override
    public void onRecvMessage(List<MessageHistory> list) {

        if(list == null || list.isEmpty()){
            Log.v("wyf", "Group MESSAGE----null");
            return ;
        }
        for (MessageHistory history: list){

            // Null entries and messages with no id are skipped, while the rest of the batch is
            // still dispatched.
            if(history == null || history.getId()== null){
                continue;
            }
            Log.v("wyf", "Group MESSAGE----"+history.data0);
            ChatMessageDispatcher.getInstance().processMessage(history);

        }

    }

    /**
     * 更新会话。 到对应的会话页面
     *          到会话列表页面刷新
     */
    @Override
    public void onUpdate(long ssid) {
        Log.v("wyf", "Group MESSAGE on update----");
        // Only a session whose adapter is registered in Variables.sChatAdapter gets reloaded;
        // other ids are ignored.
        if (Variables.sChatAdapter.containsKey(ssid)) {
            Variables.sChatAdapter.get(ssid)
                    .reloadHistory();
        }
    }
}
