/*
 * A radio catalogue entry holding a title, an id read from cid, and a channellist array turned
 * into Channel items through JSONHelper. RadioList passes a new Radio to JSONHelper for its
 * catalog array.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Radio extends BaseObject {

	public String mTitle;
	public String mId;
	public List<Channel> mItems;

	/**
	 * Needs mItems set by parse or setItems first, since no list is created here.
	 */
	public void addItem(Channel item) {
		mItems.add(item);
	}

	public List<Channel> getItems() {
		return mItems;
	}

	public void setItems(List<Channel> items) {
		mItems = items;
	}

	@Override
	public String toString() {
		return "Radio [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mTitle=" + mTitle + ", mType=" + mId
				+ ", mItems=" + mItems + "]";
	}

	/**
	 * Title and id lengths plus each non-null channel's estimate: title "Jazz" and cid "7" with no
	 * channels gives 5.
	 */
	public long calculateMemSize() {
		long size = 0;
		size += mTitle == null ? 0 : mTitle.length();
		size += mId == null ? 0 : mId.length();

		// load items
		if (CollectionUtil.isEmpty(mItems)) {
			return size;
		}

		for (Channel item : mItems) {
			if (item != null) {
				size += item.calculateMemSize();
			}
		}
		
		return size;
	}

	@Override
	protected void parse(JSONObject jObject) {
		mTitle = jObject.optString("title");
		mId = jObject.optString("cid");
		JSONArray array = jObject.optJSONArray("channellist");

		List<Channel> items = new JSONHelper<Channel>().parseJSONArray(array,
				new Channel());
		this.setItems(items);
	}

}
