/*
 * Flat photo record filled from one JSON object by parse. String fields keep their current value,
 * an empty string unless set earlier, when getString returns null. Numeric fields are assigned
 * from getNum on every parse, whether or not the key exists.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonObject;

public class Profile2015NewPhoto {
	public long comment_count;
	public long album_id;
	public long id;
	public long img_origin_width;
	public long time;
	public long img_large_height;
	public long img_origin_height;
	public String user_head_url = "";
	public long user_id;
	public String img_head = "";
	public String caption = "";
	public String user_name = "";
	public long view_count;
	public String img_main = "";
	public String img_large = "";
	public String img_origin = "";
	public long img_large_width;
	
	/**
	 * A null object leaves every field as it was.
	 */
	public void parse(JsonObject jo) {
		if(jo==null){
			return;
		}
		if(jo.getString("user_head_url")!=null){
			user_head_url= jo.getString("user_head_url");
		}
		if(jo.getString("img_head")!=null){
			img_head = jo.getString("img_head");
		}
		if(jo.getString("caption")!=null){
			caption = jo.getString("caption");
		}
		if(jo.getString("user_name")!=null){
			user_name = jo.getString("user_name");
		}
		if(jo.getString("img_main")!=null){
			img_main = jo.getString("img_main");
		}
		if(jo.getString("img_large")!=null){
			img_large=jo.getString("img_large");
		}
		if(jo.getString("img_origin")!=null){
			img_origin = jo.getString("img_origin");
		}
		// Assigned without a presence check, so parsing again into the same instance overwrites
		// all numbers with whatever getNum returns for absent keys.
		comment_count = jo.getNum("comment_count");
		album_id = jo.getNum("album_id");
		id = jo.getNum("id");
		img_origin_width = jo.getNum("img_origin_width");
		time =  jo.getNum("time");
		img_origin_height = jo.getNum("img_origin_height");
		img_large_height = jo.getNum("img_large_height");
		user_id = jo.getNum("user_id");
		view_count = jo.getNum("view_count");
		img_large_width = jo.getNum("img_large_width");
	}
}
