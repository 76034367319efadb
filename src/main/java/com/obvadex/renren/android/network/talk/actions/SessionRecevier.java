/*
 * Tracks which chat session the UI is showing. The first time a session is shown since its count
 * was created or reset, it sends an ObtainMessage IQ built with the local maximum message id. send
 * broadcasts id, source and a shown flag. onReceive does its work on the DB request queue, where
 * OPENED_SESSION entries and CURRENT_OPENED_SESSION are updated. A "connection_success" broadcast
 * sets the openCount of every listed entry to 0, so the next show of each session fetches again.
 * isCurrentSession reads the shared CURRENT_OPENED_SESSION directly.
 */
package com.obvadex.renren.android.network.talk.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.action.message.BaseSendAction;
import com.obvadex.renren.android.network.talk.actions.action.message.IGetLocalMsgInfo;
import com.obvadex.renren.android.network.talk.actions.action.message.MessageProcessorImpl;
import com.obvadex.renren.android.network.talk.actions.action.message.ObtainMessageImpl;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainMessage;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionRecevier extends BroadcastReceiver {

    public static final String ACTION = "com.obvadex.renren.android.talk.SESSION";

    public static final String SESSION_ID = "session_id";
    public static final String SESSION_TYPE = "session_type";
    public static final String SESSION_SHOWN = "session_shown";

    /**
     * Session currently on screen. It is a separate object, never placed in OPENED_SESSION, so the
     * reconnect reset does not touch its openCount.
     */
    public static final OpenedSession CURRENT_OPENED_SESSION = new OpenedSession();

    /**
     * 设计思路：
     * 1.每次登陆后，或者断线重连后，都需要重置一次所有联系人的openCount，将其重置为0
     * 2.收到会话抬头事件，找到对应的联系人，openCount++
     */
    public static final List<OpenedSession> OPENED_SESSION = Collections.synchronizedList(new ArrayList<OpenedSession>());

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION and "connection_success" are handled; other actions are ignored.
        if (ACTION.equals(intent.getAction())) {
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                @Override
                public void dbOperation() {
                    String id = intent.getStringExtra(SESSION_ID);
                    // valueOf throws if the type extra is missing or not a MessageSource name. The
                    // shown flag defaults to true when absent.
                    MessageSource source = MessageSource.valueOf(intent.getStringExtra(SESSION_TYPE));
                    Boolean isShow = intent.getBooleanExtra(SESSION_SHOWN, true);
                    L.v("OpenedSession receiver onRecv(id:%s, type:%s, isShow:%b)", id, source.name(), isShow);
                    if (isShow) {
                        OpenedSession temp;
                        temp = checkSession(id, source);
                        // openCount 0 means the session has not been shown since its entry was
                        // created or reset.
                        if (temp.openCount == 0) {
                            L.v("第一次进入(sessionId = %s, type = %s)", id, source.name());

                            long localMaxMsgId = 0L;
                            IGetLocalMsgInfo localMsgInfoImpl = null;
                            MessageSource messageSource = MessageSource.SINGLE;
                            switch (source) {
                                case GROUP:
                                    localMsgInfoImpl = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL;
                                    messageSource = MessageSource.GROUP;
                                    break;
                                case SINGLE:
                                default:
                                    localMsgInfoImpl = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL;
                                    messageSource = MessageSource.SINGLE;
                                    break;
                            }

                            // The id must parse as a long here, or NumberFormatException is thrown
                            // inside the DB operation.
                            long sessionId = Long.parseLong(id);
                            // Counts non-INFO rows of this session and source that were received,
                            // or sent with SEND_SUCCESS.
                            long historyCount = BaseTalkDao.queryLong("select COUNT(*) from history where to_id = ? and msg_source = ? and type <> ? and ((direction = ? and status = ?) or direction = ?)",
                                    new String[]{id, source.name(), MessageType.INFO.name(), MessageDirection.SEND_TO_SERVER.name(), MessageStatus.SEND_SUCCESS.name(), MessageDirection.RECV_FROM_SERVER.name()});
                            T.v("session msg count :%d", historyCount);
                            // The fetch is skipped while a download for this session is already
                            // running, or when no such rows exist yet, for example a chat holding
                            // only failed or pending sends.
                            if (!MessageProcessorImpl.isDownloading(messageSource, sessionId) && historyCount > 0) {
                                localMaxMsgId = localMsgInfoImpl.getLocalMaxMsgId(sessionId);
                                Iq request = ObtainMessage.createNode(source, sessionId, localMaxMsgId);
                                ObtainMessageImpl impl = new ObtainMessageImpl(sessionId, source, false) {

                                    @Override
                                    public void onRecvMessages(List<Message> messages) {
                                        super.onRecvMessages(messages);
                                        // After the base handling stores the messages, the whole
                                        // session is refreshed through TalkManager.
                                        TalkManager.INSTANCE.onUpdate(source, sessionId); //相当于全量刷新
                                    }

                                };

                                new IqNodeMessage(request, impl).send();
                            }
                        }

                        // Counted on every show, so later shows before a reset skip the fetch.
                        temp.openCount++;

                        CURRENT_OPENED_SESSION.id = id;
                        CURRENT_OPENED_SESSION.source = source;
                        // Copied so that isCurrentSession finds openCount above 0 for this
                        // session.
                        CURRENT_OPENED_SESSION.openCount = temp.openCount;
                    } else {
                        // Hiding clears only the id. source and openCount keep their last values,
                        // but isCurrentSession then fails on the id.
                        CURRENT_OPENED_SESSION.id = "";
                    }
                }

                @Override
                public void onDbOperationFinishInUI() {
                }
            });
        } else if ("connection_success".equals(intent.getAction())) {
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                @Override
                public void dbOperation() {
                    // reset openCount
                    for (OpenedSession temp : OPENED_SESSION) {
                        temp.openCount = 0;
                    }
                }

                @Override
                public void onDbOperationFinishInUI() {
                }
            });
        }
    }

    /**
     * Sends a show (true) or hide (false) event through TalkManager's context; the state changes
     * later, in onReceive.
     */
    public static void send(String id, MessageSource source, boolean currentOpenSession) {
        Intent intent = new Intent(SessionRecevier.ACTION);
        intent.putExtra(SessionRecevier.SESSION_ID, id);
        intent.putExtra(SessionRecevier.SESSION_TYPE, source.name());
        intent.putExtra(SessionRecevier.SESSION_SHOWN, currentOpenSession);
        TalkManager.INSTANCE.getContext().sendBroadcast(intent);
    }

    /**
     * True only for the shown session with matching id and source and an openCount above 0.
     */
    public static boolean isCurrentSession(String sessionId, MessageSource type) {
        return CURRENT_OPENED_SESSION.id.equals(sessionId) && CURRENT_OPENED_SESSION.source.equals(type) && CURRENT_OPENED_SESSION.openCount > 0;
    }

    /**
     * Linear search by id and source. When nothing matches, it adds a new entry with openCount 0
     * and returns it.
     */
    private static OpenedSession checkSession(String id, MessageSource source) {
        for (OpenedSession temp : OPENED_SESSION) {
            if (temp.id.equals(id) && temp.source == source) {
                return temp;
            }
        }

        OpenedSession ret = new OpenedSession(id, source);
        OPENED_SESSION.add(ret);
        return ret;
    }
}
