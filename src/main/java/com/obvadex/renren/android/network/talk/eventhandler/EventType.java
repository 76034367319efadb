/*
 * Maps each kind of event to the single handler object that processes it.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ConnectionEvent;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DirectEvent;

public enum EventType {

	/**
	 * A type's ordinal is the message what: DIRECT 0, ACTION 1, DB 2, CONNECTION 3. Each handler
	 * instance is shared by every message of its type.
	 */
	DIRECT(new DirectEvent()), ACTION(new ActionEvent()), DB(new DBEvent()), CONNECTION(
	        new ConnectionEvent());

	final AbstractEvent mEvent;

	private EventType(AbstractEvent e) {
		mEvent = e;
	}
}
