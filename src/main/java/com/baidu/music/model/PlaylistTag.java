/*
 * Reads the tag strings in the result array of a response into mItems.
 */
package com.baidu.music.model;

import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistTag extends BaseObject {

	private List<String> mItems;

	public List<String> getItems() {
		return mItems;
	}

	public void setItems(List<String> items) {
		mItems = items;
	}
	
	/**
	 * Sums the characters of each tag: "pop" and "rock" give 7, and a null list gives 0.
	 */
	@Override
	public long calculateMemSize() {
		long size = 0;
		
		if (CollectionUtil.isEmpty(mItems)) {
			return size;
		}

		for (String item : mItems) {
			size += item == null ? 0 : item.length();
		}

		return size;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mItems=" + mItems + "]";
	}

	@Override
	protected void parse(JSONObject jObject) {
		JSONArray array = jObject.optJSONArray("result");

		List<String> items = parseJSONArray(array);
		this.setItems(items);
	}

	/**
	 * Returns null, not an empty list, when the array is missing or has no elements, so callers of
	 * getItems must handle null.
	 */
	private List<String> parseJSONArray(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		if (jsonArray.length() == 0) {
			return null;
		}

		ArrayList<String> array = new ArrayList<String>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			try {
				// An element that getString rejects is printed and skipped, so the rest of the
				// tags are still kept.
				String tag = jsonArray.getString(i);

				if (tag != null) {
					array.add(tag);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return array;
	}

}
