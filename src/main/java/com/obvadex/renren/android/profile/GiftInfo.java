/*
 * Holds a gift's two image URLs and name, filled from a JSON object and written back by toString
 * as JSON text under the same keys.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class GiftInfo implements Serializable{
	String main_url = "";
	String tiny_url = "";
	String name = "";
	public void parseJson(JsonObject jsonObject){
		// A null object leaves the empty-string defaults.
		if(jsonObject == null){
			return;
		}
		main_url = jsonObject.getString("main_url");
		tiny_url = jsonObject.getString("tiny_url");
		name = jsonObject.getString("name");
	}
	
	@Override
	public String toString() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.put("main_url", main_url);
		jsonObject.put("tiny_url", tiny_url);
		jsonObject.put("name", name);
		return jsonObject.toJsonString();
	}
}
