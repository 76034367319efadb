/*
 * Contract for scheduling a reconnect attempt and cancelling pending attempts.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

public interface IReconnectStrategy {
	void beginReconnect(int reconnectTime);
	
	void clearReconnectTask();
}
