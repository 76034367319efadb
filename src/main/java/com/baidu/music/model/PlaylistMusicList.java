/*
 * Holds one playlist's details together with its songs, read from the result object of a response.
 * The details are id, title, tag, description, link, picture fields, counts and size, and a
 * content array becomes Music items through JSONHelper. calculateMemSize adds up these same fields
 * and the songs' own estimates, and toString prints them.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistMusicList extends BaseObject {

	private String mListid;
	private String mTitle;
	private int mListenum;
	private int mCollectnum;
	private int mWidth;
	private int mHeight;

	private String mUrl;
	private String mTag;
	private String mDesc;
	private String mPic_300;
	private String mPic_w300;
	
	/**
	 * Set by parse or setItems; stays null until one of them runs.
	 */
	private List<Music> mItems;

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

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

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

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getPic_300() {
		return mPic_300;
	}

	public void setPic_300(String pic_300) {
		mPic_300 = pic_300;
	}

	public String getPic_w300() {
		return mPic_w300;
	}

	public void setPic_w300(String pic_w300) {
		mPic_w300 = pic_w300;
	}
	
	/**
	 * mDesc has no setter, so only parse fills it.
	 */
	public String getDesc() {
		return mDesc;
	}
	
	/**
	 * Sixteen for the four ints, the lengths of seven strings, then each non-null song's estimate.
	 * Title "Rock" and listid "42" with other strings empty and two songs estimated at 50 each
	 * gives 16 + 4 + 2 + 100 = 122.
	 */
	@Override
	public long calculateMemSize() {
		long size = 0;
		size += 4; // mHeight
		size += 4; // mListenum
		size += 4; // mCollectnum
		size += 4; // mWidth
		size += mTitle == null ? 0 : mTitle.length();
		size += mListid == null ? 0 : mListid.length();
		size += mPic_300 == null ? 0 : mPic_300.length();
		size += mTag == null ? 0 : mTag.length();
		size += mPic_w300 == null ? 0 : mPic_w300.length();
		size += mUrl == null ? 0 : mUrl.length();
		size += mDesc == null ? 0 : mDesc.length();
		
		if (CollectionUtil.isEmpty(mItems)) {
			return size;
		}else{
			for (Music item : mItems) {
				if (item != null) {
					size += item.calculateMemSize();
				}
			}
		}

		return size;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListid=" + mListid + ", mListenum="
				+ mListenum + ", mCollectnum=" + mCollectnum + ", mTitle="
				+ mTitle + ", mPic_300=" + mPic_300 + ", mTag=" + mTag
				+ ", mPic_w300=" + mPic_w300 + ", mWidth=" + mWidth
				+ ", mUrl=" + mUrl
				+ ", mItems=" + mItems 
				+ ", mHeight=" + mHeight
				+ ", mDesc=" + mDesc 
				+ "]" ;
	}

	@Override
	protected void parse(JSONObject jObject) {
		try {

			// Every field is read from inside result. Without that object, getJSONObject throws a
			// JSONException, caught below, and nothing is changed.
			JSONObject resultObject = jObject.getJSONObject("result");

			mListid = resultObject.optString("listid");

			// Counts, width and height follow one rule: a missing or empty value gives 0.
			// Non-numeric text throws NumberFormatException, which escapes parse because only
			// JSONException is caught.
			String listenumStr = resultObject.optString("listenum");
			mListenum = TextUtil.isEmpty(listenumStr) ? 0 : Integer
					.parseInt(resultObject.optString("listenum"));
			String collectnumStr = resultObject.optString("collectnum");
			mCollectnum = TextUtil.isEmpty(collectnumStr) ? 0 : Integer
					.parseInt(resultObject.optString("collectnum"));
			mTitle = resultObject.optString("title");
			mPic_300 = resultObject.optString("pic_300");
			mTag = resultObject.optString("tag");
			mPic_w300 = resultObject.optString("pic_w300");
			
			String widthStr = resultObject.optString("width") ;
			
			mWidth = TextUtil.isEmpty(widthStr) ? 0 
					: Integer.parseInt(resultObject.optString("width"));
			String heightStr = resultObject.optString("height");
			mHeight = TextUtil.isEmpty(heightStr) ? 0 
					: Integer.parseInt(resultObject.optString("height"));
			// url and desc are read after the numeric fields, so a NumberFormatException above
			// leaves them and the items unchanged.
			mUrl = resultObject.optString("url");
			mDesc = resultObject.optString("desc");
			
			// A missing content array is passed on as null.
			JSONArray array = resultObject.optJSONArray("content");

			List<Music> items = new JSONHelper<Music>().parseJSONArray(array,
					new Music());
			this.setItems(items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setItems(List<Music> items) {
		mItems = items;
	}
	
	public List<Music> getItems() {
		return mItems;
	}

}
