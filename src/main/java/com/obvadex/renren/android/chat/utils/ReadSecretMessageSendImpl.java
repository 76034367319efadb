/*
 * Send callback whose three stages all do nothing, so a send triggers no redraw.
 */
package com.obvadex.renren.android.chat.utils;

public class ReadSecretMessageSendImpl implements MessageSendCallBack{

	@Override
	public void onSendError(boolean showNotebook) {
		
	}

	@Override
	public void onSendStart() {
    	
	}

	@Override
	public void onSendSuccess() {
        		
	}
}
