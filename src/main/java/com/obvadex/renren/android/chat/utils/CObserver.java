/*
 * Observer side of the CSubject pairing: receives redraw and state notifications and registers
 * with or detaches from a subject.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.network.talk.db.MessageDirection;

public interface CObserver {

	public void reDraw(int type,int data);
	
	public void updateState(int type,MessageDirection messageDirection);
	
	public void registorSubject(CSubject subject);
	
	public void unregistor();
	
}
