/*
 * Plain holder for one emotion package as filled by GifParser; the defaults (empty strings, -1,
 * false, 0) stay when a key is missing, and pictureList stays null unless the JSON held a
 * "pictureList" array.
 */
package com.obvadex.renren.android.ui.emotion.gifemotion;

import java.util.ArrayList;

public class GifDetailData {
	public String author = "";
	public String bigThumb = "";
	public String describe = "";
	public String downloadUrl = "";
	public int id = -1;
	public String name = "";
	public String osType = "";
	public boolean showInBanner = false;
	public int sort = -1;
	public String tinyThumb = "";
	public int type = -1;
	public long updateTime = 0;
	public String version = "";
	public boolean vipOnly = false;
	public boolean online = false;
	public ArrayList<GifPictureData> pictureList;
}
