/*
 * Handles system notification pushes on a background worker and turns them into stored
 * notification messages, or into changes to stored chat messages, on the main thread. Each push's
 * content is parsed as an IMPushBean: a non-zero messageType makes it a notification-list entry
 * keyed by session type 8 or 4, while a zero messageType makes it an action notice carried as type
 * 0. For list entries run keeps the highest server id per session type and, when a push's previous
 * id does not match it, fetches the gap synchronously from the server. Unlike the chat worker, all
 * of each push's processing, fetch included, runs while holding the queue lock, and the head is
 * removed inside that same lock.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.utils.TimeUtils;
import com.obvadex.renren.android.lib.im.beans.IMPushBean;
import com.obvadex.renren.android.lib.im.beans.MessageListBean;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.ReceiverNotifyMsgEvent;
import com.obvadex.renren.android.lib.im.proto.IMPP;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.ImMessageUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理推送消息
 */
public class HandlerNoticeMsgThread extends Thread {
    /**
     * The what code for every message run posts to mHandler.
     */
    private static final int NEW_CHAT_MSG = 202;
    /**
     * Highest server id seen per session type (4 or 8), seeded from the newest stored message of
     * that type; written only from run and kept across stopHandle.
     */
    private static HashMap<Integer, Long> receiverMaxMsgList = new HashMap<>();
    /**
     * Pending pushes; also the monitor for wait and notify between putMsg, run and stopHandle.
     */
    private static List<IMPP.Message> receiverMsg = new ArrayList<>();

    private HandlerNoticeMsgThread() {
        // The first getInstance call starts the worker here; mHandler is already set because field
        // initializers run before this body.
        start();
    }

    private static volatile HandlerNoticeMsgThread mHandlerNoticeMsgThread = null;

    public static HandlerNoticeMsgThread getInstance() {
        if (mHandlerNoticeMsgThread == null) {
            synchronized (HandlerNoticeMsgThread.class) {
                if (mHandlerNoticeMsgThread == null) {
                    mHandlerNoticeMsgThread = new HandlerNoticeMsgThread();
                }
            }
        }
        return mHandlerNoticeMsgThread;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEW_CHAT_MSG:
                    try {
                        MessageBean messageBean = (MessageBean) msg.obj;
                        // Type 0 marks an action notice built by run; it is never stored as a
                        // message itself, only applied to stored messages and then posted.
                        if (messageBean.type == 0) {
                            try {
                                IMPushBean imPushBean = new Gson().fromJson(messageBean.message, IMPushBean.class);
                                // Actions 5, 6 and 13 rewrite the stored message with that server
                                // id: its content is parsed, its action replaced and the JSON
                                // written back, and then the handler returns without posting any
                                // event.
                                if (imPushBean.action == 5 || imPushBean.action == 6 ||
                                        imPushBean.action == 13) {
                                    //私聊撤回
                                    MessageBean bean = IMDbHelper.getInstance().getMessageByServerMessageId(imPushBean.messageid);
                                    IMPushBean imPushBean1 = new Gson().fromJson(bean.message, IMPushBean.class);
                                    imPushBean1.action = imPushBean.action;
                                    String s = new Gson().toJson(imPushBean1);
                                    bean.message = s;
                                    IMDbHelper.getInstance().upDateMessage(bean);
                                    return;
                                } else if (imPushBean.action == 7) {
                                    //群聊撤回
                                    MessageBean bean = IMDbHelper.getInstance().getMessageByServerMessageId(imPushBean.messageid);
                                    // Action 7 deletes the stored message and then, like every
                                    // other action, falls through to post the notice.
                                    IMDbHelper.getInstance().deleteMessage(bean);
                                }
                            } catch (Exception e) {
                                // A missing stored message or unparsable content ends up here, and
                                // the notice is still posted.
                                e.printStackTrace();
                            }
                            ReceiverNotifyMsgEvent receiverMsgBean = new ReceiverNotifyMsgEvent();
                            receiverMsgBean.mMessageBean = messageBean;
                            EventBus.getDefault().post(receiverMsgBean);
                            return;
                        }
                        // List entries are stored and their session updated or created; no
                        // SessionUpdateEvent is posted on this path, only the unread total and a
                        // ReceiverNotifyMsgEvent.
                        IMDbHelper.getInstance().addMessage(messageBean);
                        SessionBean sessionBean = IMDbHelper.getInstance().getSession(messageBean.sessionid, (int) messageBean.type);
                        if (sessionBean != null) {
                            sessionBean.unreadCount += 1;
                            sessionBean.message = messageBean.message;
                            sessionBean.messageContentType = messageBean.messageType;
                            sessionBean.messageid = messageBean.messageid;
                            sessionBean.time = messageBean.time;
                            // An existing notification session has notify reset to 1 on every new
                            // entry.
                            sessionBean.notify = 1;
                            IMDbHelper.getInstance().upDateSession(sessionBean);
                        } else {
                            //创建会话
                            sessionBean = new SessionBean.Builder()
                                    .message(messageBean.message)
                                    .messageContentType(messageBean.messageType)
                                    .messageid(messageBean.messageid)
                                    .type((int) messageBean.type)
                                    .time(messageBean.time)
                                    .session(messageBean.sessionid)
                                    .notify(1)
                                    .unreadCount(1)
                                    .build();
                            IMDbHelper.getInstance().addSession(sessionBean);
                        }
                        ImMessageUtils.getInstance().updateUnreadCount();
                        ReceiverNotifyMsgEvent receiverMsgBean = new ReceiverNotifyMsgEvent();
                        receiverMsgBean.mMessageBean = messageBean;
                        EventBus.getDefault().post(receiverMsgBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void run() {
        super.run();
        while (true) {
            IMPP.Message message = null;
            // The lock is held from peek through removal, so putMsg and stopHandle wait until the
            // current push, including any server fetch, is finished.
            synchronized (receiverMsg) {
                if (!ListUtils.isEmpty(receiverMsg)) {
                    message = receiverMsg.get(0);
                }
                if (message == null) {
                    try {
                        // wait releases the lock; on waking, message is still null and the loop
                        // peeks again.
                        receiverMsg.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (message != null) {
                    try {
                        IMPushBean imPushBean = new Gson().fromJson(message.getContent(), IMPushBean.class);
                        if (imPushBean != null) {
                            // A zero messageType means the push is an action notice rather than a
                            // list entry.
                            if (imPushBean.messageType != 0) {
                                // Type 8 keeps 8; type 4 and every other non-zero type map to 4.
                                int sessionType = 4;
                                if (imPushBean.messageType == 8) {
                                    sessionType = 8;
                                } else if (imPushBean.messageType == 4) {
                                    sessionType = 4;
                                }
                                // On a cache miss the newest stored message of this type seeds the
                                // highest id; if none is stored the entry stays absent and the
                                // push is delivered as is.
                                if (receiverMaxMsgList.get(sessionType) == null) {
                                    List<MessageBean> list = IMDbHelper.getInstance().getAllMessageList(0, sessionType, 0, 1);
                                    if (!ListUtils.isEmpty(list)) {
                                        MessageBean bean = list.get(0);
                                        receiverMaxMsgList.put(sessionType, bean.messageid);
                                    }
                                }
                                // Both sides unbox to long before comparing; a fetch happens only
                                // when a highest id is known and differs from the push's previous
                                // id.
                                if (receiverMaxMsgList.get(sessionType) != null && receiverMaxMsgList.get(sessionType) != message.getLastMessageId()) {
                                    // Example: highest 70 and push id 130 give 60, capped to 50;
                                    // the starting id stays 70, unlike the chat worker, which
                                    // moves it forward.
                                    int pagerSize = (int) (message.getServerMessageId() - receiverMaxMsgList.get(sessionType));
                                    if (pagerSize > 50) {
                                        pagerSize = 50;
                                    }
                                    // The request uses the push's own session id, while fetched
                                    // rows are stored with session id 0 and the session type as
                                    // their type.
                                    Object successOb = ChatNetManager.getInstance().getMessagesSynchronize(message.getSessionId(), ImCoreUtils.getInstance().getUserId(),
                                            receiverMaxMsgList.get(sessionType), pagerSize, sessionType, 0, MessageListBean.class);
                                    if (successOb != null) {
                                        MessageListBean messageListBean = (MessageListBean) successOb;
                                        if (messageListBean.errorCode == 0) {
                                            if (ListUtils.isEmpty(messageListBean.data)) {
                                                messageListBean.data = new ArrayList<>();
                                            }
                                            for (MessageListBean.DataBean dataBean : messageListBean.data) {
                                                MessageBean messageBean = new MessageBean.Builder()
                                                        .time(TimeUtils.getInstance().getLongTime(dataBean.time, "yyyy-MM-dd HH:mm:ss"))
                                                        .messageid(dataBean.id)
                                                        .fromid(dataBean.fromid)
                                                        .state(dataBean.state)
                                                        .message(dataBean.message)
                                                        .messageType(dataBean.messagetype)
                                                        .sessionid(0)
                                                        .type(sessionType)
                                                        .build();
                                                mHandler.obtainMessage(NEW_CHAT_MSG, messageBean).sendToTarget();
                                                // After the loop the map holds the id of the last
                                                // row returned; a failed request or non-zero
                                                // errorCode leaves it unchanged and delivers
                                                // nothing.
                                                receiverMaxMsgList.put(sessionType, dataBean.id);
                                            }
                                        }
                                    }
                                } else {
                                    // Direct delivery stamps the current time rather than a server
                                    // timestamp and records the push's id as the new highest.
                                    MessageBean messageBean = new MessageBean.Builder()
                                            .messageid(message.getServerMessageId())
                                            .message(message.getContent())
                                            .type(sessionType)
                                            .state(message.getState())
                                            .messageType(imPushBean.messageType)
                                            .time(System.currentTimeMillis())
                                            .fromid(message.getSrcUser())
                                            .userid(message.getDstUser())
                                            .sessionid(0)
                                            .build();
                                    mHandler.obtainMessage(NEW_CHAT_MSG, messageBean).sendToTarget();
                                    receiverMaxMsgList.put(sessionType, message.getServerMessageId());
                                }
                            } else {
                                // Action notices carry the action in messageType and get a client
                                // id from the current time; they never touch receiverMaxMsgList.
                                MessageBean messageBean = new MessageBean.Builder()
                                        .clientMessageId(System.currentTimeMillis())
                                        .messageid(message.getServerMessageId())
                                        .message(message.getContent())
                                        .type(0)
                                        .state(message.getState())
                                        .messageType(imPushBean.action)
                                        .time(System.currentTimeMillis())
                                        .fromid(message.getSrcUser())
                                        .userid(message.getDstUser())
                                        .sessionid(0)
                                        .build();
                                mHandler.obtainMessage(NEW_CHAT_MSG, messageBean).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        // A parse or network failure is printed, and the push is still removed
                        // below so the queue moves on.
                        e.printStackTrace();
                    }
                    // The lock has been held since the peek, so the head is still this push.
                    receiverMsg.remove(0);
                }
            }
        }
    }

    /**
     * Callable from any thread, but it waits while the worker holds the lock for a push.
     */
    public void putMsg(IMPP.Message message) {
        synchronized (receiverMsg) {
            receiverMsg.add(message);
            receiverMsg.notify();
        }
    }

    /**
     * Empties the queue and wakes the worker; the thread keeps running and the id map is kept.
     */
    public void stopHandle() {
        synchronized (receiverMsg) {
            receiverMsg.clear();
            receiverMsg.notify();
        }
    }
}
