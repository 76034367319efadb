/*
 * A database job that carries one fixed argument. DBEvent runs dbOperation with that argument,
 * then onDbOperationFinish, both on the event thread.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

abstract public class DBRequest<MODEL, ARG> {

	final ARG kArg;

	public DBRequest(ARG arg) {
		kArg = arg;
	}

	public ARG getArg() {
		return kArg;
	}

	/**
	 * When true, DBEvent wraps dbOperation in an ActiveAndroid transaction.
	 */
	public boolean needTransaction() {
		return false;
	}

	abstract public MODEL dbOperation(ARG arg);

	abstract public void onDbOperationFinish(ARG arg, MODEL model);

}
