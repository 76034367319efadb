/*
 * Tracks request messages that wait for a reply, and the actions that handle received nodes, all
 * on the event thread. SENDING registers a message and its action, sends it, and arms a delayed
 * TIMEOUT. TIMEOUT or FAILED either retries the message or, once the retry window has passed,
 * drops it. RECV_NODE hands the node to its action and settles every pending message bound to that
 * action, while SUCCESS only reports a status. ACTIONS and MESSAGES are static, so every ACTION
 * event shares them.
 */
package com.obvadex.renren.android.network.talk.eventhandler.actions;

import android.os.Handler;
import android.util.Pair;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.message.ChatResponsableMessage;
import com.obvadex.renren.android.network.talk.db.orm.ActiveAndroid;
import com.obvadex.renren.android.network.talk.eventhandler.AbstractEvent;
import com.obvadex.renren.android.network.talk.eventhandler.EventHandlerThread;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.messagecenter.Connection;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class ActionEvent extends AbstractEvent {

	/**
	 * These hold pending actions and messages awaiting a reply. SENDING adds to them; a final
	 * failure or timeout, or a received node, removes from them. The connection's reader thread walks
	 * ACTIONS (ActionDispatcher) while this thread changes it: a copy-on-write list, so that no
	 * received node is dropped by a walk that meets a change.
	 */
	public static final CopyOnWriteArrayList<Action<? extends XMPPNode>> ACTIONS = new CopyOnWriteArrayList<Action<? extends XMPPNode>>();
	private final static ArrayList<ResponsableNodeMessage> MESSAGES = new ArrayList<ResponsableNodeMessage>();

	/**
	 * Only chat messages contribute, each giving the localId of its rich body.
	 */
	public static List<String> getMessageLocalIds() {
		List<String> ids = new ArrayList<String>(MESSAGES.size());
		for (ResponsableNodeMessage msg : MESSAGES) {
			if (msg instanceof ChatResponsableMessage) {
				Message m = (Message) msg.getNode();
				ids.add(m.richBody.localId);
			}
		}
		return ids;
	}

	/**
	 * 超时时间设置方法，由于网络环境的差异，所以这个超时时间需要灵活设置。
	 */
	public static long getTimeoutValue() {
		// Thirty seconds on Wi-Fi gives 30000 ms; otherwise sixty seconds gives 60000 ms.
		TimeUnit unit = null;
		long value = 0;
		if (Utils.isWifiOn()) {
			unit = TimeUnit.SECONDS;
			value = 30;
		} else {
			unit = TimeUnit.SECONDS;
			value = 60;
		}
		return unit.toMillis(value);
	}

	private void sendTimeoutMessage(Object node) {
		// The timeout carries the message as obj, so removeMessages with that message cancels it.
		android.os.Message timeout = EventHandlerThread.getMessage(EventType.ACTION);
		timeout.arg1 = TIMEOUT;
		timeout.obj = node;
		EventHandlerThread.INSTANCE.mHandler.sendMessageDelayed(timeout,
		        getTimeoutValue());
	}

	@Override
	public void handlerMessage(android.os.Message msg) {

		Handler h = EventHandlerThread.INSTANCE.mHandler;
		switch (msg.arg1) {

		case SENDING: {
			ResponsableNodeMessage m = (ResponsableNodeMessage) msg.obj;

			// A retry reposts SENDING for a message that is already registered, so this check
			// keeps both lists free of duplicates.
			if (!MESSAGES.contains(m)) {
				MESSAGES.add(m);

				ACTIONS.add(m.getAction());
			}

			T.v("ACTION:SENDING add actions(%d)", m
			        .getAction().hashCode());

			m.setStatus(msg.arg1);
			ConnectionManager.sendMessage(m);
			// Each SENDING arms a fresh timeout; TIMEOUT and FAILED remove any still pending
			// before acting.
			sendTimeoutMessage(m);
		}
			break;
		case FAILED:
		case TIMEOUT: {

			ResponsableNodeMessage m = (ResponsableNodeMessage) msg.obj;

			// Removes every pending ACTION message whose obj is this message, including timeouts
			// and queued resends.
			h.removeMessages(EventType.ACTION.ordinal(), m);

			// Retries continue only within four minutes of getAddQueueTime and only when the
			// message allows them. Example on Wi-Fi: a timeout at 30 s leads to a resend, which
			// times out at 60 s, and so on until four minutes have passed.
			if (System.currentTimeMillis() - m.getAddQueueTime() < TimeUnit.MINUTES
			        .toMillis(4) && m.needRetry()) {
				if (msg.arg1 == TIMEOUT) {
					T.v("ACTION:TIMEOUT retry actions(%d)",
					        m.getAction().hashCode());
				} else {
					T.v("ACTION:FAILED  retry actions(%d)",
					        m.getAction().hashCode());
				}
				m.retry();

				// 如果状态为失败，延迟一个超时时长后再发送
				if (msg.arg1 == TIMEOUT) {
					m.send();
				} else {
					m.sendDelayed((int) getTimeoutValue());
				}
			} else {
				// Past the window, the message gets the final status and leaves both lists.
				Connection.removeItem(m);
				m.setStatus(msg.arg1);
				if (msg.arg1 == TIMEOUT) {
					T.v("ACTION:TIMEOUT remove actions(%d)",
					        m.getAction().hashCode());
				} else {
					T.v("ACTION:FAILED  remove actions(%d)",
					        m.getAction().hashCode());
				}
				ACTIONS.remove(m.getAction());
				MESSAGES.remove(m);
			}
		}
			break;
		case SUCCESS: {
			((ResponsableNodeMessage) msg.obj).setStatus(msg.arg1);
		}
			break;
		case RECV_NODE: {

			Pair<Action<? extends XMPPNode>, XMPPNode> pair = (Pair<Action<? extends XMPPNode>, XMPPNode>) msg.obj;

			Action action = pair.first;

			// Drops pending ACTION messages whose obj is this action.
			h.removeMessages(EventType.ACTION.ordinal(), action);

			// Actions not flagged this way stay registered to receive later nodes.
			if (action.isDeleteActionAfterRecv()) {
				T.v("ACTION:RECV_NODE remove actions(%d)",
				        action.hashCode());
				ACTIONS.remove(action);
			}

			// Every pending message tied to this exact action instance gets the RECV_NODE status,
			// has its timeout cancelled, and is unregistered before the node is handled.
			Iterator<ResponsableNodeMessage> it = MESSAGES.iterator();
			while (it.hasNext()) {
				ResponsableNodeMessage m = it.next();
				Action a = m.getAction();
				if (a == action) {
					m.setStatus(msg.arg1);
					h.removeMessages(EventType.ACTION.ordinal(), m);
					it.remove();
				}
			}

			// With a transaction, the node's database writes commit only if handleXMPPNode returns
			// normally.
			if (action.needTransaction()) {
				ActiveAndroid.beginTransaction();
				try {
					action.handleXMPPNode(pair.second);
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} else {
				action.handleXMPPNode(pair.second);
			}
		}
			break;
		}
	}

	/**
	 * 清除队列中收到节点后需要删除的action
	 */
	public static void clearActions() {
		Iterator<Action<? extends XMPPNode>> it = ACTIONS.iterator();
		while (it.hasNext()) {
			Action<? extends XMPPNode> a = it.next();
			// The copy-on-write iterator walks a snapshot, so removing from the list during the
			// loop is allowed.
			if (a.isDeleteActionAfterRecv()) {
				ACTIONS.remove(a);
			}
		}
	}
}
