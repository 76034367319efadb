/*
 * Integer codes for LookAroundFeedItem.mItemType that the adapter compares to choose each row's
 * layout and click action.
 */
package com.obvadex.renren.android.lookaround;

public class LookAroundFeedItemType {
	
	// item type
	public final static int FEED_TYPE_TEXT = 1;
	public final static int FEED_TYPE_IMAGE = 2;
	public final static int FEED_TYPE_ALBUM = 8;
	public final static int FEED_TYPE_VEDIO = 10;
	public final static int FEED_TYPE_MAIN_PAGE = 5;
	public final static int FEED_TYPE_TIME = 6;

}
