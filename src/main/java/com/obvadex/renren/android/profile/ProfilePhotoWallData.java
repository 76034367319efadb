/*
 * Maps one photo JSON object to a serializable record: parseData copies img_main, img_large,
 * album_id, id and user_id into fields and sets srcId to -1, and returns null for null input.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class ProfilePhotoWallData implements Serializable{
	
	public String picUrl;
	public long albumId;
	public long photoId;
	public String picLargeUrl;
	public int srcId;
	public long userId;
	
	public static ProfilePhotoWallData parseData(JsonObject jsonObject){
		if (jsonObject == null) {
			return null;
		}
		ProfilePhotoWallData data = new ProfilePhotoWallData();
		data.picUrl = jsonObject.getString("img_main");
		data.albumId = jsonObject.getNum("album_id");
		data.photoId = jsonObject.getNum("id");
		data.picLargeUrl = jsonObject.getString("img_large");
		data.srcId = -1;
		data.userId = jsonObject.getNum("user_id");
		return data;
	}

}
