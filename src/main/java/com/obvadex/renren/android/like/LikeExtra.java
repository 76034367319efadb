/*
 * Holder for a group id (-1 when unset), source and password.
 */
package com.obvadex.renren.android.like;

public class LikeExtra {
	// 群ID
	public long groupId = -1;
	public String source;
	
	public String password;
}
