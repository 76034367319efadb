/*
 * Parses a song list from JSON responses of differing shapes. parse tries a fixed series of places
 * for the song array and the count, hands the chosen array to JSONHelper with a new Music
 * instance, and stores the result in mItems and mCount. When no positive count was read, it uses
 * the item count instead.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicList extends BaseObject {

	public List<Music> mItems;
	public int mCount;
	private String mType;
	
	/**
	 * mItems is assigned only by setItems or parse, so one of them must run before addItem.
	 */
	public void addItem(Music item) {
		mItems.add(item);
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public List<Music> getItems() {
		return mItems;
	}

	public void setItems(List<Music> items) {
		mItems = items;
	}
	
	public int getCount() {
		return mCount;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mItems=" + mItems + "]";
	}
	
	/**
	 * Counts string characters plus four per int: mType "hot" with two songs gives 3 + 4 plus both
	 * songs' own estimates.
	 */
	public long calculateMemSize() {
		long size = 0;
		size += mType == null ? 0 : mType.length();
		size += 4;  // mCount
		// load items
		if (CollectionUtil.isEmpty(mItems)) {
			return size;
		}

		for (Music item : mItems) {
			if (item != null) {
				size += item.calculateMemSize();
			}
		}
		
		return size;
	}

	@Override
	protected void parse(JSONObject jObject) {
		try {
			// A missing or empty songnums gives 0. Non-numeric text throws, and the outer catch
			// swallows it before any items are set.
			String countStr = jObject.optString("songnums");
			mCount = TextUtil.isEmpty(countStr) ? 0 : Integer
					.parseInt(countStr);
			// The first of songlist, result and song_list that is an array wins.
			JSONArray array = jObject.optJSONArray("songlist");
			if (array == null) {
				array = jObject.optJSONArray("result");
			}
			if (array == null) {
				array = jObject.optJSONArray("song_list");
			}
			// A taginfo key overrides both count and array, even if an array was already found.
			if (jObject.has("taginfo")) {
				// the remaining lookups work on the tag info object
				jObject = jObject.optJSONObject("taginfo");
				mCount = jObject.optInt("count");
				array = jObject.optJSONArray("songlist");
			}

			if (null == array) {
				JSONObject subObjecct = null;
				Iterator<String> it = jObject.keys();

				// When several keys contain billboard, the last one iterated wins, and its
				// song_list is used.
				while (it.hasNext()) {
					String name = it.next();
					if (TextUtil.isEmpty(name)) {
						continue;
					}
					if (name.contains("billboard")) {
						subObjecct = jObject.optJSONObject(name);
					}
				}
				if (subObjecct != null) {
					array = subObjecct.optJSONArray("song_list");
				}
			}

			if (null == array) {
				// Here result must be an object holding songlist, and the count then comes from
				// total. If either is missing, the JSONException is only printed.
				try {
					JSONObject resultObject = jObject.getJSONObject("result");
					array = resultObject.getJSONArray("songlist");
					String totalCountStr = jObject.optString("total");
					mCount = TextUtil.isEmpty(totalCountStr) ? 0 : Integer
							.parseInt(totalCountStr);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (null == array) {
				try {
					JSONObject resultObject = jObject.getJSONObject("result");
					array = resultObject.getJSONArray("play_list");
					String totalCountStr = jObject.optString("total");
					mCount = TextUtil.isEmpty(totalCountStr) ? 0 : Integer
							.parseInt(totalCountStr);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			List<Music> items = new JSONHelper<Music>().parseJSONArray(array,
					new Music());

			// With songnums absent and 12 parsed songs, mCount becomes 12; a positive count from
			// the response is kept.
			if (mCount <= 0 && !CollectionUtil.isEmpty(items)) {
				mCount = items.size();
			}

			this.setItems(items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

}
