/*
 * Reads a few values from a response's "result" object into public fields and reports a memory
 * size of 0.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class VirtualObject extends BaseObject {

	public String id;
	public int isFavSong;
	public String songListId;
	public String orderInfo;
	public String failSongId;

	@Override
	protected void parse(JSONObject object) {
		if(object == null) {
			return;
		}
		if (object.has("result")) {
			try {
				// If "result" is not an object, jsonObject is null, and the caught
				// NullPointerException leaves every field unchanged; isFavSong takes the "id"
				// value.
				JSONObject jsonObject = object.optJSONObject("result");
				isFavSong = jsonObject.optInt("id");
				songListId = jsonObject.optString("listId");
				orderInfo = jsonObject.optString("orderInfo");
				failSongId = jsonObject.optString("fail_song_id");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public long calculateMemSize() {
		return 0;
	}

}
