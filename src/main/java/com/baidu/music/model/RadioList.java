/*
 * Reads the catalog array of a response into Radio entries via JSONHelper, and sizes itself as the
 * sum of those entries' estimates.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioList extends BaseObject {

	public List<Radio> mItems;

	/**
	 * mItems is assigned only by setItems or parse, so one must run before addItem.
	 */
	public void addItem(Radio item) {
		mItems.add(item);
	}

	public List<Radio> getItems() {
		return mItems;
	}

	public void setItems(List<Radio> items) {
		mItems = items;
	}

	@Override
	public String toString() {
		return "RadioList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mItems=" + mItems + "]";
	}

	/**
	 * Holds no fields of its own, so a null or empty list gives 0.
	 */
	public long calculateMemSize() {
		long size = 0;
		
		if (CollectionUtil.isEmpty(mItems)) {
			return size;
		}

		for (Radio item : mItems) {
			if (item != null) {
				size += item.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jObject) {
		JSONArray array = jObject.optJSONArray("catalog");

		List<Radio> items = new JSONHelper<Radio>().parseJSONArray(array,
				new Radio());
		this.setItems(items);
	}
}
