/*
 * Serializable record of one comment tag on a photo, filled by GetTagListHelper.parseCommentTag.
 */
package com.obvadex.renren.android.photo.tag;

import java.io.Serializable;

public class CommentTag implements Serializable {

	public long id;
	public int leftToPhoto;
	public int topToPhoto;

	public long userId;
	public String content;
	public String headUrl;
	public long commentId;
	public long ownerId;

}
