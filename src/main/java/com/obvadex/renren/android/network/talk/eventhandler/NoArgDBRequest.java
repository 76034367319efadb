/*
 * A database request with no argument and no result, for work that needs no UI follow-up.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import com.obvadex.renren.android.network.talk.db.orm.Model;

/**
 * DBReqeust的一个简化版本，只执行DB操作，不需要进行UI切换
 */
public abstract class NoArgDBRequest extends DBRequest<Model, Object> {

	public NoArgDBRequest() {
		super(null);
	}

	@Override
	public final Model dbOperation(Object arg) {
		// Subclasses supply only the argument-less version; the result passed on is always null.
		dbOperation();
		return null;
	}

	@Override
	public final void onDbOperationFinish(Object arg, Model model) {
	}

	public abstract void dbOperation();

}
