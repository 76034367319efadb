/*
 * Holds a user's star level: image step, level number, image URL, color, stars received and sent,
 * and a blacklist flag. It is filled from server JSON either in place through parseUserStarLevel
 * or as a new object through newInstance. clear resets every field to its initial value, and
 * copyContent copies all seven fields from another model.
 */
package com.obvadex.renren.android.profile.bean;

import com.obvadex.renren.android.utils.JsonStringHelper;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class ConsumeLevelModel implements Serializable {
    private static final String TAG = ConsumeLevelModel.class.getSimpleName();

    /**
     * 影响的图片大小等级
     */
    public int starLevelStep = 0;
    /**
     * 显示的等级数
     */
    public int starLevel = 0;
    /**
     * 显示的等级数据对应图片
     */
    public String starLevelImgUrl = "";
    /**
     * 用来表示现在显示的等级颜色
     */
    public String levelColor = "";
    /***
     * 用来记录接收的星数，表示该用户的人气值
     */
    public long incomeStarCount;
    /**
     * 用来记录去送的星数表示该用户能给别人贡献多少人气值
     */
    public long outcomeStarCount;

	/**
	 * True only when the JSON value is exactly 1; a missing key or any other number gives false.
	 */
	public boolean isInBlackList;

    /**
     * Reads from the nested userStarLevelInfoMessage object if present, otherwise from the same
     * keys at the top level of result. result must not be null. Either way all seven fields are
     * overwritten, so values from an earlier parse never survive.
     */
    public void parseUserStarLevel(JsonObject result) {
		JsonObject levelInfo = result.getJsonObject("userStarLevelInfoMessage");
		if (levelInfo != null) {
			Methods.logInfo("userStarLevelInfoMessager",levelInfo.toJsonString());
            // Level numbers default to 0 when the key is absent, and strings pass through
            // getDefaultString.
            starLevelStep = (int) levelInfo.getNum("imageLevel",0);
            starLevel = (int) levelInfo.getNum("level",0);
        	starLevelImgUrl = JsonStringHelper.getDefaultString(levelInfo.getString("imgUrl"));
        	levelColor = JsonStringHelper.getDefaultString(levelInfo.getString("levelColor"));
            incomeStarCount = levelInfo.getNum("receiveStar");
            outcomeStarCount = levelInfo.getNum("sendStar");
			isInBlackList = levelInfo.getNum("isInBlackList") == 1;
		}else{
			// 没有嵌套的等级信息时直接从result中解析
            starLevelStep = (int) result.getNum("imageLevel",0);
            starLevel = (int) result.getNum("level",0);
            starLevelImgUrl = JsonStringHelper.getDefaultString(result.getString("imgUrl"));
            levelColor = JsonStringHelper.getDefaultString(result.getString("levelColor"));
            incomeStarCount = result.getNum("receiveStar");
            outcomeStarCount = result.getNum("sendStar");
			isInBlackList = result.getNum("isInBlackList") == 1;
		}
	}


	/**
	 * Unlike parseUserStarLevel, there is no top-level fallback. Without the nested object the
	 * model keeps its defaults: 0, empty strings and false.
	 */
	public static ConsumeLevelModel newInstance(JsonObject result){
		ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();
		JsonObject levelInfo = result.getJsonObject("userStarLevelInfoMessage");
		if (levelInfo != null) {
			Methods.logInfo("userStarLevelInfoMessager",levelInfo.toJsonString());
            consumeLevelModel.starLevelStep = (int) levelInfo.getNum("imageLevel",0);
            consumeLevelModel.starLevel = (int) levelInfo.getNum("level",0);
            consumeLevelModel.starLevelImgUrl = JsonStringHelper.getDefaultString(levelInfo.getString("imgUrl"));
            consumeLevelModel.levelColor = JsonStringHelper.getDefaultString(levelInfo.getString("levelColor"));
            consumeLevelModel.incomeStarCount = levelInfo.getNum("receiveStar");
            consumeLevelModel.outcomeStarCount = levelInfo.getNum("sendStar");
			consumeLevelModel.isInBlackList = levelInfo.getNum("isInBlackList") == 1;
		}
		return consumeLevelModel;
	}

    /**
     * Uses the same values as the field initializers, so a cleared model matches a freshly
     * constructed one.
     */
    public void clear() {
        starLevelStep = 0;
        starLevel = 0;
        starLevelImgUrl = "";
        levelColor = "";
        incomeStarCount = 0;
        outcomeStarCount = 0;
		isInBlackList = false;
    }

    /**
     * Field-by-field copy; item must not be null. The String fields end up shared with item.
     */
    public void copyContent(ConsumeLevelModel item) {
        starLevelStep = item.starLevelStep;
        starLevel = item.starLevel;
        starLevelImgUrl = item.starLevelImgUrl;
        levelColor = item.levelColor;
        incomeStarCount = item.incomeStarCount;
        outcomeStarCount = item.outcomeStarCount;
		isInBlackList = item.isInBlackList;
    }

}
