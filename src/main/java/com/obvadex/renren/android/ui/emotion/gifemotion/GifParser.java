/*
 * Turns a JSON response into a GifDetailData: scalar fields come from the nested "package" object,
 * then one GifPictureData is built for each element of "pictureList". Each value is copied only
 * when its key is present, so absent keys keep the holder's defaults. Numeric values are read with
 * getNum and cast to int, except updateTime, which is stored uncast.
 */
package com.obvadex.renren.android.ui.emotion.gifemotion;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class GifParser {
	/**
	 * Never returns null; a json with neither key yields an all-default object. The json argument
	 * itself must be non-null, since containsKey is called on it first.
	 */
	public static GifDetailData getGifDetail(JsonObject json){
		GifDetailData data = new GifDetailData();
		
		if(json.containsKey("package")){
			JsonObject pkg = json.getJsonObject("package");
			// If getJsonObject yields null, every package field keeps its default.
			if(null != pkg){
				
				if(pkg.containsKey("author")){
					data.author = pkg.getString("author");
				}
				
				if(pkg.containsKey("bigThumb")){
					data.bigThumb = pkg.getString("bigThumb");
				}
				
				if(pkg.containsKey("describe")){
					data.describe = pkg.getString("describe");
				}
				
				if(pkg.containsKey("downloadUrl")){
					data.downloadUrl = pkg.getString("downloadUrl");
				}
				
				if(pkg.containsKey("id")){
					// The explicit int cast also applies to sort and type below.
					data.id = (int)pkg.getNum("id");
				}
				
				if(pkg.containsKey("name")){
					data.name = pkg.getString("name");
				}
				
				if(pkg.containsKey("osType")){
					data.osType = pkg.getString("osType");
				}
				
				if(pkg.containsKey("showInBanner")){
					data.showInBanner = pkg.getBool("showInBanner");
				}
				
				if(pkg.containsKey("sort")){
					data.sort = (int)pkg.getNum("sort");
				}
				
				if(pkg.containsKey("tinyThumb")){
					data.tinyThumb = pkg.getString("tinyThumb");
				}
				
				if(pkg.containsKey("type")){
					data.type = (int)pkg.getNum("type");
				}
				
				if(pkg.containsKey("updateTime")){
					data.updateTime = pkg.getNum("updateTime");
				}
				
				if(pkg.containsKey("version")){
					data.version = pkg.getString("version");
				}
				
				if(pkg.containsKey("vipOnly")){
					data.vipOnly = pkg.getBool("vipOnly");
				}
				
				if(pkg.containsKey("online")){
					data.online = pkg.getBool("online");
				}
			}
		}
		
		if(json.containsKey("pictureList")){
			// Every element is cast to JsonObject, so an element of any other type throws
			// ClassCastException and aborts the whole parse.
			JsonArray array = json.getJsonArray("pictureList");
			ArrayList<GifPictureData> list = new ArrayList<GifPictureData>();
            for(int i = 0;i < array.size();i ++){
                JsonObject objItem = (JsonObject)array.get(i);
                GifPictureData pictureData = new GifPictureData();

                if(objItem.containsKey("code")){
                    pictureData.code = objItem.getString("code");
                    if(pictureData.code.contains("android")){
                    	// Removes every occurrence, not just a suffix: "smileandroid" becomes
                    	// "smile", and "androidxandroid" becomes "x".
                    	pictureData.code = pictureData.code.replace("android", "");
					
					}
                }

                if(objItem.containsKey("downloadUrl")){
                    pictureData.downloadUrl = objItem.getString("downloadUrl");
                }

                if(objItem.containsKey("dynamicPicUrl")){
                    pictureData.dynamicPicUrl = objItem.getString("dynamicPicUrl");
                }

                if(objItem.containsKey("id")){
                    pictureData.id = (int)objItem.getNum("id");
                }

                if(objItem.containsKey("osType")){
                    pictureData.osType = objItem.getString("osType");
                }

                if(objItem.containsKey("staticPicUrl")){
                    pictureData.staticPicUrl = objItem.getString("staticPicUrl");
                }

                list.add(pictureData);
            }

            // Set only when the key exists; an empty array gives an empty list rather than null.
            data.pictureList = list;
		}
		
		return data;
	}
}
