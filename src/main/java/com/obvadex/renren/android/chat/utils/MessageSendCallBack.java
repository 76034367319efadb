/*
 * Send lifecycle callbacks: start, success, and error with a showNotebook flag.
 */
package com.obvadex.renren.android.chat.utils;

public interface MessageSendCallBack {
	
	public void onSendStart();
	
	public void onSendSuccess();
	
	public void onSendError(boolean showNotebook);
	
}
