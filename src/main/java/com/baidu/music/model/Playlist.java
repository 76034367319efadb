/*
 * Reads a page of playlist summaries from the result object of a response. It stores a total, a
 * havemore flag and a content array turned into PlaylistItems through JSONHelper.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playlist extends BaseObject {

	private int mHavemore;
	private int mTotal;
	private String mTag;
	private List<PlaylistItems> mItems;

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	public int getHavemore() {
		return mHavemore;
	}

	public void setHavemore(int havemore) {
		mHavemore = havemore;
	}

	public List<PlaylistItems> getItems() {
		return mItems;
	}

	public void setItems(List<PlaylistItems> items) {
		mItems = items;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "mTotal=" + mTotal + "mHavemore="
				+ mHavemore + ", mItems=" + mItems + "]";
	}

	/**
	 * Eight for the two ints plus each non-null item's estimate; a null or empty list gives just
	 * 8.
	 */
	@Override
	public long calculateMemSize() {
		long size = 8; // mHavemore, mTotal;

		if (CollectionUtil.isEmpty(mItems)) {
			return size;
		}

		for (PlaylistItems item : mItems) {
			if (item != null) {
				size += item.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jObject) {
		try {

			// A missing result object throws JSONException, caught below, before any field is
			// changed.
			JSONObject resultObject = jObject.getJSONObject("result");

			String totalStr = resultObject.optString("total");
			// An empty total or havemore gives 0. Non-numeric text throws NumberFormatException,
			// which the JSONException catch does not handle, so it leaves parse.
			mTotal = TextUtil.isEmpty(totalStr) ? 0 : Integer
					.parseInt(totalStr);

			String havemoreStr = resultObject.optString("havemore");
			mHavemore = TextUtil.isEmpty(havemoreStr) ? 0 : Integer
					.parseInt(havemoreStr);

			// A missing content array is still passed on as null.
			JSONArray array = resultObject.optJSONArray("content");

			List<PlaylistItems> items = new JSONHelper<PlaylistItems>()
					.parseJSONArray(array, new PlaylistItems());
			this.setItems(items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
