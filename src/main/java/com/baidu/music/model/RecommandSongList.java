/*
 * Reads recommended songs and their count from a response into mItems and mMusicCount, building
 * the songs through JSONHelper.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.LogUtil;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommandSongList extends BaseObject {

	public List<Music> mItems;
	/**
	 * Kept as the raw count string from the response, not a number.
	 */
	public String mMusicCount;

	public void addItem(Music item) {
		mItems.add(item);
	}

	public List<Music> getItems() {
		return mItems;
	}

	public void setItems(List<Music> items) {
		mItems = items;
	}

	@Override
	public String toString() {
		return "RecommandSongList [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + ", mCount="
				+ mMusicCount + ", mItems=" + mItems + "]";
	}

	/**
	 * Count string length plus each non-null song's estimate, logging every entry along the way,
	 * nulls included.
	 */
	public long calculateMemSize() {
		long size = 0;
		size += mMusicCount == null ? 0 : mMusicCount.length();

		// load items
		if (CollectionUtil.isEmpty(mItems)) {
			return size;
		}

		for (Music item : mItems) {
			LogUtil.d("caculateMemSize in Channel...music : " + item);
			if (item != null) {
				size += item.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jObject) {
		// Later keys are read inside "result" when it is an object.
		if (jObject.optJSONObject("result") != null) {
			jObject = jObject.optJSONObject("result");
		}

		mMusicCount = jObject.optString("count");

		// Without a list key, parse stops after the count and leaves mItems as it was, which is
		// null on a fresh instance.
		if (!jObject.has("list")) {
			return;
		}

		JSONArray array = jObject.optJSONArray("list");

		List<Music> items = new JSONHelper<Music>().parseJSONArray(array,
				new Music());
		this.setItems(items);
	}

}
