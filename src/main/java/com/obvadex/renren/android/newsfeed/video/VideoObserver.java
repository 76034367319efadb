/*
 * Single-method callback that receives an integer state code and an optional payload.
 */
package com.obvadex.renren.android.newsfeed.video;

public interface VideoObserver {
	void invoke(int state,Object param);
}
