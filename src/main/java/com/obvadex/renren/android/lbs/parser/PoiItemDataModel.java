/*
 * Builds a point-of-interest record from a JSON object whose keys use snake_case names, and
 * formats all fields but visible as a debug string in toString.
 */
package com.obvadex.renren.android.lbs.parser;

import com.obvadex.renren.utils.json.JsonObject;

public class PoiItemDataModel {
    public String address;
    public String activityCaption;
    public String phone;
    public String name;
    public String pid;
    public long latGps;
    public long lonGps;
    public long nearbyActivityCount;
    public long activityCount;
    public long totalVisited;
    public long selfCheckin;
    public boolean visible = true;
    
    @Override
    public String toString() {
    	return "address = "+address+" activityCaption =  "+activityCaption+" pid = "+pid+
    			" name =  "+name+" lat = "+latGps+" lonGps "+lonGps+" phone = "+phone+
    			" nearby "+nearbyActivityCount+" activityCount " +activityCount+
    			" totalVisited = "+totalVisited+" selfCheckin = "+selfCheckin;
    }
    
    /**
     * Returns null for a null object. Otherwise every field is read without a containsKey check,
     * so the result for a missing key depends on getString and getNum. The name comes from
     * poi_name, lat and lon fill latGps and lonGps, and totalVisited is read from total_vistited.
     */
    public static PoiItemDataModel parse(JsonObject object){
    	PoiItemDataModel poiItemDataModel = null;
		if (object != null) {
			poiItemDataModel = new PoiItemDataModel();
			poiItemDataModel.address = object.getString("address");
			poiItemDataModel.activityCaption = object.getString("activity_caption");
			poiItemDataModel.pid = object.getString("pid");
			poiItemDataModel.name = object.getString("poi_name");
			poiItemDataModel.latGps = (long) object.getNum("lat");
			poiItemDataModel.lonGps = (long) object.getNum("lon");
			poiItemDataModel.phone = object.getString("phone");
			poiItemDataModel.nearbyActivityCount = object.getNum("nearby_activity_count");
			poiItemDataModel.activityCount = object.getNum("activity_count");
			poiItemDataModel.totalVisited = object.getNum("total_vistited");
			poiItemDataModel.selfCheckin = object.getNum("self_checkin");
		}
		return poiItemDataModel;
    }
}
