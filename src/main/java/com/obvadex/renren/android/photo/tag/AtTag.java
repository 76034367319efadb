/*
 * Serializable record of one at-tag on a photo: its frame size, position, centre point, target and
 * display direction, filled by GetTagListHelper.parseAtTag.
 */
package com.obvadex.renren.android.photo.tag;

import java.io.Serializable;

public class AtTag implements Serializable {

	public long id;
	public long frameHeight;
	public long frameWidth;
	public long leftToPhoto;
	public long topToPhoto;

	public int centerLeftToPhoto;
	public int centerTopToPhoto;

	public long targetId;
	public String targetName;

	public int tagDirection; // 标签的显示方向

}
