/*
 * Reads four numeric location values from a JSON object, each only when its key is present, so
 * absent keys leave 0; need2deflect and locate_type are cast to int, and lat_gps and lon_gps go
 * into long fields.
 */
package com.obvadex.renren.android.lbs.parser;

import com.obvadex.renren.utils.json.JsonObject;

public class LocateInfoData {
	public int need2deflect;
	public int locate_type;
	public long lat_gps;
	public long lon_gps;

	public static LocateInfoData parser(JsonObject object) {
		LocateInfoData data = new LocateInfoData();
		if (object.containsKey("need2deflect")) {
			data.need2deflect = (int) object.getNum("need2deflect");
		}
		if (object.containsKey("locate_type")) {
			data.locate_type = (int) object.getNum("locate_type");
		}
		if (object.containsKey("lat_gps")) {
			data.lat_gps = object.getNum("lat_gps");
		}
		if (object.containsKey("lon_gps")) {
			data.lon_gps = object.getNum("lon_gps");
		}
		return data;
	}
}
