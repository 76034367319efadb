/*
 * One purchasable product. parse reads month, money and info text from a JSON object, while
 * ProductList fills the public fields name, type and desc.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class Product extends BaseObject {

	public String name;
	public String type;
	public String desc;
	public String infor;
	public String month;
	public String money;

	@Override
	protected void parse(JSONObject jObject) {
		month = jObject.optString("month");
		money = jObject.optString("money");
		// When both infor and info are present, info is read second and wins.
		if (jObject.has("infor")) {
			infor = jObject.optString("infor");
		}
		if (jObject.has("info")) {
			infor = jObject.optString("info");
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name = ");
		sb.append(name);
		sb.append(" type = ");
		sb.append(type);
		sb.append(" info = ");
		sb.append(infor);
		sb.append(" month = ");
		sb.append(month);
		sb.append(" money = ");
		sb.append(money);
		return sb.toString();
	}

	@Override
	public long calculateMemSize() {
		return 0;
	}
}
