package com.obvadex.renren.android.chat;

/**
 * listener when the record time is reached
 *
 */
public interface AudioChatRecordTimeListener {
	
	/**
	 * Called from the text view's handler before its timer stops.
	 */
	public void onTimereached();
}
