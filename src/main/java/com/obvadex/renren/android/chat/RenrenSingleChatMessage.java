/*
 * Receives single chat messages and dispatches each one with an id through ChatMessageDispatcher;
 * on an update it reloads the registered adapter for that session.
 */
package com.obvadex.renren.android.chat;

import android.util.Log;

import com.obvadex.renren.android.network.talk.actions.action.message.RecvSingleChatMessage;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class RenrenSingleChatMessage extends RecvSingleChatMessage {
    @Override
    public void onRecvMessage(List<MessageHistory> list) {

        if(list == null || list.isEmpty()){
            return ;
        }
        for(MessageHistory history: list){
            // Messages without an id are skipped, and the loop goes on with the rest.
            if(history.getId() == null){
                continue;
            }
            Log.v("wyf", "ON RECV MESSAGE----"+history.data0);
            ChatMessageDispatcher.getInstance().processMessage(history);

        }

    }

    /**
     * 更新会话。 到对应的会话页面
     *          到会话列表页面刷新
     */
    @Override
    public void onUpdate(long ssid) {

        Log.v("wyf", "On update single MESSAGE----");
        // History is reloaded only when an adapter is registered for this session id.
        if (Variables.sChatAdapter.containsKey(ssid)) {
            Variables.sChatAdapter.get(ssid)
                    .reloadHistory();
        }
    }
}
