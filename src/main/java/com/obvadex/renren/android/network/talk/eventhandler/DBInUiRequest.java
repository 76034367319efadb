/*
 * Lets a database request report its result on the main thread while the database work itself runs
 * on the event thread.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import android.os.Handler;
import android.os.Looper;

public abstract class DBInUiRequest<MODEL, ARG> extends DBRequest<MODEL, ARG> {

	/**
	 * Bound to the main looper, so every Runnable posted here runs on the UI thread.
	 */
	final static Handler UI_Handler = new Handler(Looper.getMainLooper());

	public DBInUiRequest(ARG arg) {
		super(arg);
	}

	@Override
	final public void onDbOperationFinish(final ARG arg, final MODEL model) {
		// The event thread never waits for the UI callback; it only queues it.
		UI_Handler.post(new Runnable() {

			@Override
			public void run() {
				// Catching here keeps a failing UI callback from crashing the main thread.
				try {
					onDbOperationFinishInUI(arg, model);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	public abstract void onDbOperationFinishInUI(final ARG arg,
	        final MODEL model);

}
