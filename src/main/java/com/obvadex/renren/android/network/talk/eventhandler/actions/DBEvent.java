/*
 * Runs queued DBRequest objects on the event thread and then calls their finish callback on that
 * same thread.
 */
package com.obvadex.renren.android.network.talk.eventhandler.actions;

import android.os.Message;

import com.obvadex.renren.android.network.talk.db.orm.ActiveAndroid;
import com.obvadex.renren.android.network.talk.eventhandler.AbstractEvent;
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.EventHandlerThread;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;

public class DBEvent extends AbstractEvent {

	@Override
	public void handlerMessage(Message msg) {

		DBRequest dbRequest = (DBRequest) msg.obj;
		Object arg = dbRequest.getArg();
		Object model = null;
		// If dbOperation throws, endTransaction still runs without the success mark, so the
		// transaction is not committed. The exception then skips onDbOperationFinish.
		if (dbRequest.needTransaction()) {
			ActiveAndroid.beginTransaction();
			try {
				model = dbRequest.dbOperation(arg);
				ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}
		} else {
			model = dbRequest.dbOperation(arg);
		}
		dbRequest.onDbOperationFinish(arg, model);
	}

	/**
	 * The request is handled later, in order with other events on the single event thread.
	 */
	public static void sendDbRequest(DBRequest req) {
		Message msg = EventHandlerThread.getMessage(EventType.DB);
		msg.obj = req;
		msg.sendToTarget();
	}
}
