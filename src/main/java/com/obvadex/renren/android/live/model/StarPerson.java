/*
 * Builds a host record from JSON; parseData returns null for a null object and otherwise maps the
 * host id, name, head URL and follow flag.
 */
package com.obvadex.renren.android.live.model;

import com.obvadex.renren.utils.json.JsonObject;

public class StarPerson {
	public int userId;
	public int concern;
	public String userName;
	public String headUrl;

	public static StarPerson parseData(JsonObject object) {
		if (null == object) {
			return null;
		}
		StarPerson player = new StarPerson();
		player.userId = (int) object.getNum("hostId");
		// The follow state is kept as the raw "has_followed" number narrowed to int.
		player.concern = (int) object.getNum("has_followed");
		player.userName = object.getString("hostName");
		player.headUrl = object.getString("headUrl");
		return player;
	}
}
