/*
 * Represents one region record that can be read from a JSON string or object and written back as
 * JSON text. The defaults of -1 and "" stay in place until parsing replaces them. `toString`
 * writes the same four keys that `parseJson` reads.
 */
package com.obvadex.renren.android.profile;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

/**
 * 地区信息 [{"id":111, "region_id"：1, "province_name"：'北京', "city_name"：'北京'}]
 */
public class RegionInfo {
	/**
	 * Both ids start at -1, and `parseJson` overwrites both with whatever `getNum` returns.
	 */
	public long id = -1; //地区信息id
	public long regionId = -1; //地址编号
	public String provinceName = ""; //省份、直辖市
	public String provinceCity = ""; //城市

	/**
	 * 实例化对象
	 * 
	 * @param string
	 */
	public void parseStr(final String string) {
		// Empty or null input leaves the defaults untouched. Non-empty text must parse to a JSON
		// object, or the cast throws `ClassCastException`.
		if (!TextUtils.isEmpty(string)) {
			parseJson((JsonObject) JsonParser.parse(string));
		}
	}

	public void parseJson(final JsonObject json) {
		if (null == json) {
			return;
		}
		id = json.getNum("id");
		regionId = json.getNum("region_id");
		String proName = json.getString("province_name");
		// A missing name keeps the previous value, so the field never becomes null through
		// parsing.
		if (proName != null) {
			provinceName = proName;
		}
		String cityName = json.getString("city_name");
		if (cityName != null) {
			provinceCity = cityName;
		}
	}

	/**
	 * 转成json字符串
	 */
	@Override
	public String toString() {
		JsonObject obj = new JsonObject();
		obj.put("id", id);
		obj.put("region_id", regionId);
		obj.put("province_name", provinceName);
		obj.put("city_name", provinceCity);
		return obj.toJsonString();
	}
}
