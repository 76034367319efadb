/*
 * A UI-notifying database request with a null argument and a null result; overriding the UI hook
 * is optional.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

public abstract class SampleDBUIRequest extends DBInUiRequest<Object, Object> {

	public SampleDBUIRequest() {
		super(null);
	}

	@Override
	public void onDbOperationFinishInUI(Object arg, Object model) {
		onDbOperationFinishInUI();
	}

	public void onDbOperationFinishInUI() {
	}

	@Override
	public Object dbOperation(Object arg) {
		dbOperation();
		return null;
	}

	public abstract void dbOperation();

}
