/*
 * One playlist summary read from a flat JSON object: id, title, tag, picture fields, listen and
 * collect counts, width and height. Playlist hands a new instance of this class to JSONHelper for
 * its content array.
 */
package com.baidu.music.model;

import com.baidu.utils.TextUtil;

import org.json.JSONObject;

public class PlaylistItems extends BaseObject {

	private int mListenum;
	private int mCollectnum;
	private int mWidth;
	private int mHeight;
	private String mListid;
	private String mTitle;
	private String mPic_300;
	private String mTag;
	private String mPic_w300;

	public int getListenum() {
		return mListenum;
	}

	public void setListenum(int listenum) {
		mListenum = listenum;
	}

	public int getCollectnum() {
		return mCollectnum;
	}

	public void setCollectnum(int collectnum) {
		mCollectnum = collectnum;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public String getListid() {
		return mListid;
	}

	public void setListid(String listid) {
		mListid = listid;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getPic_300() {
		return mPic_300;
	}

	public void setPic_300(String pic_300) {
		mPic_300 = pic_300;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public String getPic_w300() {
		return mPic_w300;
	}

	public void setPic_w300(String pic_w300) {
		mPic_w300 = pic_w300;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListid=" + mListid + ", mListenum="
				+ mListenum + ", mCollectnum=" + mCollectnum + ", mTitle="
				+ mTitle + ", mPic_300=" + mPic_300 + ", mTag=" + mTag
				+ ", mPic_w300=" + mPic_w300 + ", mWidth=" + mWidth
				+ ", mHeight=" + mHeight + "]";
	}

	/**
	 * Sixteen for the four ints plus the lengths of the five strings. Listid "123" and title
	 * "Jazz" with the rest empty gives 16 + 3 + 4 = 23.
	 */
	@Override
	public long calculateMemSize() {
		long size = 0;
		// parse uses optString, which yields an empty string for missing keys, so these null
		// checks matter only for values set through the setters.
		size += mListid == null ? 0 : mListid.length();
		size += 4; // mListenum
		size += 4; // mCollectnum
		size += mTitle == null ? 0 : mTitle.length();
		size += mPic_300 == null ? 0 : mPic_300.length();
		size += mTag == null ? 0 : mTag.length();
		size += mPic_w300 == null ? 0 : mPic_w300.length();
		size += 4; // mWidth
		size += 4; // mHeight

		return size;
	}
	
	@Override
	protected void parse(JSONObject jObject) {
		mListid = jObject.optString("listid");
		// Each count follows one rule: a missing or empty value gives 0. Non-numeric text throws
		// NumberFormatException out of parse, since nothing here catches it.
		String listenumStr = jObject.optString("listenum");
		mListenum = TextUtil.isEmpty(listenumStr) ? 0 : Integer
				.parseInt(jObject.optString("listenum"));

		String collectnumStr = jObject.optString("collectnum");
		mCollectnum = TextUtil.isEmpty(collectnumStr) ? 0 : Integer
				.parseInt(jObject.optString("collectnum"));

		mTitle = jObject.optString("title");
		mPic_300 = jObject.optString("pic_300");
		mTag = jObject.optString("tag");
		mPic_w300 = jObject.optString("pic_w300");

		// Width and height are parsed the same way, so "300" becomes 300 and an absent key 0.
		String widthStr = jObject.optString("width");
		mWidth = TextUtil.isEmpty(widthStr) ? 0 : Integer.parseInt(jObject
				.optString("width"));

		String heightStr = jObject.optString("height");
		mHeight = TextUtil.isEmpty(heightStr) ? 0 : Integer.parseInt(jObject
				.optString("height"));

	}

}
