/*
 * Serializable model of a user's star level and gift star counts, filled from a JSON object.
 * parseUserStarLevel refills an existing instance and newInstance builds a fresh one from the same
 * keys; both prefer a nested userStarLevelInfoMessage object. clear resets every field to its
 * initial value and copyContent copies all fields from another instance, so one long-lived
 * instance can be reset or updated in place.
 */
package com.obvadex.renren.android.userinfomodel;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.JsonStringHelper;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class ConsumeLevelModel implements Serializable{
    private static final String TAG = "ConsumeLevelModel";
    /**
     * 第几个阶段
     */
    public int starLevelStep = 0;
    /**
     * 等级
     */
    public int starLevel = 0;
    /**
     * 等级徽章
     */
    public String starLevelImgUrl = "";
    /**
     * 字体颜色
     */
    public String levelColor = "";
    /**
     * 收礼
     */
    public long incomeStarCount;
    /**
     * 发礼
     */
    public long outcomeStarCount;

    /**
     * True only when the parsed isInBlackList number equals exactly 1; any other value, such as 0
     * or 2, leaves it false.
     */
    public boolean isInBlackList;

    /**
     * Overwrites every field. When the nested userStarLevelInfoMessage object exists the keys are
     * read from it; otherwise the same keys are read from the top-level object, so both the
     * wrapped and the flat shape are accepted.
     */
    public void parseUserStarLevel(JsonObject jsonObject){
        JsonObject userStarLevelInfo = jsonObject.getJsonObject("userStarLevelInfoMessage");
        if(userStarLevelInfo != null){
            Methods.logInfo("userStarLevelInfoMessager", userStarLevelInfo.toJsonString());
            // The stage comes from the imageLevel key and the level from level; both default to 0,
            // and the cast truncates the long result to int.
            starLevelStep = (int) userStarLevelInfo.getNum("imageLevel", 0);
            starLevel = (int) userStarLevelInfo.getNum("level", 0);
            starLevelImgUrl = JsonStringHelper.getDefaultString(userStarLevelInfo.getString("imgUrl"));
            Log.v(TAG,starLevel+"  "+starLevelImgUrl);
            levelColor = JsonStringHelper.getDefaultString(userStarLevelInfo.getString("levelColor"));
            incomeStarCount = userStarLevelInfo.getNum("receiveStar");
            outcomeStarCount = userStarLevelInfo.getNum("sendStar");
            isInBlackList = userStarLevelInfo.getNum("isInBlackList") == 1;

        }else{
            // Flat shape: same key-to-field mapping as the nested branch above.
            starLevelStep = (int) jsonObject.getNum("imageLevel", 0);
            starLevel = (int) jsonObject.getNum("level", 0);
            starLevelImgUrl = JsonStringHelper.getDefaultString(jsonObject.getString("imgUrl"));
            Log.v(TAG,starLevel+"  "+starLevelImgUrl);
            levelColor = JsonStringHelper.getDefaultString(jsonObject.getString("levelColor"));
            incomeStarCount = jsonObject.getNum("receiveStar");
            outcomeStarCount = jsonObject.getNum("sendStar");
            isInBlackList = jsonObject.getNum("isInBlackList") == 1;

        }
    }

    /**
     * Unlike parseUserStarLevel, reads only the nested object: if userStarLevelInfoMessage is
     * absent, the returned model keeps its defaults (0 levels, empty strings, zero counts, not
     * blacklisted) and top-level keys are ignored.
     */
    public static ConsumeLevelModel newInstance(JsonObject jsonObject){
        ConsumeLevelModel userConsumeLevelModel = new ConsumeLevelModel();
        JsonObject userStarLevelInfo = jsonObject.getJsonObject("userStarLevelInfoMessage");
        if(userStarLevelInfo != null){
            Methods.logInfo("userStarLevelInfoMessager", userStarLevelInfo.toJsonString());
            userConsumeLevelModel.starLevelStep = (int) userStarLevelInfo.getNum("imageLevel", 0);
            userConsumeLevelModel.starLevel = (int) userStarLevelInfo.getNum("level", 0);
            userConsumeLevelModel.starLevelImgUrl = JsonStringHelper.getDefaultString(userStarLevelInfo.getString("imgUrl"));
            Log.v(TAG,userConsumeLevelModel.starLevel+"  "+userConsumeLevelModel.starLevelImgUrl);
            userConsumeLevelModel.levelColor = JsonStringHelper.getDefaultString(userStarLevelInfo.getString("levelColor"));
            userConsumeLevelModel.incomeStarCount = userStarLevelInfo.getNum("receiveStar");
            userConsumeLevelModel.outcomeStarCount = userStarLevelInfo.getNum("sendStar");
            userConsumeLevelModel.isInBlackList = userStarLevelInfo.getNum("isInBlackList") == 1;

        }
        return userConsumeLevelModel;
    }
    /**
     * Restores the values the field initializers give, so a cleared instance matches a new one.
     */
    public void clear(){
        starLevelStep = 0;
        starLevel = 0;
        starLevelImgUrl = "";
        levelColor = "";
        incomeStarCount = 0;
        outcomeStarCount = 0;
        isInBlackList = false;
    }

    /**
     * Copies field by field, so both String fields end up referring to the source's objects. The
     * argument must not be null.
     */
    public void copyContent(ConsumeLevelModel starLevelModel){
        starLevelStep               =   starLevelModel.starLevelStep;
        starLevel                   =   starLevelModel.starLevel;
        starLevelImgUrl             =   starLevelModel.starLevelImgUrl;
        levelColor                  =   starLevelModel.levelColor;
        incomeStarCount             =   starLevelModel.incomeStarCount;
        outcomeStarCount            =   starLevelModel.outcomeStarCount;
        isInBlackList               =   starLevelModel.isInBlackList;
    }
}
