/*
 * Request with blog image path, quality, image id and order fields.
 */
package com.obvadex.renren.android.queue;

public class BlogRequest extends BaseRequest {
	public String mPath;
	public int mQuality;
	public int mImageId;
	public int mBlogOrder;
}
