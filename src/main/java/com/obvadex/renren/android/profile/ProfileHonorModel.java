/*
 * Builds one medal record from a JSON object and derives its display strings. `getModel` copies
 * the JSON fields and then calls `setInfo`, which writes the award-time label and the title.
 * `formatNum` spells a number in Chinese numerals using `getNum` for each digit.
 */
package com.obvadex.renren.android.profile;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonObject;

public class ProfileHonorModel {
	public int colorLevel; //勋章颜色ID
	public String gifUrl;  //动图勋章url
	public String medalTitle;  //勋章标题
	public int id;
	public int srdId;
	public int period;
	public int type;
	public String getHonorTime;
	public String honorName; //后台API提供的勋章名字
	public String gainedTime;
	public String name;
	public String honorFrom;
	public String pic_url;
	public int rank;
	public String honorTitle;
	
	/**
	 * A null JSON object gives null. Keys are renamed on the way in, for example `award_time` to
	 * `gainedTime` and `url` to `pic_url`; `srdId` and `rank` are never filled here.
	 */
	public static ProfileHonorModel getModel(JsonObject json) {
		if (json == null) {
			return null;
		}
		ProfileHonorModel model = new ProfileHonorModel();
		model.id = (int)json.getNum("id");
		model.period = (int)json.getNum("period");
		model.type = (int)json.getNum("type");
		model.gainedTime = json.getString("award_time");
		model.pic_url = json.getString("url");
		model.name = json.getString("name");
		model.honorFrom = json.getString("activity_name");
		model.honorName = json.getString("medalName");
		model.gifUrl = json.getString("gifUrlOther");
		model.colorLevel = (int)json.getNum("colorLevel");
		model.medalTitle = json.getString("medalTitle");
		setInfo(model);
		return model;
	}

	public static void setInfo(ProfileHonorModel model) {
		String unit = "";
		model.getHonorTime = "获得时间：" + model.gainedTime;
		// The type selects the period prefix: type 2 with period 3 gives "第三", type 1 gives "三",
		// and other types get no prefix.
		if (model.type == 2) {
			unit = "第" + formatNum(model.period);
		} else if (model.type == 1) {
			unit = formatNum(model.period);
		}		
		// Type 3 uses `honorName` alone. Other types join the prefix and `name`, e.g. "第三" + name.
		if (model.type == 3) {
			model.honorTitle = model.honorName;
		} else {
			model.honorTitle = unit + model.name;
		}
		// A non-empty `medalTitle` overrides whatever title was built above.
		if(!(TextUtils.isEmpty(model.medalTitle))){
			model.honorTitle = model.medalTitle;
		}
	}
	/**
	 * Numbers above 999 come back as plain digits, for example 1200 gives "1200". Smaller values
	 * are spelled digit by digit, and zero digits become empty strings that drive the branches
	 * below.
	 */
	public static String formatNum(int rank) {
		String strRank = String.valueOf(rank);
		if (rank > 999) {
			
		} else {
			if (strRank.length() > 1 && strRank.startsWith("0")){	
			}else{
				int num = strRank.length();
				char[] ch = strRank.toCharArray();
				if (num == 1) {
					strRank = getNum(ch[0]);
				} else if (num == 2) {
					String units1 = getNum(ch[0]);
					String units2 = getNum(ch[1]);
					// For 10 to 19 the leading "一" is dropped: 10 gives "十" and 15 gives "十五",
					// while 20 gives "二十".
					if (rank < 20) {
						if (units2.equals("")) {
							strRank = "十";
						} else {
							strRank = "十" + units2;
						}
					} else {
						if (units2.equals("")) {
							strRank = units1 + "十";
						} else {
							strRank = units1 + "十" + units2;
						}
					}
				} else if (num == 3) {
					String units1 = getNum(ch[0]);
					String units2 = getNum(ch[1]);
					String units3 = getNum(ch[2]);
					// Three digits: 300 gives "三百", 310 gives "三百一十", 305 gives "三百零五", and 345
					// gives "三百四十五".
					if (units2.equals("") && units3.equals("")) {
						strRank = units1 + "百";
					} else if (!units2.equals("") && units3.equals("")) {
						strRank = units1 + "百" + units2 + "十";

					} else if (units2.equals("") && !units3.equals("")) {
						strRank = units1 + "百" + "零" + units3;
					} else {
						strRank = units1 + "百" + units2 + "十" + units3;
					}
				} else {
					strRank = "";
				}
			}
		}
		return String.valueOf(strRank);
	}

	/**
	 * Maps '1' to '9' to Chinese numerals. '0' and any other character return an empty string,
	 * which `formatNum` uses to detect zero digits; a rank of 0 therefore formats as "".
	 */
	public static String getNum(char c) {
		switch (c) {
		case '1':
			return "一";

		case '2':
			return "二";

		case '3':
			return "三";

		case '4':
			return "四";

		case '5':
			return "五";

		case '6':
			return "六";

		case '7':
			return "七";

		case '8':
			return "八";

		case '9':
			return "九";

		default:
			return "";
		}
	}
}
