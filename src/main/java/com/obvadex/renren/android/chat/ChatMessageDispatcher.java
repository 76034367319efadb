package com.obvadex.renren.android.chat;

import android.content.Intent;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.ApngAnimManager;

import java.util.ArrayList;

/**
 * 接收消息的 dispatcher
 *
 */
public class ChatMessageDispatcher {


    private static ChatMessageDispatcher messageDispatcher = new ChatMessageDispatcher();

    public static ChatMessageDispatcher getInstance() {
        if (messageDispatcher == null) {
            messageDispatcher = new ChatMessageDispatcher();
        }
        return messageDispatcher;
    }

    private ChatMessageDispatcher() {
    }

    /**
     * 处理接收到的消息
     */
    public void processMessage(final MessageHistory msg) {

        if (msg.sessionId.equals("322400185")) {
            //消息是小黄鸡的消息
            Intent intent = new Intent("xiao_huang_ji_give_a_answer");
            intent.putExtra("xiao_huang_ji_answer", msg.data0);
            RenrenApplication.getContext().sendBroadcast(intent);
            return;
        }

        boolean isShow = false;
        if (Variables.chatStateHolder != null && Variables.chatStateHolder.sessionId == Long.parseLong(msg.sessionId)) {
            isShow = Variables.chatStateHolder.isShow;
        }
        if (MessageType.READ_SECRET.equals(msg.type) || MessageType.CAPTURE_SREEN_SECRET.equals(msg.type)) {

            if (msg.data1 != null) {
                if (isShow) {
                    ChatMessageModel.sendReadReport(msg.source, msg.sessionId, isShow);
                }
                final String resId = msg.data1;
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        long sessionId = Long.parseLong(msg.sessionId);
                        ChatListAdapter adapter = Variables.sChatAdapter.get(sessionId);
                        if (adapter != null) {
                            adapter.processReadSecretMessage(resId);
                        }
                    }
                });
            }
            return;
        } else if (MessageType.SECRET_GIFT_RESET.equals(msg.type)) {
            if (msg.secretGiftState != null) {
                final String resId = msg.recordId;
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        long id = Long.parseLong(msg.sessionId);
                        ChatListAdapter adapter = Variables.sChatAdapter.get(id);
                        if (adapter != null) {
                            adapter.processReadSecretGiftMessage(resId);
                        }
                    }
                });
            }
            return;
        }

        //下载阅后即焚礼物的动画文件
        if (MessageType.SECRET_GIFT.equals(msg.type)) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(msg.secretGiftActurl);
            ApngAnimManager.downLoadApngFiles(list);
        }

        //处理打开阅后即焚礼物的消息
        if (MessageType.OPEN_SECRET_GIFT.equals(msg.type)) {
            final String resId = msg.recordId;
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    long id = Long.parseLong(msg.sessionId);
                    ChatListAdapter adapter = Variables.sChatAdapter.get(id);
                    if (adapter != null) {
                        adapter.processReadSecretGiftMessage(resId);
                    }
                }
            });
        }


        if (ChatSessionContentFragment.isChatListOn) {
            Intent intent = new Intent("update_chat_session_list");
            RenrenApplication.getContext().sendBroadcast(intent);
        }

        final ChatMessageModel model = new ChatMessageModel(msg);
        DBEvent.sendDbRequest(new DBInUiRequest<Object, Boolean>(isShow) {

            @Override
            public Object dbOperation(Boolean isVisiable) {

                if (isVisiable) {
                    //如果在聊天窗口，清零未读条数后再发送已读回执
                    if (MessageSource.GROUP.equals(msg.source)) {
                        Room room = Model.load(Room.class, "room_id=?", msg.sessionId);
                        room.unreadCount = 0;
                        room.save();
                    } else if (MessageSource.SINGLE.equals(msg.source)) {
                        Contact contact = Model.load(Contact.class, "userid=?", msg.sessionId);
                        contact.unreadCount = 0;
                        contact.save();
                    }
                    ChatMessageModel.sendReadReport(msg.source, msg.sessionId, isVisiable);
                }
                return null;
            }

            @Override
            public void onDbOperationFinishInUI(Boolean isVisiable, Object result) {

                RenrenApplication.getApplicationHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                long sessionId = Long.parseLong(msg.sessionId);
                                ChatListAdapter adapter = Variables.sChatAdapter.get(sessionId);
                                if (adapter != null) {
                                    adapter.addMessageToListView(model, false);
                                }
                                if (msg.type == MessageType.SECRET_GIFT) {
                                    TalkManager.sendGetSecretGiftStateBroadcase(msg.speaker.userId, msg.recordId);
                                }
                            }
                        }
                );
            }
        });
    }

}
