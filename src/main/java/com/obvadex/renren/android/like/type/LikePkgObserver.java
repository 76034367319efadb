/*
 * Receives the LikePkg whose load percentage updateLoadPercent just changed.
 */
package com.obvadex.renren.android.like.type;

public interface LikePkgObserver {
	void likePkgChanged(LikePkg likePkg);
}
