/*
 * Turns one wish entry from a server JSON object into a model whose subclass follows the numeric
 * "type" field, and maps that type to a display label. parseModel picks the subclass, fills the
 * DIY-only status for type 3, then copies the fields every wish shares. Unknown types still yield
 * a plain base model that keeps its raw type.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.model;

import com.obvadex.renren.android.utils.JsonStringHelper;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonObject;

public class ChristmasWishModel {

    public static final int TRUE_WORDS = 1;
    public static final int GREAT_ADVENTURE = 2;
    public static final int DIY_WISH = 3;
    public long startUserId;
    public String startUserName;
    public ConsumeLevelModel startUserCLM = new ConsumeLevelModel();
    public String startUserHeadUrl;
    public int type;
    public String content;
    public long startTime;
    public long achieveUserId;
    /**
     * Holds the "star" field of the reply.
     */
    public long price; //价格
    public int id;


    /**
     * Returns an empty string for any type outside 1 to 3.
     */
    public String getTypeName(){
        String result = "";
        switch (type){
            case TRUE_WORDS:
                result = "真心话";
                break;
            case GREAT_ADVENTURE:
                result = "大冒险";
                break;
            case DIY_WISH:
                result = "许愿";
                break;
            default:
                break;

        }
        return result;
    }

    public static ChristmasWishModel parseModel(JsonObject jsonObject){
        // Stays null only when the input is null, so callers must check for that case.
        ChristmasWishModel model = null;
        if(jsonObject != null){
            int type = (int) jsonObject.getNum("type");
            switch (type){
                case TRUE_WORDS:
                    model = new TrueWordsWish();
                    break;
                case GREAT_ADVENTURE:
                    model = new GreateAdventure();
                    break;
                case DIY_WISH:
                    model = new DiyWish();
                    ((DiyWish) model).isReceived = (int)jsonObject.getNum("status");
                    break;
                default:
                    model = new ChristmasWishModel();
                    break;
            }
            model.id = (int)jsonObject.getNum("id");
            model.startUserId = jsonObject.getNum("fromId");
            model.startUserName = JsonStringHelper.getDefaultString(jsonObject.getString("fromName"));
            model.content = JsonStringHelper.getDefaultString(jsonObject.getString("content"));
            // Keeps the truncated int from "type", so for example 4 gives a base model with type 4
            // and an empty type name.
            model.type = type;
            model.startUserHeadUrl =  JsonStringHelper.getDefaultString(jsonObject.getString("headUrl"));
            model.startTime = jsonObject.getNum("time");
            model.achieveUserId = jsonObject.getNum("playerId");
            model.price = jsonObject.getNum("star");
            // Star-level info is parsed from the whole object, and only when the nested
            // "userStarLevelInfoMessage" is present. Otherwise startUserCLM stays the freshly
            // built ConsumeLevelModel.
            if(jsonObject.getJsonObject("userStarLevelInfoMessage") != null) {
                model.startUserCLM.parseUserStarLevel(jsonObject);
            }

        }

        return model;
    }

}
