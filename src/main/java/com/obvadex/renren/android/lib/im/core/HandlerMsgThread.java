/*
 * Receives single and group chat pushes on a background worker. It checks each push against the
 * highest message id already seen for its session, then hands the resulting messages to a
 * main-thread handler that stores them and updates the session list. putMsg appends to a shared
 * queue and wakes the worker; run peeks the head, works outside the lock and only then removes it,
 * so pushes are handled one at a time in arrival order. When a push's previous id does not match
 * the highest id seen, run fetches the gap from the server synchronously and feeds each fetched
 * row through the same handler. Stored messages, session rows and unread counts change only on the
 * main thread, and listeners learn of them through EventBus.
 */
package com.obvadex.renren.android.lib.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.TimeUtils;
import com.obvadex.renren.android.lib.im.beans.IMPushBean;
import com.obvadex.renren.android.lib.im.beans.MessageListBean;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.ReceiverMsgEvent;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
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
 * 单聊、群聊 相关接受信息处理线程
 */
public class HandlerMsgThread extends Thread {
    /**
     * The what code for every message run posts to mHandler; the handler acts on no other value.
     */
    private static final int NEW_CHAT_MSG = 201;
    /**
     * Highest server message id seen per session key, filled lazily from the stored session and
     * advanced after each delivered or fetched message; it is read and written only from run, and
     * being static it survives stopHandle.
     */
    private static HashMap<Long, Long> receiverMaxMsgList = new HashMap<>();
    /**
     * Pending pushes in arrival order; also the monitor that putMsg, run and stopHandle
     * synchronize, wait and notify on.
     */
    private static List<IMPP.Message> receiverMsg = new ArrayList<>();

    private HandlerMsgThread() {
        // The worker starts as soon as the single instance is built; field initializers, mHandler
        // included, run before this body, so run never sees a null handler.
        start();
    }

    private static volatile HandlerMsgThread mHandlerMsgThread = null;

    /**
     * Double-checked locking on the volatile field builds one instance, and so one worker thread,
     * however many callers race on the first call.
     */
    public static HandlerMsgThread getInstance() {
        if (mHandlerMsgThread == null) {
            synchronized (HandlerMsgThread.class) {
                if (mHandlerMsgThread == null) {
                    mHandlerMsgThread = new HandlerMsgThread();
                }
            }
        }
        return mHandlerMsgThread;
    }

    /**
     * Runs on the main looper, so every database write and event post for a chat message happens
     * on the main thread, in the order run queued them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEW_CHAT_MSG:
                    try {
                        MessageBean messageBean = (MessageBean) msg.obj;
                        // A result of -100 ends handling at once: no session is changed and no
                        // event is posted.
                        long userIdN = IMDbHelper.getInstance().addMessage(messageBean);
                        if (userIdN == -100) {
                            return;
                        }
                        // For content type 39 the message text is parsed as an IMPushBean, and the
                        // sender is added to the user service from its id, name and head picture.
                        if (messageBean.messageType == 39) {
                            IMPushBean imPushBean = new Gson().fromJson(messageBean.message, IMPushBean.class);
                            //刷新好友列表
                            ServiceUtils.getInstance().mUserService.addUser(imPushBean.fromUserid, imPushBean.fromUsername, imPushBean.fromUserheadpic);
                        }
                        // Sessions are looked up by session id plus an int type, so the type cast
                        // here must match the one used when the session was created.
                        SessionBean sessionBean = IMDbHelper.getInstance().getSession(messageBean.sessionid, (int) messageBean.type);
                        if (sessionBean != null) {
                            // The existing session takes the new message as its latest one and
                            // gains one unread.
                            sessionBean.unreadCount += 1;
                            sessionBean.message = messageBean.message;
                            sessionBean.messageContentType = messageBean.messageType;
                            sessionBean.messageid = messageBean.messageid;
                            sessionBean.time = messageBean.time;
                            // For single chats isFriend is only ever raised to 1 here, for session
                            // id 1 or a user-service record with a non-null, non-zero friendId;
                            // otherwise the stored value is kept.
                            if (sessionBean.type == 1) {
                                if (sessionBean.session == 1) {
                                    sessionBean.isFriend = 1;
                                } else {
                                    FriendInfoBean bean = ServiceUtils.getInstance().mUserService.getUserInfoById(sessionBean.session);
                                    if (bean != null && bean.friendId != null && bean.friendId != 0) {
                                        sessionBean.isFriend = 1;
                                    }
                                }
                            }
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
                            // A new session starts with notify 1 unless HandlerSessionNotifyThread
                            // already holds a value for this id; -1 means it holds none, and the
                            // new session is handed to it instead.
                            int notify = HandlerSessionNotifyThread.getInstance().getSessionNotify(messageBean.sessionid);
                            if (notify == -1) {
                                HandlerSessionNotifyThread.getInstance().putSession(sessionBean);
                            } else {
                                sessionBean.notify = notify;
                            }
                            // Single chats get the same friend check as above, using the message's
                            // session id; group chats (type 2) are always marked as friends.
                            if (1L == messageBean.type) {
                                if (sessionBean.session == 1) {
                                    sessionBean.isFriend = 1;
                                } else {
                                    FriendInfoBean bean = ServiceUtils.getInstance().mUserService.getUserInfoById(messageBean.sessionid);
                                    if (bean != null && bean.friendId != null && bean.friendId != 0) {
                                        sessionBean.isFriend = 1;
                                    }
                                }
                            } else if (2L == messageBean.type) {
                                sessionBean.isFriend = 1;
                            }
                            IMDbHelper.getInstance().addSession(sessionBean);
                        }
                        // Session listeners are told first, then the unread total is recomputed,
                        // then the message itself is posted for open chat screens.
                        EventBus.getDefault().post(new SessionUpdateEvent());
                        ImMessageUtils.getInstance().updateUnreadCount();
                        ReceiverMsgEvent receiverMsgBean = new ReceiverMsgEvent();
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
        // The loop never exits; stopHandle only empties the queue.
        while (true) {
            IMPP.Message message = null;
            synchronized (receiverMsg) {
                if (!ListUtils.isEmpty(receiverMsg)) {
                    // The head is read but not removed, so putMsg can keep appending while this
                    // push is processed.
                    message = receiverMsg.get(0);
                }
                if (message == null) {
                    try {
                        // Woken by putMsg or stopHandle; message stays null, so the loop goes
                        // round and peeks again.
                        receiverMsg.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (message != null) {
                // sessionType mirrors the type getMessageBean sets: 1 for single chat, 2 for group
                // chat, 0 otherwise.
                int sessionType = 0;
                if (message.getMessageType() == IMPP.MessageType.SINGLE_CHAT) {
                    sessionType = 1;
                } else if (message.getMessageType() == IMPP.MessageType.GROUP_CHAT) {
                    sessionType = 2;
                }
                // Single chats with session id 0 use the sender as the session, as getMessageBean does.
                long sessionKey = message.getSessionId();
                if (message.getMessageType() != IMPP.MessageType.GROUP_CHAT && sessionKey == 0) {
                    sessionKey = message.getSrcUser();
                }
                // Stays 0 when the session is neither cached nor stored, so the first push of a
                // new session is delivered directly only if its lastMessageId is 0.
                long maxMsgId = 0;
                // Only a cache miss reads the database; later pushes for the same key use the map.
                if (receiverMaxMsgList.get(sessionKey) == null) {
                    SessionBean sessionBean = IMDbHelper.getInstance().getSession(sessionKey, sessionType);
                    if (sessionBean != null) {
                        receiverMaxMsgList.put(sessionKey, sessionBean.messageid);
                        maxMsgId = sessionBean.messageid;
                    }
                } else {
                    maxMsgId = receiverMaxMsgList.get(sessionKey);
                }
                // If the server's previous id for this session equals the highest id seen, nothing
                // is missing and the push is delivered as is. Otherwise the missing range is
                // fetched if the push is newer than the highest id seen.
                if (maxMsgId == message.getLastMessageId()) {
                    MessageBean messageBean = getMessageBean(message);
                    mHandler.obtainMessage(NEW_CHAT_MSG, messageBean).sendToTarget();
                    receiverMaxMsgList.put(sessionKey, message.getServerMessageId());
                } else if (message.getServerMessageId() > maxMsgId) {
                    long sessionId = sessionKey;
                    long messageId = maxMsgId;
                    // Worked case: highest seen 100 and push id 130 give 30, over the cap, so
                    // messageId moves to 110 and the page size becomes 20, asking only for the
                    // newest span.
                    int pagerSize = (int) (message.getServerMessageId() - maxMsgId);
                    if (pagerSize > 20) {
                        messageId = message.getServerMessageId() - 20;
                        pagerSize = 20;
                    }
                    // Blocks this worker until the server answers; the queue lock is not held
                    // here, so putMsg is not held up.
                    Object successOb = ChatNetManager.getInstance().getMessagesSynchronize(sessionKey, ImCoreUtils.getInstance().getUserId(),
                            messageId, pagerSize, sessionType, 0, MessageListBean.class);
                    if (successOb != null) {
                        MessageListBean messageListBean = (MessageListBean) successOb;
                        // Only errorCode 0 is used; a null result or any other code delivers
                        // nothing for this push and leaves the map unchanged.
                        if (messageListBean.errorCode == 0) {
                            if (ListUtils.isEmpty(messageListBean.data)) {
                                messageListBean.data = new ArrayList<>();
                            }
                            for (MessageListBean.DataBean dataBean : messageListBean.data) {
                                // Fetched rows keep their own id and type but take the push's
                                // session key; time is parsed from the server's date text.
                                MessageBean messageBean = new MessageBean.Builder()
                                        .time(TimeUtils.getInstance().getLongTime(dataBean.time, "yyyy-MM-dd HH:mm:ss"))
                                        .messageid(dataBean.id)
                                        .fromid(dataBean.fromid)
                                        .state(dataBean.state)
                                        .message(dataBean.message)
                                        .messageType(dataBean.messagetype)
                                        .sessionid(sessionId)
                                        .type(dataBean.type)
                                        .build();
                                mHandler.obtainMessage(NEW_CHAT_MSG, messageBean).sendToTarget();
                                // Each row advances the map, so after the loop it holds the id of
                                // the last row returned.
                                receiverMaxMsgList.put(sessionId, dataBean.id);
                            }
                        }
                    }
                }
                synchronized (receiverMsg) {
                    // stopHandle may have cleared the queue during processing, so removal is
                    // skipped unless the head is still the message just processed.
                    if (!receiverMsg.isEmpty() && receiverMsg.get(0) == message) {
                        receiverMsg.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Callable from any thread; notify wakes the worker if it is waiting on an empty queue.
     */
    public void putMsg(IMPP.Message message) {
        synchronized (receiverMsg) {
            receiverMsg.add(message);
            receiverMsg.notify();
        }
    }

    /**
     * Maps a push to a MessageBean for direct delivery; a zero client id, server id or timestamp
     * is replaced by the current time in milliseconds, so such messages carry ids that did not
     * come from the server.
     */
    private MessageBean getMessageBean(IMPP.Message message) {
        MessageBean messageBean = new MessageBean();
        messageBean.messageType = message.getContentTypeValue();
        messageBean.message = message.getContent();
        if (message.getClientMessageId() == 0) {
            messageBean.clientMessageId = System.currentTimeMillis();
        } else {
            messageBean.clientMessageId = message.getClientMessageId();
        }

        if (message.getServerMessageId() == 0) {
            messageBean.messageid = System.currentTimeMillis();
        } else {
            messageBean.messageid = message.getServerMessageId();
        }
        // Group chats always use the push's session id; other chats fall back to the sender when
        // it is 0, matching the session key run computes.
        if (message.getMessageType() == IMPP.MessageType.GROUP_CHAT) {
            messageBean.sessionid = message.getSessionId();
        } else {
            if (message.getSessionId() != 0) {
                messageBean.sessionid = message.getSessionId();
            } else {
                messageBean.sessionid = message.getSrcUser();
            }
        }
        if (message.getTimestamp() == 0) {
            messageBean.time = System.currentTimeMillis();
        } else {
            messageBean.time = message.getTimestamp();
        }

        messageBean.state = message.getState();

        messageBean.fromid = message.getSrcUser();
        messageBean.userid = message.getDstUser();
        // type is set only for single (1) and group (2) chats; for any other message type the
        // field keeps whatever a new MessageBean starts with.
        if (message.getMessageType() == IMPP.MessageType.SINGLE_CHAT) {
            messageBean.type = 1;
        } else if (message.getMessageType() == IMPP.MessageType.GROUP_CHAT) {
            messageBean.type = 2;
        }
        return messageBean;
    }

    /**
     * Drops every pending push and wakes the worker, which finds the queue empty and waits again;
     * the thread and the id map stay as they are.
     */
    public void stopHandle() {
        synchronized (receiverMsg) {
            receiverMsg.clear();
            receiverMsg.notify();
        }
    }
}
