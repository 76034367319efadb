/*
 * Turns result.songinfo into LrcPic entries via JSONHelper and exposes them through getItems;
 * setItems is private, so only parse assigns the list.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LrcPicList extends BaseObject{
	private List<LrcPic> mItems;
	
	@Override
	protected void parse(JSONObject json) {
		try {
			// A missing or non-object result throws, the trace is printed and mItems keeps its
			// previous value, which is null on a new instance.
			JSONObject resultobj = json.getJSONObject("result");
			JSONArray array = resultobj.optJSONArray("songinfo");
			JSONHelper<LrcPic> jsonHelper = new JSONHelper<LrcPic>();
			LrcPic dummyLrcPicItem = new LrcPic();
			List<LrcPic> items = jsonHelper.parseJSONArray(array,
					dummyLrcPicItem);
			setItems(items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public List<LrcPic> getItems() {
        return mItems;
    }
    
    private void setItems(List<LrcPic> items) {
        mItems = items;
    }

	@Override
	public long calculateMemSize() {
		return 0;
	}
}
