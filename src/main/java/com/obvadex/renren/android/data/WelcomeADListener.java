/*
 * Called from the countdown thread: progress every 50 ms, then finish unless broken.
 */
package com.obvadex.renren.android.data;

public interface WelcomeADListener {
	void onADProgress(long duration, long position);
	void onADFinish();
}
